/*
 * Shows the current episode's vocabulary as a list in which each word can be saved or unsaved,
 * with a banner ad below it. onCreateView splits the episode's vocabulary text into lines and
 * turns each usable line into a Vocabulary item. It marks the items already stored in the database
 * for this episode and hands the list to the inner adapter. The adapter builds one row per item,
 * and each row's heart button inserts into or deletes from the same database. The button reads the
 * host MainActivity's currentEpisode on every tap, so that activity must still hold the episode
 * then.
 */
package com.welneren.listeningskills.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.welneren.listeningskills.MainActivity;
import com.welneren.listeningskills.R;
import com.welneren.listeningskills.Vocabulary;
import com.welneren.listeningskills.common.AppController;
import com.welneren.listeningskills.common.LayoutUtils;
import com.welneren.listeningskills.database.DBHelper;

import java.util.ArrayList;
import java.util.Arrays;

public class _Detail_Vocab_Fragment extends Fragment {

    /**
     * Host activity. onAttach sets it first, and onCreateView falls back to getActivity() only if
     * it is still null.
     */
    MainActivity activity;
    DBHelper dbHelper;
    LayoutInflater mInflater;
    private View view;
    _Detail_Vocab_Fragment detail_vocab_fragment;
    private Dialog dialog;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        detail_vocab_fragment = this;
        if (activity == null)
            activity = (MainActivity) getActivity();
        view = inflater.inflate(R.layout.fragment_detail_vocab, container, false);
        dbHelper = AppController.getInstance().getDBHelper();
        ListView listView = (ListView) view.findViewById(R.id.listVocab);
        // Without a current episode no adapter is set, so the list stays empty and only the ad is
        // built.
        if (activity.currentEpisode != null) {
            // Each line has the form "word: meaning"
            ArrayList<String> listVocab = new ArrayList<String>(Arrays.asList(activity.currentEpisode.getVocabulary().split("\\r?\\n")));
            // Items keep the order of the lines, but a line that yields no item is left out, so
            // item positions need not match line positions.
            ArrayList<Vocabulary> vocabularies = new ArrayList<Vocabulary>();
            for (int i = 0; i < listVocab.size(); i++) {
                if (listVocab.get(i) != "") {
                    // Only pieces 0 and 1 are used: "apple: a fruit" gives the word "apple" and
                    // the meaning "a fruit". A line with no colon gives one piece and is skipped.
                    String[] vocab = listVocab.get(i).split("\\:");
                    Vocabulary vo = new Vocabulary();
                    if (vocab.length >= 2) {
                        vo.setVocab(vocab[0].trim());
                        vo.setMean(vocab[1].trim());
                        // A stored row for this word and episode id means the word was saved
                        // earlier, so the item starts with the filled heart.
                        Vocabulary vocabulary = dbHelper.getVocabularyByName(vocab[0].trim(), activity.currentEpisode.getId());
                        if (vocabulary != null) {
                            vo.setIslove(true);
                        }
                        vocabularies.add(vo);
                    }
                }
            }
            try {
                VocabularyArrayAdapter adapter = new VocabularyArrayAdapter(activity, vocabularies);
                if (listView!=null)
                {
                    listView.setAdapter(adapter);
                    LayoutUtils.setListViewHeightBasedOnItems(listView);
                }
            } catch (Exception ex) {
            }
        }
        // The ad is requested whether or not the layout has the adView container; it is only put
        // on screen when the container exists.
        LinearLayout adContainer = (LinearLayout) view.findViewById(R.id.adView);
        try {
            AdView adView = new AdView(activity);
            adView.setAdSize(AdSize.LARGE_BANNER);
            adView.setAdUnitId( getResources().getString( R.string.banner_detail_unit_id ));
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            if (adContainer != null) {
                adContainer.addView(adView);
            }
        } catch (Exception ex) {
            AdView adView = new AdView(activity);
            adView.setAdSize(AdSize.LARGE_BANNER);
            adView.setAdUnitId( getResources().getString( R.string.banner_detail_unit_id ));
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            if (adContainer != null) {
                adContainer.addView(adView);
            }
        }

        return view;
    }

    /**
     * Runs before onCreateView. If the host is not a MainActivity, the failed cast is caught and
     * the field keeps its earlier value.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            this.activity = (MainActivity) activity;
        } catch (Exception ex) {

        }
    }

    /**
     * This is an inner, not static, class, so its click listeners use the fragment's activity and
     * dbHelper fields.
     */
    public class VocabularyArrayAdapter extends ArrayAdapter<Vocabulary> {

        private final Activity context;
        private final ArrayList<Vocabulary> vocabularies;

        public VocabularyArrayAdapter(Activity context, ArrayList<Vocabulary> vocabs) {
            super(context, R.layout.row_vocabulary_detail, vocabs);
            this.context = context;
            this.vocabularies = vocabs;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Each call inflates a fresh row. The click listener captures this same Vocabulary
            // object, so a flag changed there shows when this position is rebuilt.
            final Vocabulary vocab = vocabularies.get(position);
            LayoutInflater inflater = context.getLayoutInflater();
            View rowView = inflater.inflate(R.layout.row_vocabulary_detail, parent, false);

            TextView txtViewVocab = (TextView) rowView.findViewById(R.id.vocab);
            txtViewVocab.setText(vocab.getVocab());
            TextView txtViewmean = (TextView) rowView.findViewById(R.id.mean);
            txtViewmean.setText(vocab.getMean());
            ImageButton btnLike = (ImageButton) rowView.findViewById(R.id.love);

            // Only the saved state changes the icon here; otherwise the row keeps the image set in
            // its layout.
            if (vocab.getIslove()) {
                btnLike.setImageResource(R.drawable.loved);
            }

            // Toggle the saved state of this word for the current episode
            btnLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ImageButton btnLove = (ImageButton) view;
                    // The database is queried again on each tap rather than relying on
                    // vocab.getIslove(), so the toggle follows what is stored. A found row is
                    // deleted by its id. Otherwise a new row is inserted with the word, the
                    // meaning, and the episode's id, name and category.
                    Vocabulary vocabulary = AppController.getInstance().getDBHelper().getVocabularyByName(vocab.getVocab(), activity.currentEpisode.getId());
                    if (vocabulary != null) {
                        dbHelper.deleteVocabularyById(vocabulary.getId());
                        btnLove.setImageResource(R.drawable.love);
                        // The item's flag is kept in step with the database so that a rebuilt row
                        // shows the matching icon.
                        vocab.setIslove(false);
                    } else {
                        AppController.getInstance().getDBHelper().insertVocabulary(vocab.getVocab(), vocab.getMean(), activity.currentEpisode.getId(), activity.currentEpisode.getEpisodeName(), activity.currentEpisode.getCategory());
                        btnLove.setImageResource(R.drawable.loved);
                        vocab.setIslove(true);
                    }
                }
            });

            return rowView;
        }
    }

}
