/*
 * Shows a pull-to-refresh list of episodes. The list loads only when the "category" argument is
 * LOCAL, reading every episode from the database helper into EpisodeArrayAdapter, which also
 * shares that list with MainActivity. Each row shows the name, the publish date, a favourite
 * toggle, and a delete button that appears only when the episode's mp3 exists under the app's VOA
 * folder. Tapping a row opens EpisodeDetailFragment with the whole list, and Back swaps in the
 * home-page EpisodeCategoryFragment. Which layout is inflated depends on whether ads are hidden.
 */
package com.welneren.listeningskills.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welneren.listeningskills.MainActivity;
import com.welneren.listeningskills.R;
import com.welneren.listeningskills.common.AppController;
import com.welneren.listeningskills.common.FileUtils;
import com.welneren.listeningskills.common.Utils;
import com.welneren.listeningskills.model.Episode;

import java.io.File;
import java.util.ArrayList;

public class EpisodeFragment extends ListFragment implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout swipeRefreshLayout;

    MainActivity activity;
    ArrayList<Episode> episodes;
    View view;
    Exception mException = null;
    /**
     * This default is replaced whenever arguments exist, and it becomes null if the bundle has no
     * "category" key.
     */
    String category = "6M";
    private final String transcriptPrefix = "TRANSCRIPT_";
    private final String vocabularyPrefix = "VOCABULARY_";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // onAttach normally sets this already, so this fills the field only if it is still null.
        if (activity == null) {
            activity = (MainActivity) getActivity();
        }
        // Both layouts must contain swipe_refresh_layout, because it is looked up and used without
        // a null check.
        if (!Utils.getIsHideAds()) {
            view = inflater.inflate(R.layout.fragment_episode, container, false);
        }
        else{
            view = inflater.inflate(R.layout.fragment_episode_pay, container, false);
        }

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        // Posting delays this until the view is attached, so the spinner can be shown. The list is
        // therefore built once by the direct call at the end of this method and again when this
        // runs.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                fetchLocalEpisodes();
            }
        });

        // The view has to hold focus for the key listener to receive the Back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Back replaces the content area with the home-page category screen and consumes
                // the event. commitAllowingStateLoss lets the swap happen even after state has
                // been saved. Every other key returns false and falls through.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    EpisodeCategoryFragment fragment = new EpisodeCategoryFragment();
                    if (swipeRefreshLayout != null) {
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    Bundle bundle = new Bundle();
                    bundle.putString("category", "HomePage");
                    fragment.setArguments(bundle);
                    FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.content, fragment);
                    ft.commitAllowingStateLoss();

                    return true;
                }

                return false;
            }
        });

        fetchLocalEpisodes();

        return view;
    }

    @Override
    public void onAttach(Activity activity) {

        // If the host is not a MainActivity, the cast throws, the exception is discarded and the
        // field keeps its previous value.
        super.onAttach(activity);
        try {
            this.activity = (MainActivity) activity;
        } catch (Exception e) {
        }
    }

    @Override
    public void onRefresh() {

        fetchLocalEpisodes();
    }

    /**
     * Only "LOCAL" loads anything; other categories leave the list unchanged. Database errors are
     * kept in mException, not shown. The spinner stops in every case.
     */
    private void fetchLocalEpisodes() {
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            category = arguments.getString("category");

            if (category != null) {
                try {
                    if ("LOCAL".equals(category)) {
                        episodes = AppController.getInstance().getDBHelper().getAllEpisodes(false);
                        EpisodeArrayAdapter adapter = new EpisodeArrayAdapter(activity, episodes);
                        setListAdapter(adapter);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                } catch (Exception ex) {
                    mException = ex;
                }
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Assigning the list to activity.mainEpisodesArray gives MainActivity the same list instance
     * this adapter shows.
     */
    public class EpisodeArrayAdapter extends ArrayAdapter<Episode> {
        private final Activity context;
        private final ArrayList<Episode> episodes;

        public EpisodeArrayAdapter(Activity context, ArrayList<Episode> episodes ) {
            super(context, R.layout.row_local, episodes);
            this.context = context;
            this.episodes = episodes;
            activity.mainEpisodesArray = episodes;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            final Episode episode = episodes.get(position);
            LayoutInflater inflater = context.getLayoutInflater();

            // A new row is inflated on every call; convertView is never reused.
            View rowView = inflater.inflate(R.layout.row_local, parent, false);

            TextView rowTitle = (TextView) rowView.findViewById(R.id.row_title);
            rowTitle.setText(episode.getEpisodeName());

            final TextView rowDescription = (TextView) rowView.findViewById(R.id.publish_date);
            // Rows without a publish date hide that field entirely instead of leaving a blank
            // line.
            if(episode.getPublishedDate() != null){
                rowDescription.setText(episode.getPublishedDate());
                rowDescription.setTextColor(getResources().getColor(R.color.colorPrimary));
            }
            else{
                rowDescription.setVisibility(View.GONE);
            }

            final ImageButton btnfavourite = (ImageButton) rowView.findViewById(R.id.btnfavourite);
            final ImageButton btndelete = (ImageButton) rowView.findViewById(R.id.btndelete);
            // The favourite icon follows the episode's stored flag as it was loaded.
            if(!episode.getFavourite()){
                btnfavourite.setImageResource(R.drawable.btnfavourite);
            }
            else{
                btnfavourite.setImageResource(R.drawable.favorited);
            }

            // An episode counts as downloaded when filesDir/VOA/<id>.mp3 exists. The folder is
            // created if it is missing, and any exception leaves isDownloaded false, which hides
            // the delete button.
            Boolean isDownloaded = false;

            try {
                File path = AppController.getInstance().getContext().getFilesDir();
                File directory = new File(path, "VOA");
                if (!directory.exists()) {
                    directory.mkdirs();
                }
                File file = new File(directory, episode.getId() + ".mp3");
                if (file.exists()) {
                    isDownloaded = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (isDownloaded) {
                btndelete.setVisibility(View.VISIBLE);
            } else {
                btndelete.setVisibility(View.GONE);
            }

            btndelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletes the mp3 by file name, hides the button, and points fileUrl back at
                    // the original URL. It then saves the episode with its favourite flag
                    // unchanged.
                    FileUtils.deleteFile(episode.getId() + ".mp3");
                    btndelete.setVisibility(View.GONE);
                    episode.setFileUrl(episode.getOrgFileUrl());
                    AppController.getInstance().getDBHelper().updateEpisode(episode, episode.getFavourite(), false);
                }
            });

            btnfavourite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Toggling reads the current database record. If the record exists, its flag
                    // is flipped and copied onto this row's episode. If it does not exist, a copy
                    // is inserted while isFavourite is still false, so the icon shows
                    // not-favourite and a second tap finds the record and sets the flag.
                    Boolean isFavourite = false;
                    Episode ep = AppController.getInstance().getDBHelper().getEpisode(episode.getId());
                    if(ep != null){
                        isFavourite = !ep.getFavourite();
                        AppController.getInstance().getDBHelper().setIsFavouriteEpisode(ep.getId(), isFavourite);
                        episode.setFavourite(isFavourite);
                    }
                    else{
                        Episode mEpisode = new Episode();
                        mEpisode.setId(episode.getId());
                        mEpisode.setCategory(episode.getCategory());
                        mEpisode.setEpisodeName(episode.getEpisodeName());
                        mEpisode.setTranscript(episode.getTranscript());
                        mEpisode.setVocabulary(episode.getVocabulary());
                        AppController.getInstance().getDBHelper().insertEpisode(mEpisode, true, isFavourite);
                    }

                    if(isFavourite){
                        btnfavourite.setImageResource(R.drawable.favorited);
                    }
                    else{
                        btnfavourite.setImageResource(R.drawable.btnfavourite);
                    }
                }
            });

            // The icon area in row_local is always hidden in this list.
            LinearLayout layoutIcon = (LinearLayout) rowView.findViewById(R.id.layout_icon);
            layoutIcon.setVisibility(View.GONE);

            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the tapped episode's id, category and name, plus the whole list as a
                    // Serializable, to the detail screen, which then replaces the content area.
                    String id = episodes.get(position).getId();

                    EpisodeDetailFragment fragment2 = new EpisodeDetailFragment();
                    Bundle args = new Bundle();
                    args.putString("id", id);
                    args.putString("category", episode.getCategory());
                    args.putString("episodename", episodes.get(position).getEpisodeName());
                    args.putSerializable("episodes", episodes);
                    fragment2.setArguments(args);
                    FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.content, fragment2);
                    ft.commitAllowingStateLoss();
                }
            });

            return rowView;
        }
    }
}
