/*
 * Lists the vocabulary entries saved in the app database and filters them as the user types in the
 * search box. All entries are loaded once per fragment instance through Vocabularies(), and each
 * text change builds a filtered list and a new adapter from that cached list. Each row shows the
 * word, its meaning and, when present, the episode name and category; tapping that part opens the
 * episode's detail screen. The heart button toggles a "word:meaning" entry in a
 * semicolon-separated string kept in the activity's private preferences. The back key replaces
 * this screen with the home category list.
 */
package com.welneren.listeningskills.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welneren.listeningskills.R;
import com.welneren.listeningskills.Vocabulary;
import com.welneren.listeningskills.common.AppController;
import com.welneren.listeningskills.common.Utils;

import java.util.ArrayList;
import java.util.Arrays;

public class YourWordFragment extends Fragment {
    View view;
    /**
     * Cache that stays null until the first call to Vocabularies().
     */
    ArrayList<Vocabulary> _vocabularies;

    /**
     * Loads from the database on the first call only; later calls return the same list, so
     * database changes made after that are not seen by this instance.
     */
    public ArrayList<Vocabulary> Vocabularies() {
        if (_vocabularies == null) {
            _vocabularies = AppController.getInstance().getDBHelper().getAllVocabularies();
        }

        return _vocabularies;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (!Utils.getIsHideAds())
            view = inflater.inflate(R.layout.your_word, container, false);
        else
            view = inflater.inflate(R.layout.your_word_pay, container, false);

        // An empty search returns the cached list object itself, not a copy.
        ArrayList<Vocabulary> vocabularies = getVocabulary("");
        final ListView listViewVocabulary = (ListView) view.findViewById(R.id.list_yourword);
        VocabularyArrayAdapter adapter = new VocabularyArrayAdapter(getActivity(), vocabularies);
        listViewVocabulary.setAdapter(adapter);

        // Focus is needed so the root view's key listener receives the back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();

        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    Fragment fragment = new EpisodeCategoryFragment();

                    Bundle bundle = new Bundle();
                    bundle.putString("category", "HomePage");

                    fragment.setArguments(bundle);

                    // The transaction goes through even after the activity has saved its state.
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.content, fragment);
                    ft.commitAllowingStateLoss();
                    return true;
                }
                return false;
            }
        });

        final EditText txtSearch = (EditText) view.findViewById(R.id.vocab_search);
        txtSearch.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Filters on the box's full current text rather than on s, and replaces the adapter on
            // every change.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String search = txtSearch.getText().toString();
                ArrayList<Vocabulary> vocabularies = getVocabulary(search);
                VocabularyArrayAdapter adapter = new VocabularyArrayAdapter(getActivity(), vocabularies);
                listViewVocabulary.setAdapter(adapter);

            }
        });


        return view;
    }

    /**
     * Matches are case-sensitive substrings in the word, meaning, episode name or category; for
     * example, "run" matches "running" but not "Run".
     */
    private ArrayList<Vocabulary> getVocabulary(String search) {
        ArrayList<Vocabulary> vocabularies = new ArrayList<>();
        if (!search.equals("")) {
            for (int i = 0; i < Vocabularies().size(); i++) {
                if (Vocabularies().get(i).getVocab().contains(search)
                        || Vocabularies().get(i).getMean().contains(search)
                        || Vocabularies().get(i).getEpisodeName().contains(search)
                        || Vocabularies().get(i).getEpisodeCategory().contains(search)) {
                    vocabularies.add(Vocabularies().get(i));
                }
            }
        } else {
            vocabularies = Vocabularies();
        }

        return vocabularies;
    }

    public class VocabularyArrayAdapter extends ArrayAdapter<Vocabulary> {
        private final Activity context;
        private final ArrayList<Vocabulary> vocabularies;

        public VocabularyArrayAdapter(Activity context, ArrayList<Vocabulary> vocabularies) {
            super(context, R.layout.row_vocabulary, vocabularies);
            this.context = context;
            this.vocabularies = vocabularies;
        }


        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // The recycled view is not reused; a fresh row is inflated each time, so the
            // sub-layout added below appears once per row.
            View rowView = view;

            final Vocabulary vocab = vocabularies.get(position);
            LayoutInflater inflater = context.getLayoutInflater();
            rowView = inflater.inflate(R.layout.row_vocabulary, parent, false);
            TextView txtVocab = (TextView) rowView.findViewById(R.id.vocab);
            txtVocab.setText(vocab.getVocab());
            TextView txtMean = (TextView) rowView.findViewById(R.id.mean);
            txtMean.setText(vocab.getMean());
            final ImageButton button = (ImageButton) rowView.findViewById(R.id.love);
            // The heart always starts filled; after that, taps set it from the saved state.
            button.setImageResource(R.drawable.loved);
            LinearLayout layout = (LinearLayout) rowView.findViewById(R.id.lnl_episodes);
            LinearLayout subLayout = new LinearLayout(context);
            subLayout.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            subLayout.setLayoutParams(params);

            // The episode line is added only for a non-null, non-empty name, and the category line
            // below follows the same rule.
            if (vocab.getEpisodeName() != null && !vocab.getEpisodeName().equals("")) {
                TextView episodeInfo = new TextView(context);
                episodeInfo.setText(Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;<b>Episode</b>: <font color='teal'>" + vocab.getEpisodeName() + "</font>"));
                subLayout.addView(episodeInfo);
            }

            if (vocab.getEpisodeCategory() != null && !vocab.getEpisodeCategory().equals("")) {
                TextView categoryInfo = new TextView(context);
                categoryInfo.setText(Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;<b>Category</b>: <font color='teal'>" + vocab.getEpisodeCategory() + "</font>"));
                subLayout.addView(categoryInfo);
            }

            subLayout.setOnClickListener(new View.OnClickListener() {
                                 @Override
                                 public void onClick(View view) {
                                     // Only the id, category and name are passed; unlike the
                                     // search screen, no "episodes" list is put in the bundle.
                                     String id = vocab.getEpisodeId();
                                     Fragment fragment = new EpisodeDetailFragment();
                                     Bundle bundle = new Bundle();
                                     bundle.putString("id", id);
                                     bundle.putString("category", vocab.getEpisodeCategory());
                                     bundle.putString("episodename", vocab.getEpisodeName());
                                     fragment.setArguments(bundle);
                                     FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                                     ft.replace(R.id.content, fragment);
                                     ft.commitAllowingStateLoss();
                                 }
                             }
            );

            layout.addView(subLayout);

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ImageButton button = (ImageButton) view;
                    // getPreferences is scoped to the activity class, so this store belongs to
                    // that activity.
                    SharedPreferences sp = getActivity().getPreferences(Context.MODE_PRIVATE);
                    // Entries are stored as "word:meaning" joined by ";", for example
                    // "cat:animal;blue:colour"; an empty string means there are no entries.
                    String sVocab = sp.getString(getString(R.string.your_vocabulary), "");
                    if (!sVocab.equals("")) {
                        ArrayList<String> arrVocabulary = new ArrayList<>(Arrays.asList(sVocab.split(";")));

                        // Toggle: if the pair is absent it is appended and the heart filled; if
                        // present, matching entries are removed and the heart emptied.
                        if (!arrVocabulary.contains(vocab.getVocab() + ":" + vocab.getMean())) {
                            arrVocabulary.add(vocab.getVocab() + ":" + vocab.getMean());
                            button.setImageResource(R.drawable.loved);
                        } else {
                            for (int i = 0; i < arrVocabulary.size(); i++)
                                if (arrVocabulary.get(i).equals(vocab.getVocab() + ":" + vocab.getMean())) {
                                    arrVocabulary.remove(i);
                                    button.setImageResource(R.drawable.love);
                                }
                        }

                        // Rejoins the entries with a trailing separator, which is then cut off:
                        // ["a:x","b:y"] becomes "a:x;b:y;" and then "a:x;b:y"; an empty list saves
                        // "".
                        String valueVocab = "";
                        for (String s : arrVocabulary) {
                            valueVocab += s + ";";
                        }

                        if (valueVocab.endsWith(";")) {
                            valueVocab = valueVocab.substring(0, valueVocab.length() - 1);
                        }

                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString(getString(R.string.your_vocabulary), valueVocab);
                        // commit writes synchronously before the click handler returns.
                        editor.commit();

                    } else {
                        // With nothing stored, the pair is saved alone with no separator.
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putString(getString(R.string.your_vocabulary), vocab.getVocab() + ":" + vocab.getMean());
                        editor.commit();
                        button.setImageResource(R.drawable.loved);
                    }
                }
            });

            return rowView;
        }


    }
}
