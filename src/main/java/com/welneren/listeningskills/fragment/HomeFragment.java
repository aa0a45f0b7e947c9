/*
 * Shows a list of podcast-style episodes for one category, optionally narrowed to a year, in a
 * swipe-to-refresh list, and opens a detail screen when a row is tapped. The "category" and "year"
 * arguments pick the data source. "LOCAL" builds the list from downloaded and favourite entries
 * kept in the activity's preferences. Other categories read the local database while a refresh
 * date stored under the cache key is still current, and otherwise call VolleyEpisodesRequest. With
 * no arguments, EpisodesRequest is used. Network results return through onLoadEpisodesComplete,
 * which inserts new episodes into the database, binds the list and stamps today's date on the key.
 * Rows carry favourite and delete buttons that write straight to the database.
 */
package com.welneren.listeningskills.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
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
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.google.android.gms.ads.AdListener;
import com.welneren.listeningskills.MainActivity;
import com.welneren.listeningskills.R;
import com.welneren.listeningskills.baseclass.EpisodesRequest;
import com.welneren.listeningskills.baseclass.VolleyEpisodesRequest;
import com.welneren.listeningskills.common.AdManager;
import com.welneren.listeningskills.common.AppController;
import com.welneren.listeningskills.common.FileUtils;
import com.welneren.listeningskills.common.Utils;
import com.welneren.listeningskills.interfaces.onDownloadEpisodeComplete;
import com.welneren.listeningskills.interfaces.onLoadEpisodesComplete;
import com.welneren.listeningskills.model.Episode;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/**
 * Listens for the swipe refresh gesture and receives both request callbacks. homeFragment is the
 * reference handed to the request classes as their callback target.
 */
public class HomeFragment extends android.support.v4.app.Fragment implements SwipeRefreshLayout.OnRefreshListener,onLoadEpisodesComplete,onDownloadEpisodeComplete {
    /**
     * Taken from AppController in onCreateView and handed to every row's NetworkImageView to load
     * thumbnails.
     */
    private ImageLoader imageLoader;
    MainActivity activity;
    /**
     * The list currently shown. It is replaced by each fetch or network result, and
     * onDownloadEpisodeComplete indexes into it.
     */
    ArrayList<Episode> episodes = null;
    /**
     * Keeps the last exception caught in fetchEpisodes; it is only stored.
     */
    Exception mException = null;
    LayoutInflater mInflater;
    /**
     * Read from the "category" argument. It selects the fetch branch, forms the cache key and
     * chooses the lookup path in loadEpisode.
     */
    String category = "";
    /**
     * Read from the "year" argument. 0 means no year, so the cache key is the bare category;
     * otherwise the key is category + "_" + Year, e.g. "EDU" and 2016 give "EDU_2016".
     */
    private int Year = 0;
    Bundle args;
    HomeFragment homeFragment;
    /**
     * Row index that onDownloadEpisodeComplete looks up in episodes.
     */
    private int iPosition = 0;
    /**
     * Set once a row tap has opened the detail screen. The ad-close path opens a row only while
     * this is false, and onActivityResult clears it.
     */
    boolean isLoadEpisode = false;
    /**
     * Request code that onActivityResult must see before it clears isLoadEpisode.
     */
    int request_Code = 1;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mInflater = inflater;
        // activity may already be set by onAttach. The cast means the host must be a MainActivity.
        if (activity == null) {
            activity = (MainActivity) getActivity();
        }
        homeFragment = this;
        // With no bundle, category stays "" and Year stays 0, and fetchEpisodes takes the
        // EpisodesRequest path. If the bundle lacks "category", getString gives null and
        // fetchEpisodes binds nothing.
        args = this.getArguments();
        if(args != null)
        {
            category = args.getString("category");
            Year = args.getInt("year");
        }

        imageLoader = AppController.getInstance().getImageLoader();

        // The layout depends on the hide-ads setting. Both layouts must contain
        // swipe_refresh_layout and home_list, because they are looked up below.
        if (!Utils.getIsHideAds()) {
            view = inflater.inflate(R.layout.home_fragment, container, false);
        }else {
            view = inflater.inflate(R.layout.home_fragment_pay, container, false);
        }
        // Back replaces this screen with the category list for "HomePage" instead of popping the
        // back stack. The root view must hold focus to receive the back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        // Returns true only for the back key, so every other key is passed on to normal handling.
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if( keyCode == KeyEvent.KEYCODE_BACK )
                {
                    Fragment fragment = new EpisodeCategoryFragment();
                    Bundle args = new Bundle();
                    args.putString("category", "HomePage");
                    fragment.setArguments(args);
                    FragmentManager fragmentManager = activity.getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction()
                            .replace(R.id.content, fragment);
                    // commitAllowingStateLoss lets the replace run even after the activity has
                    // saved its state. The trade-off is that the change can be lost if that state
                    // is restored.
                    fragmentTransaction.commitAllowingStateLoss();
                    return true;
                }
                return false;
            }
        });
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);
        homelistview = (ListView) view.findViewById(R.id.home_list);
        // The spinner is shown before the fetch. It is cleared by BindListView, by the LOCAL
        // branch, or by an empty or failed network result.
        swipeRefreshLayout.setRefreshing(true);
        // false lets each cached branch use the database copy while its date is still current.
        fetchEpisodes(false);

        return view;
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            this.activity = (MainActivity) this.getActivity();
        } catch (Exception ex) {
        }
    }
    /**
     * Root view inflated in onCreateView; it holds the back-key listener.
     */
    private View view;
    /**
     * Receives a new EpisodeArrayAdapter on each bind.
     */
    private ListView homelistview;
    /**
     * Its spinner is turned on in onCreateView and turned off by every bind and by an empty
     * network result.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    @Override
    public void onRefresh() {
        fetchEpisodes(true);
    }

    /**
     * Only the network branches leave the spinner running until a callback arrives. Any exception
     * inside the argument branch is stored in mException, and nothing is bound.
     */
    private void fetchEpisodes(Boolean forceRefresh) {
        if(args != null) {
            try {
                if (category != null) {

                    // Each preference holds ";"-separated entries split on "_" into id at [0] and
                    // name at [1]. For example "42_Talk" gives id "42" and name "Talk", while
                    // "42_My_Talk" gives name "My". Entries with fewer than two parts are skipped.
                    if ("LOCAL".equals(category)) {
                        SharedPreferences prefs = activity.getPreferences(activity.MODE_PRIVATE);
                        String episode_download = prefs.getString(getString(R.string.episode_download), "");
                        ArrayList<String> arrDownLoad = new ArrayList<String>(Arrays.asList(episode_download.split(";")));
                        episodes = new ArrayList<Episode>();
                        for (int i = 0; i < arrDownLoad.size(); i++)
                        {
                            String episode = arrDownLoad.get(i);
                            String arrTemp[] = episode.split("_");
                            if(arrTemp != null){
                                if(arrTemp.length<2) continue;
                                Episode obj = new Episode();
                                obj.setId(arrTemp[0]);
                                obj.setEpisodeName(arrTemp[1]);
                                obj.setIsRead(true);
                                episodes.add(obj);
                            }
                        }

                        // A favourite is appended only when no entry already in the list has the
                        // same id. An episode that is both downloaded and a favourite therefore
                        // appears once, at its download position.
                        String episode_favourite = prefs.getString(getString(R.string.episode_favourite), "");
                        ArrayList<String> arrFavourite = new ArrayList<String>(Arrays.asList(episode_favourite.split(";")));

                        for (int i = 0; i < arrFavourite.size(); i++)
                        {
                            String episode = arrFavourite.get(i);
                            String arrTemp[] = episode.split("_");
                            if(arrTemp != null){
                                if(arrTemp.length<2) continue;
                                Boolean isExist = false;
                                for (Episode obj: episodes){
                                    if(obj.getId().equals(arrTemp[0])){
                                        isExist = true;
                                    }
                                }
                                if(!isExist){
                                    Episode obj = new Episode();
                                    obj.setId(arrTemp[0]);
                                    obj.setEpisodeName(arrTemp[1]);
                                    obj.setIsRead(true);
                                    episodes.add(obj);
                                }

                            }
                        }

                        // Bound directly rather than through BindListView. This branch does not
                        // set activity.mainEpisodesArray.
                        EpisodeArrayAdapter adapter = new EpisodeArrayAdapter(activity, episodes);
                        homelistview.setAdapter(adapter);
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    else if (category == "HomePage") {

                        // The cache key is the bare category. A null result (no date, a stale date
                        // or an empty table) or a forced refresh starts a network request, which
                        // reports back in onLoadEpisodesComplete.
                        episodes = getEpisodesFromApplication(category);
                        if (episodes == null || forceRefresh == true) {
                            new VolleyEpisodesRequest(getContext(),homeFragment).execute(category,0);
                        } else {
                            activity.mainEpisodesArray = episodes;
                            BindListView(episodes);
                        }
                    }
                    else {

                        // With no year, the bare category is both the cache key and the request
                        // argument, matching the key onLoadEpisodesComplete writes.
                        if (Year == 0) {

                            episodes = getEpisodesFromApplication(category);
                            if (episodes == null || forceRefresh == true) {
                                new VolleyEpisodesRequest(getContext(),homeFragment).execute(category,0);
                            } else {
                                activity.mainEpisodesArray = episodes;
                                BindListView(episodes);
                            }
                        } else {
                            // With a year the key becomes e.g. "EDU_2016".
                            // getEpisodesFromApplication splits this key back into category and
                            // year for the database query, and the request is narrowed by the same
                            // Year.
                            episodes = getEpisodesFromApplication(category + "_" + Year);
                            if (episodes == null || forceRefresh == true) {
                                new VolleyEpisodesRequest(getContext(),homeFragment).execute(category, Year);
                            } else {
                                activity.mainEpisodesArray = episodes;
                                BindListView(episodes);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                mException = e;
            }
        }else {
            // With no arguments, EpisodesRequest fetches with no category. Its result is stamped
            // under the default category and year.
            new EpisodesRequest(getContext(),homeFragment).execute();
        }
    }
    @Override
    public void onLoadEpisodesComplete(ArrayList<Episode> episodes) {
        if(episodes != null && episodes.size()>0) {
            this.episodes = episodes;
            activity.mainEpisodesArray = episodes;
            //save episode to database
            for(Episode item : episodes) {
                // Episodes already stored are skipped, so a refresh never overwrites their stored
                // favourite or download flags.
                if(AppController.getInstance().getDBHelper().getEpisode(item.getId()) != null) continue;
                Episode episode= new Episode();
                episode.setId(item.getId());
                episode.setFileUrl(item.getFileUrl());
                episode.setCategory(item.getCategory());
                episode.setEpisodeName(item.getEpisodeName());
                episode.setYear(item.getYear());
                episode.setPublishedDate(item.getPublishedDate());
                episode.setThumbImage(item.getThumbImage());
                episode.setSummary(item.getSummary());
                episode.setSecondFileUrl(item.getSecondFileUrl());
                episode.setTranscript(item.getTranscript());
                episode.setVocabulary(item.getVocabulary());
                AppController.getInstance().getDBHelper().insertEpisode(episode, false, false);
            }

            // Binding needs the activity to build the adapter.
            if(activity != null){
                BindListView(this.episodes);
            }

            // Writes today's date under the same key formula fetchEpisodes used, so the database
            // copy counts as current until the end of today.
            setEpisodesToApplication((Year==0?category:category+ "_" + Year), this.episodes);
        }else{
            swipeRefreshLayout.setRefreshing(false);
        }
    }
    /**
     * Builds a new adapter on each call and stops the spinner. It is used by the cached branches
     * and by the network callback.
     */
    public void BindListView(ArrayList<Episode> episodes){
        EpisodeArrayAdapter adapter = new EpisodeArrayAdapter(activity, episodes);
        homelistview.setAdapter(adapter);
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Returns database episodes only when a "yyyy-MM-dd" date is stored under the key and the
     * current time is not after 23:59:59.999 of that day. A key stamped late in the evening
     * therefore expires within minutes. In every other case it returns null, which sends callers
     * to the network.
     */
    public ArrayList<Episode> getEpisodesFromApplication(String category){

        SharedPreferences prefs = activity.getPreferences(activity.MODE_PRIVATE);
        String sDate = prefs.getString(category,"");
        if(sDate != ""){
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            try {
                // A date that fails to parse is caught below and ends in null, the same as having
                // no cache.
                Date refreshDate = getEndOfDay(formatter.parse(sDate));
                Date currentDate = new Date();

                if(currentDate.after(refreshDate)) {
                    return null;
                }else {
                    //GET EPISODES FROM LOCAL DATABASE
                    if (category.equals("HomePage")) {
                        // The HomePage key reads the top episodes. This list is returned without
                        // the empty-to-null check the other keys get.
                        return  AppController.getInstance().getDBHelper().getTopEpisodes();
                    } else {
                        // A key with "_" is read as category_year, and only its first two parts
                        // are used, e.g. "EDU_2016" gives "EDU" and "2016".
                        if (category.contains("_")) {
                            String arr[] = category.split("_");

                            ArrayList<Episode> local = AppController.getInstance().getDBHelper().getEpisodesByCategoryAndYear(arr[0].trim(), arr[1].trim());
                            // An empty table maps to null so that the caller falls back to the
                            // network.
                            if (local.size() > 0) {
                                return local;
                            } else {
                                return null;
                            }
                        } else {
                            ArrayList<Episode> local = AppController.getInstance().getDBHelper().getEpisodesByCategory(category);
                            if (local.size() > 0) {
                                return local;
                            } else {
                                return null;
                            }
                        }
                    }
                }

            } catch (ParseException e) {
            }
        }
        return null;
    }

    /**
     * Uses Calendar.getInstance, so the end of day is computed in the device's default time zone.
     */
    private Date getEndOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTime();
    }

    /**
     * Stores only today's date under the key; the episodes themselves were already inserted by
     * onLoadEpisodesComplete. commit writes synchronously before returning.
     */
    public void setEpisodesToApplication(String category, ArrayList<Episode> episodes){
        String sDate = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
        SharedPreferences prefs = activity.getPreferences(activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(category, sDate);
        editor.commit();
    }

    /**
     * Visible positions return the live child view; other positions get a new, unattached view
     * from the adapter. For example, with first visible 10 and 5 children the range is 10–14.
     * Position 12 maps to child 2, and position 20 builds a fresh view.
     */
    public View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition ) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }
    /**
     * An inner class, so it can reach imageLoader, category, isLoadEpisode and activity. It keeps
     * its own reference to the list it was built with.
     */
    public class EpisodeArrayAdapter extends ArrayAdapter<Episode> {
        private ProgressDialog mProgressDialog;
        private final Activity context;
        private final ArrayList<Episode> episodes;

        public EpisodeArrayAdapter(Activity context, ArrayList<Episode> episodes) {
            super(context, R.layout.rowlayout, episodes);
            this.context = context;
            this.episodes = episodes;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            final Episode episode = episodes.get(position);
            LayoutInflater inflater = context.getLayoutInflater();
            View rowView = inflater.inflate(R.layout.rowlayout, parent, false);
            TextView textView = (TextView) rowView.findViewById(R.id.row_title);
            textView.setText(episode.getEpisodeName());
            TextView txtPublishDate = (TextView) rowView.findViewById(R.id.publish_date);
            // A missing published date hides the date view instead of leaving it blank.
            if(episode.getPublishedDate() != null) {
                txtPublishDate.setText(episode.getPublishedDate());
                txtPublishDate.setTextColor(getResources().getColor(R.color.colorPrimary));
            }else{
                txtPublishDate.setVisibility(View.GONE);
            }
            LinearLayout lnlHeadRow = (LinearLayout) rowView.findViewById(R.id.lnl_head_row);
            // Alternates header colours by position parity: even rows get the first colour and odd
            // rows the second.
            if (position % 2 == 0) {
                lnlHeadRow.setBackgroundColor(Color.parseColor("#eb3d3d"));
            } else {
                lnlHeadRow.setBackgroundColor(Color.parseColor("#31d673"));
            }
            TextView txtCategory = (TextView) rowView.findViewById(R.id.category);
            txtCategory.setText(episode.getCategory());
            NetworkImageView thumbnail = (NetworkImageView) rowView
                    .findViewById(R.id.icon);
            thumbnail.setDefaultImageResId(R.drawable.default_image);
            thumbnail.setErrorImageResId(R.drawable.default_image);
            // A thumbnail equal to the text "null" is not requested, leaving the default image set
            // above.
            if (!"null".equals(episode.getThumbImage())) {
                thumbnail.setImageUrl(episode.getThumbImage(), imageLoader);
            }
            final ImageButton btnFavourite = (ImageButton) rowView.findViewById(R.id.btnfavourite);
            final ImageButton btnDelete = (ImageButton) rowView.findViewById(R.id.btndelete);

            // Favourite icon and delete button follow the stored row. Delete is made visible only
            // when the download flag is set and the mp3 file exists. If the flag is set but the
            // file is missing, the button keeps its layout default.
            final Episode episodeLocal = AppController.getInstance().getDBHelper().getEpisode(episode.getId());
            if(episodeLocal != null ){
                if(episodeLocal.getFavourite() == true){
                    btnFavourite.setImageResource(R.drawable.favorited);
                }else {
                    btnFavourite.setImageResource(R.drawable.btnfavourite);
                }
                if(episodeLocal.getDownLoad() == true){

                    Boolean isExist = FileUtils.checkFileExist(episodeLocal.getId() + ".mp3");
                    if(isExist)
                        btnDelete.setVisibility(View.VISIBLE);
                }else{
                    btnDelete.setVisibility(View.GONE);
                }
            }else {
                btnDelete.setVisibility(View.GONE);
            }

            // The row stored at tap time has its favourite flag toggled. If no row exists, a copy is
            // inserted with the first flag true, and the icon shows as favourited.
            btnFavourite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Boolean isChecked = false;
                    Episode episodeStored = AppController.getInstance().getDBHelper().getEpisode(episode.getId());
                    if(episodeStored != null) {
                        // Reads the database again at tap time, so the toggle starts from the
                        // current stored flag, not the flag at draw time.
                        isChecked = !episodeStored.getFavourite();
                        AppController.getInstance().getDBHelper().setIsFavouriteEpisode(episodeStored.getId(),isChecked);
                    }else{

                        Episode episodeLocal = new Episode();
                        episodeLocal.setId(episode.getId());
                        episodeLocal.setCategory(episode.getCategory());
                        episodeLocal.setEpisodeName(episode.getEpisodeName());
                        episodeLocal.setTranscript(episode.getTranscript());
                        episodeLocal.setVocabulary(episode.getVocabulary());
                        episodeLocal.setThumbImage(episode.getThumbImage());
                        episodeLocal.setSummary(episode.getSummary());
                        episodeLocal.setFileUrl(episode.getFileUrl());
                        episodeLocal.setSecondFileUrl(episode.getSecondFileUrl());
                        AppController.getInstance().getDBHelper().insertEpisode(episodeLocal,true, false);
                        isChecked = true;
                    }
                    if(isChecked == true)
                        btnFavourite.setImageResource(R.drawable.favorited);
                    else
                        btnFavourite.setImageResource(R.drawable.btnfavourite);

                }
            });

            // The local file is removed, the file URL goes back to getOrgFileUrl(), and the row is
            // saved with the download flag false while its stored favourite flag is kept.
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FileUtils.deleteFile(episode.getId()+".mp3");
                    btnDelete.setVisibility(View.GONE);
                    episode.setFileUrl(episode.getOrgFileUrl());
                    // getEpisode is read again to keep the stored favourite flag. The row is
                    // written from the in-memory episode whose file URL was just reset.
                    AppController.getInstance().getDBHelper().updateEpisode(episode,AppController.getInstance().getDBHelper().getEpisode(episode.getId()).getFavourite(),false);

                }
            });

            // When an interstitial is loaded it is shown first, and the episode opens only when
            // the ad closes; the listener is attached after show(). Otherwise the episode opens at
            // once. Both paths set isLoadEpisode.
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(AdManager.getInterstitialAd() != null && AdManager.getInterstitialAd().isLoaded() == true)
                    {
                        AdManager.getInterstitialAd().show();
                        AdManager.getInterstitialAd().setAdListener(new AdListener()
                        {
                            @Override
                            public void onAdClosed() {
                                // Records the time and requests the next interstitial before the
                                // episode opens.
                                AdManager.setLastTimeUsing();
                                AdManager.requestNewInterstitial();

                                if(!isLoadEpisode){
                                    loadEpisode(episode, position);
                                    isLoadEpisode = true;
                                }
                            }
                        });
                    }else {
                        loadEpisode(episode, position);
                        isLoadEpisode = true;
                    }
                }
            });

            return rowView;

        }

        /**
         * For the listed category codes, the year comes from the tapped episode's original
         * published date, and the cache for category_year is used. Other categories use the bare
         * key. The shared array is replaced only by a non-empty cached list, and any exception
         * while reading the date is ignored. The detail screen then opens on the adapter's list.
         */
        public void loadEpisode(Episode episode,int position){

            if(category.equals("NP") || category.equals("AC") || category.equals("EDU") || category.equals("EG") || category.equals("HL") || category.equals("WS") || category.equals("TREND") || category.equals("AP") || category.equals("AS") || category.equals("AIIS") || category.equals("UH") || category.equals("WT")) {
                try {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(episode.getOriginalPublishedDate());
                    int year = calendar.get(Calendar.YEAR);
                    if(year > 0){
                        String key = category + "_" + year;
                        ArrayList<Episode> episodesData = getEpisodesFromApplication(key);
                        if(episodesData != null && episodesData.size() > 0)
                            activity.mainEpisodesArray = episodesData;
                    }
                }catch (Exception ex){}
            }else{
                ArrayList<Episode> episodesTemp = getEpisodesFromApplication(category);
                if(episodesTemp != null && episodesTemp.size() > 0)
                    activity.mainEpisodesArray = episodesTemp;
            }
            // Id and name come from the adapter's list at the tapped position, and the category
            // comes from the row's episode.
            String episodeId = episodes.get(position).getId();
            Fragment fragment = new EpisodeDetailFragment();
            Bundle args = new Bundle();
            args.putString("id", episodeId);
            args.putString("category", episode.getCategory());
            args.putString("episodename", episodes.get(position).getEpisodeName());
            // The whole list shown in this adapter travels in the bundle, so Episode objects must
            // be serializable.
            args.putSerializable("episodes", episodes);
            fragment.setArguments(args);
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction()
                    .replace(R.id.content, fragment);
            fragmentTransaction.commitAllowingStateLoss();
        }

    }
    /**
     * Only RESULT_OK for request_Code clears isLoadEpisode, which re-enables opening from the
     * ad-close path.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if(requestCode == request_Code){
            if(resultCode == Activity.RESULT_OK){
                isLoadEpisode = false;
            }
        }
    }
    @Override
    public void onDownloadEpisodeComplete(Boolean isDownload) {
        if(isDownload){
            Episode episode = episodes.get(iPosition);
            getViewByPosition(iPosition, homelistview);
            Episode episodeLocal = AppController.getInstance().getDBHelper().getEpisode(episode.getId());
            if(episodeLocal != null ){
                AppController.getInstance().getDBHelper().setIsDownloadEpisode(episodeLocal.getId(),true);
            }else {
                episodeLocal = new Episode();
                episodeLocal.setId(episode.getId());
                episodeLocal.setEpisodeName(episode.getEpisodeName());
                episodeLocal.setTranscript(episode.getTranscript());
                episodeLocal.setVocabulary(episode.getVocabulary());
                episodeLocal.setCategory(episode.getCategory());
                episodeLocal.setThumbImage(episode.getThumbImage());
                episodeLocal.setSummary(episode.getSummary());
                episodeLocal.setFileUrl(episode.getFileUrl());
                episodeLocal.setSecondFileUrl(episode.getSecondFileUrl());
                AppController.getInstance().getDBHelper().insertEpisode(episodeLocal, false, true);
            }
            Toast.makeText(activity, "File downloaded", Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(activity, "Download error: " + isDownload,Toast.LENGTH_LONG).show();
        }
    }
}
