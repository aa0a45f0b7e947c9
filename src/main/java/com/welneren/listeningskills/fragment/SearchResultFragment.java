/*
 * Shows a list of episodes passed in the fragment arguments under "episodes". Pulling down to
 * refresh rebuilds the list from those same arguments, and the back key swaps in an
 * EpisodeCategoryFragment with category "HomePage". Each row is built by the inner adapter. The
 * adapter reads the episode's local database record to set the favourite icon and the delete
 * button, and writes back to the database when either button is tapped. Tapping a row stores the
 * whole list on the host MainActivity and opens an EpisodeDetailFragment for that episode. Because
 * the host is cast to MainActivity, its fragment manager and its mainEpisodesArray field are used
 * directly.
 */
package com.welneren.listeningskills.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.welneren.listeningskills.MainActivity;
import com.welneren.listeningskills.R;
import com.welneren.listeningskills.common.AppController;
import com.welneren.listeningskills.common.FileUtils;
import com.welneren.listeningskills.common.Utils;
import com.welneren.listeningskills.model.Episode;

import java.util.ArrayList;

public class SearchResultFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Volley image loader taken from AppController; each row's NetworkImageView uses it to fetch
     * the thumbnail.
     */
    private ImageLoader imageLoader;
    private ListView homelistview;
    /**
     * Host activity, set in onAttach or, if still null, in onCreateView; it is used for fragment
     * transactions and to hand the episode list to the detail screen.
     */
    MainActivity activity;
    View view;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The list last read from the arguments; the adapter built from it keeps a reference to the
     * same list object.
     */
    ArrayList<Episode> episodes;
    /**
     * Holds any exception thrown while reading the arguments or setting the adapter, so such a
     * failure leaves the screen as it was instead of propagating.
     */
    Exception mException = null;
    String category ="6M";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to casting getActivity() when onAttach did not leave a MainActivity here.
        if (activity == null)
            activity = (MainActivity) getActivity();

        // The ads flag picks between two layouts; both must contain swipe_refresh_layout and
        // home_list, because the lookups below use the results without a null check.
        if (!Utils.getIsHideAds())
            view = inflater.inflate(R.layout.home_fragment, container, false);
        else
            view = inflater.inflate(R.layout.home_fragment_pay, container, false);

        imageLoader = AppController.getInstance().getImageLoader();

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        // A pull-down gesture calls onRefresh, which rereads the same arguments rather than
        // fetching anything new.
        swipeRefreshLayout.setOnRefreshListener(this);
        homelistview = (ListView) view.findViewById(R.id.home_list);

        // Show the refresh indicator and load the results once the layout is ready
        swipeRefreshLayout.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        swipeRefreshLayout.setRefreshing(true);
                                        fetchSearchResultEpisodes();
                                    }
                                }
        );

        // The root view must be focusable in touch mode and hold focus, or its key listener will
        // not receive the back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning true consumes the back key so the activity's own back handling does
                // not run; any other key returns false and passes through.
                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    Fragment fragment = new EpisodeCategoryFragment();

                    // Stops the refresh indicator before this fragment is replaced.
                    if (swipeRefreshLayout != null)
                        swipeRefreshLayout.setRefreshing(false);

                    Bundle bundle = new Bundle();
                    bundle.putString("category", "HomePage");

                    fragment.setArguments(bundle);

                    FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.content, fragment);
                    // commitAllowingStateLoss lets the replacement go through even after the
                    // activity has saved its state, at the cost of losing this transaction if that
                    // state is later restored.
                    ft.commitAllowingStateLoss();
                    return true;
                }
                return false;
            }
        });

        fetchSearchResultEpisodes();

        return view;
    }


    /**
     * A host that is not a MainActivity makes the cast throw; the exception is swallowed and
     * activity stays null.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            this.activity = (MainActivity) activity;
        } catch (Exception ex) {
        }
    }


    @Override
    public void onRefresh() {
        // Refreshing only rebinds the argument list, so the result is the same list again and the
        // indicator is turned off.
        fetchSearchResultEpisodes();
    }

    // Fill the list with the episodes passed in the arguments
    private void fetchSearchResultEpisodes() {

        // With no arguments the method returns without touching the list or the refresh indicator.
        Bundle bundle = getArguments();

        if (bundle != null) {
            try {
                // Unchecked cast: whatever was stored under "episodes" is treated as a list of
                // Episode, and a missing key gives null here.
                episodes = (ArrayList<Episode>) bundle.getSerializable("episodes");
                EpisodeArrayAdapter adapter = new EpisodeArrayAdapter(activity, episodes);

                homelistview.setAdapter(adapter);
                // Runs only after the adapter is set, so if either earlier step throws, the catch
                // runs and the indicator stays on.
                swipeRefreshLayout.setRefreshing(false);

            } catch (Exception ex) {
                mException = ex;
            }
        }

    }


    // Adapter to show episodes
    public class EpisodeArrayAdapter extends ArrayAdapter<Episode> {
        private final Activity context;
        private final ArrayList<Episode> episodes;
        private ProgressDialog mProgressDialog;

        /**
         * The same list goes to ArrayAdapter for the row count and is kept here for lookups by
         * position in getView.
         */
        public EpisodeArrayAdapter(Activity context, ArrayList<Episode> episodes) {
            super(context, R.layout.rowlayout, episodes);
            this.context = context;
            this.episodes = episodes;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // The recycled view is not reused; a fresh row is inflated on every call.
            View rowView = view;
             final   Episode episode = episodes.get(position);
                LayoutInflater inflater = context.getLayoutInflater();
                rowView = inflater.inflate(R.layout.rowlayout, parent, false);

                TextView text = (TextView) rowView.findViewById(R.id.row_title);
                text.setText(episode.getEpisodeName());

                TextView txtPublishDate = (TextView) rowView.findViewById(R.id.publish_date);
                // A null date hides the date field completely instead of showing an empty one.
                if (episode.getPublishedDate() != null) {
                    txtPublishDate.setText(episode.getPublishedDate());
                    txtPublishDate.setTextColor(getResources().getColor(R.color.colorPrimary));
                } else {
                    txtPublishDate.setVisibility(View.GONE);
                }

                LinearLayout layout = (LinearLayout) rowView.findViewById(R.id.lnl_head_row);

                // position & 1 is the lowest bit of the position: for example, position 4 gives 0
                // and takes the first colour, while position 5 gives 1 and takes the second.
                if ((position & 1) == 0) {
                    layout.setBackgroundColor(Color.parseColor("#6784ec"));   // Even row
                } else {
                    layout.setBackgroundColor(Color.parseColor("#ffa500"));   // Odd row
                }

                TextView txtCategory = (TextView) rowView.findViewById(R.id.category);
                txtCategory.setText(episode.getCategory());

                NetworkImageView imv = (NetworkImageView) rowView.findViewById(R.id.icon);

                // The same placeholder shows while the image loads, after a failed load, and when
                // no URL is set.
                imv.setDefaultImageResId(R.drawable.default_image);
                imv.setErrorImageResId(R.drawable.default_image);

                // Compares against the literal text "null", not a null reference; for that value
                // no URL is set and the placeholder stays.
                if(!"null".equals(episode.getThumbImage()))
                {
                   // Downloading image asynchronously
                    imv.setImageUrl(episode.getThumbImage(), imageLoader);
                }

                final ImageButton btnfavourite = (ImageButton) rowView.findViewById(R.id.btnfavourite);
                final ImageButton btndelete = (ImageButton) rowView.findViewById(R.id.btndelete);

                // The icon and the button state come from the stored record, not from the list
                // item, and are looked up once each time the row is bound.
                final Episode episodeLocal  = AppController.getInstance().getDBHelper().getEpisode(episode.getId());

                if (episodeLocal != null)
                {
                    if (episodeLocal.getFavourite())
                        btnfavourite.setImageResource(R.drawable.favorited);
                    else
                        btnfavourite.setImageResource(R.drawable.btnfavourite);
                    // The delete button is shown only when the record is marked downloaded and the
                    // file "<id>.mp3" exists; when it is flagged but the file is missing,
                    // visibility is left as the layout defines it.
                    if (episodeLocal.getDownLoad())
                    {
                        if (FileUtils.checkFileExist(episodeLocal.getId()+ ".mp3"))
                            btndelete.setVisibility(View.VISIBLE); //Show Delete Icon
                    }
                    else
                      btndelete.setVisibility(View.GONE);
                }
                else
                {
                    btndelete.setVisibility(View.GONE);
                }

                btnfavourite.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        Boolean isFavourite = false;
                                                        // The record stored at tap time has its flag inverted.
                                                        // With no local record, the first tap stores a copy
                                                        // marked favourite and not downloaded.
                                                        Episode episodeStored = AppController.getInstance().getDBHelper().getEpisode(episode.getId());
                                                        if (episodeStored != null) {
                                                            isFavourite = !episodeStored.getFavourite();
                                                            AppController.getInstance().getDBHelper().setIsFavouriteEpisode(episodeStored.getId(), isFavourite);

                                                        } else {

                                                            // The new record copies the id, category, name,
                                                            // transcript, vocabulary, thumbnail, summary and
                                                            // both file URLs; the published date and the
                                                            // original file URL are not set on it.
                                                            Episode epi = new Episode();
                                                            epi.setId(episode.getId());
                                                            isFavourite = true;
                                                            epi.setCategory(episode.getCategory());
                                                            epi.setEpisodeName(episode.getEpisodeName());
                                                            epi.setTranscript(episode.getTranscript());
                                                            epi.setVocabulary(episode.getVocabulary());
                                                            epi.setThumbImage(episode.getThumbImage());
                                                            epi.setSummary(episode.getSummary());
                                                            epi.setFileUrl(episode.getFileUrl());
                                                            epi.setSecondFileUrl(episode.getSecondFileUrl());
                                                            // Stored as favourite (true) and not downloaded
                                                            // (false).
                                                            AppController.getInstance().getDBHelper().insertEpisode(epi, isFavourite, false);
                                                        }
                                                        // The icon follows the value just written, so it
                                                        // matches the database without rebinding the row.
                                                        if (isFavourite) {
                                                            btnfavourite.setImageResource(R.drawable.favorited);
                                                        } else {
                                                            btnfavourite.setImageResource(R.drawable.btnfavourite);
                                                        }

                                                    }
                                                }
                );

                btndelete.setOnClickListener(new View.OnClickListener() {
                                                 @Override
                                                 public void onClick(View view) {
                                                      // Removes "<id>.mp3", resets the file URL to the
                                                      // original one and saves with the download flag
                                                      // cleared. The favourite flag comes from the
                                                      // local record.
                                                      FileUtils.deleteFile(episode.getId() + ".mp3");
                                                      btndelete.setVisibility(View.GONE);
                                                      // This changes the list item itself, so the reset
                                                      // URL also reaches the detail screen through the
                                                      // shared list when the row is tapped later.
                                                      episode.setFileUrl(episode.getOrgFileUrl());
                                                      AppController.getInstance().getDBHelper().updateEpisode(episode, AppController.getInstance().getDBHelper().getEpisode(episode.getId()).getFavourite(), false);
                                                 }
                                             }
                );

                rowView.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View view) {
                                                   // The list is handed over twice: as the activity's
                                                   // mainEpisodesArray and, serialized, under
                                                   // "episodes" in the bundle.
                                                   activity.mainEpisodesArray = episodes;
                                                   // The id and name are read from the list by position
                                                   // and the category from the captured episode; these
                                                   // are the same item.
                                                   String id = episodes.get(position).getId();
                                                   Fragment fragment = new EpisodeDetailFragment();
                                                   Bundle bundle = new Bundle();
                                                   bundle.putString("id", id);
                                                   bundle.putString("category", episode.getCategory());
                                                   bundle.putString("episodename", episodes.get(position).getEpisodeName());
                                                   bundle.putSerializable("episodes", episodes);
                                                   fragment.setArguments(bundle);
                                                   FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
                                                   ft.replace(R.id.content, fragment);
                                                   ft.commitAllowingStateLoss();
                                               }
                                           }
                );

            return rowView;
        }
    }




}
