/*
 * Shows one listening episode with its audio player, a three-page swipe pager (episode list,
 * summary, vocabulary and grammar sections, timed transcript), favourite and download buttons, and
 * banner and interstitial ads. onActivityCreated builds a JcAudio playlist from the activity's
 * shared episode list. LoadEpisode then gets the episode's content from the local database or
 * through EpisodeRequest, and onLoadEpisodeComplete stores it as activity.currentEpisode and
 * rebuilds every page. Player callbacks drive the loading dialog, ad display, switching content
 * when the playlist moves to another episode, and highlighting transcript rows by playback time.
 * State is shared with MainActivity through its currentEpisode, mainEpisodesArray and download
 * dialog fields, and episodeId marks the episode the button handlers act on.
 */
package com.welneren.listeningskills.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.example.jean.jcplayer.JcPlayerManagerListener;
import com.example.jean.jcplayer.general.JcStatus;
import com.example.jean.jcplayer.general.errors.OnInvalidPathListener;
import com.example.jean.jcplayer.model.JcAudio;
import com.example.jean.jcplayer.view.JcPlayerView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.welneren.listeningskills.MainActivity;
import com.welneren.listeningskills.R;
import com.welneren.listeningskills.Vocabulary;
import com.welneren.listeningskills.baseclass.DownloadTask;
import com.welneren.listeningskills.baseclass.EpisodeRequest;
import com.welneren.listeningskills.baseclass.EpisodeRowArrayAdapter;
import com.welneren.listeningskills.common.AdManager;
import com.welneren.listeningskills.common.AppController;
import com.welneren.listeningskills.common.FileUtils;
import com.welneren.listeningskills.common.LayoutUtils;
import com.welneren.listeningskills.common.Utils;
import com.welneren.listeningskills.database.DBHelper;
import com.welneren.listeningskills.interfaces.onDownloadEpisodeComplete;
import com.welneren.listeningskills.interfaces.onLoadEpisodeComplete;
import com.welneren.listeningskills.model.Episode;
import com.welneren.listeningskills.model.EpisodeRow;
import com.welneren.listeningskills.model.UserConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The fragment is its own listener for episode loading, downloading, invalid player paths and
 * player events, so it is handed to EpisodeRequest, DownloadTask and the player playlist.
 */
public class EpisodeDetailFragment extends Fragment implements onLoadEpisodeComplete,onDownloadEpisodeComplete ,OnInvalidPathListener, JcPlayerManagerListener {
    /**
     * Root of the inflated layout. Every findViewById here goes through it, including the pager
     * pages, so onCreateView must set it before onActivityCreated runs.
     */
    View view;
    /**
     * Transcript rows parsed from the current episode's transcript. They are replaced on each
     * transcript rebuild and scanned by onTimeChanged to find the row being spoken.
     */
    public ArrayList<EpisodeRow> episodeRowArrayList;
    public ListView episodeRowListView;
    /**
     * One dialog is reused by LoadEpisode, onPreparing and list row clicks. It is created on first
     * use and dismissed by onLoadEpisodeComplete or by the transcript list's pre-draw listener.
     */
    public ProgressDialog loadingDialog;
    public int position;
    /**
     * Id of the episode whose content is shown. An empty value means none. LoadEpisode updates it.
     * The download, delete and favourite handlers use it, and it names the saved file as id plus
     * ".mp3".
     */
    private String episodeId="";
    MainActivity activity;
    Context context;
    ImageButton btnFavourite;
    ImageButton btnDownload;
    private UserConfig userConfig;
    DBHelper dbHelper ;
    /**
     * Reference to this fragment for use inside anonymous classes, where this means the listener
     * object.
     */
    EpisodeDetailFragment episodeDetailFragment;
    WizardPagerAdapter pagerAdapter;
    ArrayList<Vocabulary> arrayVocabularies = new ArrayList<>();
    /**
     * Set to true for three seconds after the first back press. A second press inside that window
     * leaves the screen.
     */
    private boolean exit = false;
    /**
     * Number of pager pages and of page indicator dots.
     */
    public int NUM_PAGES = 3;
    private JcPlayerView player;
    /**
     * Last playback position read by the highlight runnable, compared against each row's start and
     * end times.
     */
    private double timeElapsed = 0;
    /**
     * Index in jcAudios of the episode matching episodeId. It stays 0 when no entry matches.
     */
    public int currentEpisodePosition = 0;
    /**
     * Runs the delayed transcript-highlight runnables posted by onTimeChanged. One runnable is
     * queued for each time update.
     */
    private Handler durationHandler = new Handler();
    /**
     * True until the first onPreparedAudio call. That first call is the audio chosen when the
     * playlist was set up. Later calls mean the player moved to another audio.
     */
    boolean isFirstTime = true;
    /**
     * Playlist in the same order as activity.mainEpisodesArray, so a list position can be used
     * directly as an index here.
     */
    ArrayList<JcAudio> jcAudios = new ArrayList<>();




    /**
     * Inflates the layout that matches the ad setting. The rest of the fragment looks up the
     * player, buttons, pager and pages in whichever layout is inflated, and only the adView
     * container is null-checked.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(!Utils.getIsHideAds()){
            view = inflater.inflate(R.layout.episode_detail, container, false);
        }else{
            view = inflater.inflate(R.layout.episode_detail_pay, container, false);
        }

        return view;
    }
    public ViewPager viewPager;

    /**
     * Steps run in order. Ads come first, then arguments into the shared episode list, then the
     * playlist built from that list, then buttons, toolbar, back key handling and the pager. The
     * content load runs last because onLoadEpisodeComplete needs the buttons, pages and player
     * already found.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (MainActivity) getActivity();
        context =  getActivity();
        episodeDetailFragment = this;
        if(Utils.getIsHideAds()){
            LinearLayout linearLayout = view.findViewById(R.id.adView);
            if(linearLayout!= null){
                linearLayout.setVisibility(View.GONE);
            }
        }else{
            if(!Utils.getIsHideAds()) {
                generateAds();
            }
        }
        // Arguments carry an "id" string and an optional serializable "episodes" list. With no
        // list, or an empty one, the playlist holds just the episode read from the database by id,
        // which also becomes currentEpisode before any load.
        Bundle args = getArguments();
        if (args != null) {
            episodeId = args.containsKey("id") ? args.getString("id") : "";
            if(episodeId.equals("")){
            }
            activity.mainEpisodesArray = args.containsKey("episodes") ? (ArrayList) args.getSerializable("episodes") : new ArrayList<Episode>();
            if (activity.mainEpisodesArray.size() == 0) {
                activity.currentEpisode = AppController.getInstance().getDBHelper().getEpisode(episodeId);
                activity.mainEpisodesArray.add(activity.currentEpisode);
            }
        }
        if (activity.mainEpisodesArray != null && activity.mainEpisodesArray.size()>0){
            for(int i=0;i<activity.mainEpisodesArray.size();i++){
                Episode episode = activity.mainEpisodesArray.get(i);
                if(episode.getFileUrl().toUpperCase().startsWith("HTTP")){
                    jcAudios.add(JcAudio.createFromURL(episode.getId(),episode.getEpisodeName(),episode.getFileUrl()));
                }else{
                    jcAudios.add(JcAudio.createFromFilePath(episode.getId(),episode.getEpisodeName(),episode.getFileUrl()));
                }
                // If the id appears more than once, the last match wins.
                if(episode.getId().equals(episodeId)){
                    currentEpisodePosition = i;
                }
            }

        }
        player = view.findViewById(R.id.jcplayer);
        // Passing this as the listener sends every player callback back to this fragment.
        player.initPlaylist(jcAudios,currentEpisodePosition,this);

        userConfig = Utils.getUserSettings();
        dbHelper = AppController.getInstance().getDBHelper();
        btnFavourite = (ImageButton) view.findViewById(R.id.favourite);
        btnDownload = (ImageButton) view.findViewById(R.id.download);
        btnFavourite.setOnClickListener(btnFavouriteOnClickListener);
        btnDownload.setOnClickListener(btnDownloadOnClickListener);

        // The toolbar belongs to the activity. Its back arrow runs onBackAction, the same as the
        // hardware back key.
        final Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);

        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        activity.getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackAction();
            }
        });

        // The root view must be focusable and focused for its key listener to receive the back
        // key. Only ACTION_UP triggers onBackAction and is consumed. ACTION_DOWN returns false,
        // which passes it on.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                if( keyCode == KeyEvent.KEYCODE_BACK )
                {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        onBackAction();
                        return true;

                    }
                    return false;
                }
                return false;
            }
        } );

        final RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radiogroup);
        DisplayMetrics outMetrics = LayoutUtils.getDisplayMetrics(getActivity());
        // This size is used as each dot's width and height and as the right margin between dots.
        int densityDpi = LayoutUtils.getDPI(5,outMetrics);
        // One page indicator dot per pager page
        for(int i=0;i<NUM_PAGES;i++){
            RadioButton radioButton = new RadioButton(context);
            radioButton.setWidth(densityDpi);
            radioButton.setHeight(densityDpi);
            radioButton.setTag(i);
            radioButton.setBackgroundResource(R.drawable.custom_radio_style);
            // Only the last dot has no right margin, so gaps fall only between dots.
            if(i != NUM_PAGES-1){
                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, densityDpi, 0);
                radioButton.setLayoutParams(params);
            }
            radioGroup.addView(radioButton);
            // Dot 1 is checked because the pager opens on page 1.
            if(i==1){
                radioButton.setChecked(true);
            }
        }
        position = 0;
        viewPager = (ViewPager) view.findViewById(R.id.detail_view_pager);
        pagerAdapter = new WizardPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // The pager opens on the middle page, the summary, vocabulary and grammar page.
        viewPager.setCurrentItem(1, true);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each dot's tag equals its page index, so adding a page needs a new case here and a
                // larger NUM_PAGES.
                switch (position){
                    case 0:
                    {

                        View view  = radioGroup.findViewWithTag(0);

                        radioGroup.check(view.getId());
                        break;
                    }
                    case 1:
                    {
                        View view  = radioGroup.findViewWithTag(1);
                        radioGroup.check(view.getId());
                        break;
                    }
                    case 2:
                    {
                        View view  = radioGroup.findViewWithTag(2);
                        radioGroup.check(view.getId());
                        break;
                    }

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The first load passes -1 so the audio that initPlaylist already chose is kept, and false
        // so no ad is shown from here. The player's first onPreparedAudio handles the first ad.
        if (episodeId != null && !episodeId.equals("")) {
            LoadEpisode(episodeId,-1,false);
        }
    }

    /**
     * Two-press exit. The first press shows a toast and arms exit for 3000 ms. A second press
     * inside that window replaces the content with EpisodeCategoryFragment for "HomePage" and
     * restores the activity's toolbar. commitAllowingStateLoss lets the change commit even after
     * the activity's state was saved.
     */
    private void onBackAction() {
        if(exit) {
            Fragment fragment = new EpisodeCategoryFragment();
            Bundle bundle = new Bundle();
            bundle.putString("category","HomePage");
            activity.isOpenFragment = true;
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            fragment.setArguments(bundle);
            ft.replace(R.id.content, fragment);
            ft.commitAllowingStateLoss();
            activity.setupToolBar();
        }
        else { Toast.makeText(activity, "Press Back again to Exit.", Toast.LENGTH_SHORT).show();
            exit = true; new Handler().postDelayed(new Runnable() { @Override public void run() { exit = false; } }, 3 * 1000); }
    }

    /**
     * Flushes pending transactions of the platform fragment manager, ignoring any exception, and
     * then rebuilds the main buttons and the three pager pages from activity.currentEpisode.
     */
    private void UpdateUIAfterLoaded()
    {
        try{
        this.getActivity().getFragmentManager().executePendingTransactions();
        } catch(Exception ex){
    }
        UpdateMainView();
        UpdateListEpisodePage();
        UpdateVocabulariesGrammarPage();
        UpdateTranscriptPage();
    }

    /**
     * The favourite icon follows the episode's favourite flag. The delete icon shows only when the
     * episode is flagged as downloaded and checkEpisodeDownloaded finds its file. If it is flagged
     * but the file is missing, the download icon keeps its current image. With no current episode
     * only the download icon is reset.
     */
    public void UpdateMainView()
    {
        if (activity.currentEpisode != null) {
            if (activity.currentEpisode.getFavourite()) {
                btnFavourite.setImageResource(R.drawable.favorited);
            } else {
                btnFavourite.setImageResource(R.drawable.btnfavourite);
            }
            if (activity.currentEpisode.getDownLoad()) {
                if(checkEpisodeDownloaded()){
                    btnDownload.setImageResource(R.drawable.delete);
                }
            } else {
                btnDownload.setImageResource(R.drawable.btndownload);
            }
        } else {
            btnDownload.setImageResource(R.drawable.btndownload);
        }
    }
    /**
     * A new adapter is set on each rebuild. With a null or empty list the old adapter stays in
     * place.
     */
    public void UpdateListEpisodePage(){
        ListView listView = view.findViewById(R.id.episodesListview);
        ArrayAdapter<Episode> adapter = null;
        if(activity.mainEpisodesArray!=null&&activity.mainEpisodesArray.size()>0){
            adapter = new EpisodeArrayAdapter(activity, activity.mainEpisodesArray);
            listView.setAdapter(adapter);
        }
    }
    public void UpdateVocabulariesGrammarPage()
    {
        LinearLayout mainLayout = view.findViewById(R.id.lnlVocabGrammar);
        // Old containers and their section fragments are cleared before the rebuild. The three
        // containers, each with an id no other view holds (the page dots take generated ids too),
        // are always added, even when a section has no text, so summary, vocabulary and grammar
        // keep their order. The literal text "null" counts as an empty section.
        mainLayout.removeAllViews();
        if(activity.currentEpisode!=null){
            // The activity's support fragment manager holds the section fragments. Removing old
            // sections and adding new ones in one transaction means the rebuild never leaves a
            // section shown twice.
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            for (Fragment old : fragmentManager.getFragments()) {
                if (old instanceof _Detail_Summary_Fragment || old instanceof _Detail_Vocab_Fragment || old instanceof _Detail_Grammar_Fragment) {
                    ft.remove(old);
                }
            }
            FrameLayout linearLayoutSummary = new FrameLayout(context);
            int genericId = ViewCompat.generateViewId();
            linearLayoutSummary.setId(genericId);
            mainLayout.addView(linearLayoutSummary);
            if(!activity.currentEpisode.getSummary().equals("null")&&!activity.currentEpisode.getSummary().equals("")) {
                _Detail_Summary_Fragment summaryFragment = new _Detail_Summary_Fragment();
                ft.add(linearLayoutSummary.getId(), summaryFragment);
            }

            FrameLayout linearLayoutVocab = new FrameLayout(context);
            int genericIdVocab = ViewCompat.generateViewId();
            linearLayoutVocab.setId(genericIdVocab);
            mainLayout.addView(linearLayoutVocab);
            if(!activity.currentEpisode.getVocabulary().equals("null")&&!activity.currentEpisode.getVocabulary().equals("")) {
                _Detail_Vocab_Fragment vocabFragment = new _Detail_Vocab_Fragment();
                ft.add(linearLayoutVocab.getId(), vocabFragment);
            }
            FrameLayout linearLayoutGrammar = new FrameLayout(context);
            int genericIdGrammar = ViewCompat.generateViewId();
            linearLayoutGrammar.setId(genericIdGrammar);
            mainLayout.addView(linearLayoutGrammar);
            if(!activity.currentEpisode.getGrammar().equals("null")&&!activity.currentEpisode.getGrammar().equals("")) {
                _Detail_Grammar_Fragment grammarFragment = new _Detail_Grammar_Fragment();
                ft.add(linearLayoutGrammar.getId(), grammarFragment);
            }
            // commitAllowingStateLoss lets the rebuild commit even when it runs after the
            // activity's state was saved, for example when a network load finishes late.
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Vocabulary text is split into lines on "\n" or "\r\n". Each non-empty line is split on ':',
     * and its first two parts, trimmed, become the word and its meaning. Lines without ':' are
     * skipped, and parts after the second are dropped. For example "run : to move fast" gives
     * "run" and "to move fast", while "time: 10:30" gives "time" and "10".
     */
    public void UpdateTranscriptPage()
    {
        ArrayList<Vocabulary> arrayVocabularies= new ArrayList<Vocabulary>();
        if(activity.currentEpisode.getVocabulary()!=null){
            List<String> items = new ArrayList<>(Arrays.asList(activity.currentEpisode.getVocabulary().split("\\r?\\n")));
            for(int i=0;i<items.size();i++){
                if(!items.get(i).equals("")){
                    String[] itemVocs = items.get(i).split("\\:");

                    if(itemVocs.length>=2){
                        Vocabulary vocabulary = new Vocabulary();
                        vocabulary.setVocab(itemVocs[0].trim());
                        vocabulary.setMean(itemVocs[1].trim());
                        arrayVocabularies.add(vocabulary);
                    }
                }
            }
        }

        // LayoutUtils.getEpisodeRow turns the transcript into timed rows. The row adapter also
        // gets the raw vocabulary text and the player.
        if(activity.currentEpisode.getTranscript()!=null) {
            episodeRowListView = (ListView) view.findViewById(R.id.episoderowListview);
            // The loading dialog is dismissed when the transcript list is about to draw, and the
            // listener then removes itself. Returning true lets the draw go ahead.
            episodeRowListView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                public boolean onPreDraw() {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    episodeRowListView.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });
            episodeRowArrayList = new ArrayList<>();
            episodeRowArrayList= LayoutUtils.getEpisodeRow(activity.currentEpisode.getTranscript());
            EpisodeRowArrayAdapter episodeRowArrayAdapter;
            episodeRowArrayAdapter = new EpisodeRowArrayAdapter(getActivity(),
                    episodeRowArrayList, activity.currentEpisode.getVocabulary(),player);
            episodeRowArrayAdapter.notifyDataSetChanged();
            episodeRowListView.setAdapter(episodeRowArrayAdapter);
        }

    }

    /**
     * A position of -1 means the current audio is kept. Any other value is used as an index into
     * jcAudios, so it must come from the same list order the playlist was built from.
     * ShowAdsBeforePlay runs after the UI rebuild because it rewinds the audio, either at once or
     * after the ad closes.
     * An episode that the database does not hold yet, one that only EpisodeRequest fetched, is
     * stored as HomeFragment stores its lists, so the favourite, download and saved words find it.
     */
    @Override
    public void onLoadEpisodeComplete(Episode episode,int position, Boolean showAd) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // A null episode only dismisses the dialog and leaves the shown content and playback
        // unchanged.
        if(episode!=null){
            if(AppController.getInstance().getDBHelper().getEpisode(episode.getId()) == null){
                AppController.getInstance().getDBHelper().insertEpisode(episode, false, false);
            }
            activity.currentEpisode = episode;
            // currentEpisode must be set before the UI rebuild, because every page update reads
            // it.
            setVocabularyButton();
            arrayVocabularies = episode.getVocabularies();
            UpdateUIAfterLoaded();
            if(position!=-1)
            {
                JcAudio jcAudio = jcAudios.get(position);
                player.playAudio(jcAudio);
            }
            if(showAd){
                ShowAdsBeforePlay();
            }
        }


    }

    /**
     * On success the saved file's location is worked out first. With sync source 1 and writable
     * external storage with permission granted, it is the VOA folder on external storage,
     * otherwise the app's internal files VOA folder. The file name is episodeId plus ".mp3". If
     * that file exists, currentEpisode's file URL becomes the local path, which the stored record
     * then takes.
     */
    @Override
    public void onDownloadEpisodeComplete(Boolean boolDownloaded) {
        if(boolDownloaded){
            btnDownload.setImageResource(R.drawable.delete);
            if(Utils.getUserSettings().getSyncSource()==1){
                if (FileUtils.isExternalStorageWritable()&&FileUtils.isStoragePermissionGranted(context)) {
                    File diskStorage = Environment.getExternalStorageDirectory();
                    File directory = new File(diskStorage.getAbsolutePath() + "/VOA");
                    String filePath = directory.getAbsolutePath() + "/" + episodeId + ".mp3";
                    File output = new File(filePath);
                    if(output.exists()) {
                        if (activity.currentEpisode != null) {
                            activity.currentEpisode.setFileUrl(filePath);
                        }
                    }
                } else {
                    Context context = AppController.getInstance().getContext();
                    File directory = context.getFilesDir();
                    directory = new File(directory, "VOA");
                    String filePath = directory.getAbsolutePath() + "/" + episodeId + ".mp3";
                    File output = new File(filePath);
                    if(output.exists()){


                        if(activity.currentEpisode!=null) {
                            activity.currentEpisode.setFileUrl(filePath);
                        }
                    }
                }
            }else{
                Context context = AppController.getInstance().getContext();
                File directory = context.getFilesDir();
                directory = new File(directory, "VOA");
                String filePath = directory.getAbsolutePath() + "/" + episodeId + ".mp3";
                File output = new File(filePath);
                if(output.exists()){
                    if(activity.currentEpisode!=null) {
                        activity.currentEpisode.setFileUrl(filePath);
                    }
                }
            }
            // The stored record takes the transcript and vocabulary from currentEpisode every
            // time. The published date and both file URLs replace stored values only when
            // non-empty. The record is then saved with its favourite flag kept and the downloaded
            // flag set.
            Episode episode = AppController.getInstance().getDBHelper().getEpisode(episodeId);
            if (episode != null&&activity.currentEpisode!=null) {
                episode.setTranscript(activity.currentEpisode.getTranscript());
                episode.setVocabulary(activity.currentEpisode.getVocabulary());
                if(activity.currentEpisode.getPublishedDate()!=null&&!activity.currentEpisode.getPublishedDate().equals("")){
                    episode.setPublishedDate(activity.currentEpisode.getPublishedDate());
                }
                if(activity.currentEpisode.getFileUrl()!=null&&!activity.currentEpisode.getFileUrl().equals("")){
                    episode.setFileUrl(activity.currentEpisode.getFileUrl());
                }
                if(activity.currentEpisode.getSecondFileUrl()!=null&&!activity.currentEpisode.getSecondFileUrl().equals("")){
                    episode.setSecondFileUrl(activity.currentEpisode.getSecondFileUrl());
                }
                AppController.getInstance().getDBHelper().updateEpisode(episode, episode.getFavourite(), true);
            }
            Toast.makeText(context, "File downloaded", Toast.LENGTH_SHORT).show();
            // When the id is not in the list, getEpisodePosition returns -1 and get throws. The
            // catch ignores it, and currentEpisode has already been flagged by then.
            try {
                activity.currentEpisode.setDownLoad(true);
                int positionItem = getEpisodePosition(episodeId);
                activity.mainEpisodesArray.get(positionItem).setDownLoad(true);
            } catch(Exception e){

            }
        }
        else{
            Toast.makeText(context, "Download error: " + boolDownloaded, Toast.LENGTH_LONG).show();

        }
    }
    /**
     * An interstitial is shown only when one is loaded, AdManager reports it available, and the
     * screen is on. A non-cancelable wait dialog blocks input for 5000 ms, and the ticks are
     * ignored. When the ad closes, the last use time is recorded, the next ad is requested, and
     * the audio rewinds. Otherwise the current audio rewinds at once.
     */
    private void ShowAdsBeforePlay() {
        Boolean isScreenOn = Utils.isScreenOn(context);
        if (AdManager.getInterstitialAd()!= null && AdManager.getInterstitialAd().isLoaded() && AdManager.getAvailabeInterstitial() &&isScreenOn ) {
            ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Please wait!!");
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
            // Show the interstitial after a short wait, then restart the audio once it is closed
            new CountDownTimer(5000, 1000) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    progressDialog.dismiss();
                    AdManager.getInterstitialAd().show();
                    AdManager.getInterstitialAd().setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            AdManager.setLastTimeUsing();

                            AdManager.requestNewInterstitial();

                            if (player != null && player.getCurrentAudio() != null) {
                                player.seekAudio(0);
                            }
                        }
                    });
                }
            }.start();
        }
        else{
            if (player != null && player.getCurrentAudio() != null) {
                player.seekAudio(0);
            }
        }
    }
    /**
     * The download dialog lives on the activity and is handed to DownloadTask together with this
     * fragment, so the task reports through onDownloadEpisodeComplete. Both the main and the
     * second file URL are passed. Cancelling the dialog cancels the task with interruption
     * allowed.
     */
    public void onDownLoad() {
        activity.progressDialogDownload = new ProgressDialog(context);
        activity.progressDialogDownload.setMessage("Downloading...");
        activity.progressDialogDownload.setIndeterminate(true);
        activity.progressDialogDownload.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        activity.progressDialogDownload.setCancelable(true);
        if(context!=null&&episodeDetailFragment!=null){
            final DownloadTask downloadTask = new DownloadTask(context,episodeDetailFragment,episodeId,activity.progressDialogDownload);
            downloadTask.execute(activity.currentEpisode.getFileUrl(),activity.currentEpisode.getSecondFileUrl());
            activity.progressDialogDownload.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    downloadTask.cancel(true);
                }
            });
        }
    }
    /**
     * Toggles the stored favourite flag of episodeId and sets the icon to match. If the database
     * lacks the episode, nothing is written and the icon shows not-favourited.
     */
    private View.OnClickListener btnFavouriteOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Boolean fav = false;
            Episode episode = AppController.getInstance().getDBHelper().getEpisode(episodeId);
            if(episode!=null){
                fav = !episode.getFavourite();
                AppController.getInstance().getDBHelper().setIsFavouriteEpisode(episode.getId(),fav);
            }

            if(fav){
                btnFavourite.setImageResource(R.drawable.favorited);
            }
            else
            {
                btnFavourite.setImageResource(R.drawable.btnfavourite);
            }
        }
    };
    /**
     * Called when the player starts preparing an audio. The shared loading dialog is created on
     * first use and shown until a load completes or the transcript list draws.
     */
    @Override
    public void onPreparing() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(activity);
        }
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDialog.setMessage("Loading episode.........");
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setIndeterminate(true);
        loadingDialog.show();
    }

    /**
     * The first call comes from the initial playlist audio. Then the player is paused when an
     * interstitial is ready, and ShowAdsBeforePlay shows the ad or rewinds. On later calls, when
     * the prepared audio belongs to another episode, its content is loaded with -1 so the audio
     * already chosen keeps playing, and the screen state doubles as the show-ad flag. When the id
     * matches, as after a list row tap that already loaded it, nothing more is done.
     */
    @Override
    public void onPreparedAudio(JcStatus jcStatus) {

        Boolean isScreenOn = Utils.isScreenOn(context);
        if(!isFirstTime) {

            JcAudio jcAudio = jcStatus.getJcAudio();
            if(player!=null && AdManager.getInterstitialAd()!= null && AdManager.getInterstitialAd().isLoaded() && AdManager.getAvailabeInterstitial() &&isScreenOn ) {
                player.pause();
            }
            if(!jcAudio.getId().equals(episodeId)){
                LoadEpisode(jcAudio.getId(),-1,isScreenOn);
            }

        }else{
            isFirstTime = false;
            if(player!=null && AdManager.getInterstitialAd()!= null && AdManager.getInterstitialAd().isLoaded() && AdManager.getAvailabeInterstitial() &&isScreenOn ) {
                player.pause();
            }
            ShowAdsBeforePlay();

        }
    }

    @Override
    public void onPathError(JcAudio jcAudio) {
    }


    /**
     * Index of the highlighted transcript row and of the row highlighted before it. Both start at
     * 0.
     */
    int oldPosition = 0;
    int currentPosition = 0;
    /**
     * The runnable runs 1000 ms after each update and reads the status captured when it was
     * posted. Highlighting needs auto scroll turned on in the user settings and a built transcript
     * list. A row matches only when the time is strictly between its start and end. For example,
     * with rows 0–5000 and 5000–9000, time 5000 matches neither, while 6000 matches row 1, which
     * is coloured but not scrolled to, because scrolling needs an index above 1.
     */
    @Override
    public void onTimeChanged(final JcStatus jcStatus) {
        // Highlight the transcript row that matches the current playback time
        Runnable updateSeekBarTime = new Runnable() {
            @Override
            public void run() {
                timeElapsed = jcStatus.getCurrentPosition();


                if(userConfig!=null&&userConfig.isAutoScroll()){
                    if(episodeRowListView!=null){
                        for (EpisodeRow episodeRow:episodeRowArrayList) {
                            if (timeElapsed > episodeRow.getStartTime() && timeElapsed < episodeRow.getEndTime() ) {
                                if(currentPosition!=episodeRow.getIndex()) {
                                    oldPosition = currentPosition;
                                    currentPosition = episodeRow.getIndex();
                                    if (currentPosition > 1) {
                                        episodeRowListView.setSelection(currentPosition);
                                    }

                                    // A row on screen is recoloured in place. For a row off screen
                                    // the colour goes onto a new, detached view and is not seen.
                                    View v = getViewColorByPosition(currentPosition, episodeRowListView);
                                    v.setBackgroundColor(Color.parseColor("#d3dae0"));

                                    View oldView = getViewColorByPosition(oldPosition, episodeRowListView);
                                    oldView.setBackgroundColor(0);
                                }
                            }
                        }
                    }
                }
            }
        };
        durationHandler.postDelayed(updateSeekBarTime, 1000);
    }

    @Override
    public void onCompletedAudio() {
    }

    @Override
    public void onJcpError(Throwable throwable) {

    }

    @Override
    public void onPaused(JcStatus jcStatus) {

    }

    @Override
    public void onContinueAudio(JcStatus jcStatus) {

    }

    @Override
    public void onPlaying(JcStatus jcStatus) {

    }

    @Override
    public void onStopped(JcStatus jcStatus) {

    }

    /**
     * The pages are child views that already exist in the inflated layout; they are looked up, not
     * created. destroyItem does nothing, so they stay attached. getCount is NUM_PAGES, which must
     * match the page switch in onPageSelected.
     */
    public class WizardPagerAdapter extends PagerAdapter {
        @Override
        public Object instantiateItem(View collection, int position) {

            int resId = 0;
            switch (position) {
                case 0:
                    resId = R.id.page_list_episode;
                    break;
                case 1:
                    resId = R.id.page_vocabulary_grammar;
                    break;
                case 2:
                    resId = R.id.page_transcript;
                    break;
            }
            return view.findViewById(resId);
        }

        @Override
        public int getCount() {
            return NUM_PAGES;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {

        }


    }

    /**
     * Maps an adapter position to an on-screen child. For example, with the first visible position
     * at 10 and 6 children, positions 10 to 15 are visible, and position 12 gives child 2. A
     * position outside that range gets a new view from the adapter that is not attached to the
     * list.
     */
    public View getViewColorByPosition(int pos, ListView listView) {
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
     * Rows for the episode list page. Each getView inflates a new row without reusing convertView.
     * The icon, favourite and delete buttons are hidden. Tapping a row loads that episode and
     * plays its audio by the row position.
     */
    public class EpisodeArrayAdapter extends ArrayAdapter<Episode> {
        private final ArrayList<Episode> episodes;
        private MainActivity activity;
        private ProgressDialog mProgressDialog;


        public EpisodeArrayAdapter(Activity activity, ArrayList<Episode> episodes) {
            super(activity, R.layout.rowlayout, episodes);
            this.episodes = episodes;
            this.activity = (MainActivity) activity;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Episode episode = episodes.get(position);
            LayoutInflater inflater = activity.getLayoutInflater();

            View rowView = inflater.inflate(R.layout.rowlayout, parent, false);
            TextView rowTitle = (TextView) rowView.findViewById(R.id.row_title);
            TextView publishDate = (TextView) rowView.findViewById(R.id.publish_date);

            if(episode.getPublishedDate()!=null){
                publishDate.setText(episode.getPublishedDate());
                publishDate.setTextColor(activity.getResources().getColor(R.color.colorPrimary));
            }else{
                publishDate.setVisibility(View.GONE);
            }
            rowTitle.setText(episode.getEpisodeName());

            LinearLayout lnl_head_row =  rowView.findViewById(R.id.lnl_head_row);
            // Even positions 0, 2, 4 get one header colour, odd positions the other.
            if ((position & 1) == 0) {
                lnl_head_row.setBackgroundColor(Color.parseColor("#6784ec"));
            }else{
                lnl_head_row.setBackgroundColor(Color.parseColor("#ffa500"));
            }

            TextView rowCategory = (TextView) rowView.findViewById(R.id.category);
            rowCategory.setText(episode.getCategory());
            NetworkImageView icon = (NetworkImageView) rowView.findViewById(R.id.icon);
            icon.setVisibility(View.GONE);
            ImageButton btnFavourite = (ImageButton) rowView.findViewById(R.id.btnfavourite);
            ImageButton btnDelete = (ImageButton) rowView.findViewById(R.id.btndelete);
            btnFavourite.setVisibility(View.GONE);
            btnDelete.setVisibility(View.GONE);
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Whether to show an ad is decided at random first, then only if AdManager
                    // reports an interstitial available.
                    if (activity != null && activity.mainEpisodesArray!=null){
                        Boolean isStartPlay = false;
                        isStartPlay = Utils.getRandomShowAds();
                        if(isStartPlay){
                            isStartPlay = AdManager.getAvailabeInterstitial();
                        }

                        // The episode is read from the activity's shared list, not the adapter's
                        // own field. They are the same object when the adapter was built from that
                        // list, and the position is also the jcAudios index given to LoadEpisode.
                        Episode episode = activity.mainEpisodesArray.get(position);
                        if (loadingDialog == null) {
                            loadingDialog = new ProgressDialog(activity);
                        }
                        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        loadingDialog.setMessage("Loading episode.........");
                        loadingDialog.setCanceledOnTouchOutside(false);
                        loadingDialog.setIndeterminate(true);
                        loadingDialog.show();

                        LoadEpisode(episode.getId(),position,isStartPlay);
                    }
                }
            });


            return rowView;
        }

    }
    /**
     * Toggles by the current episode's downloaded flag. A downloaded episode goes to the delete
     * confirmation, and any other episode starts a download.
     */
    private View.OnClickListener btnDownloadOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
                try{
                    if (activity.currentEpisode.getDownLoad()) {
                        onDelete();
                    } else {
                        onDownLoad();
                    }
            } catch(Exception ex){
                if (activity.currentEpisode.getDownLoad()) {
                    onDelete();
                } else {
                    onDownLoad();
                }
            }

        }
    };
    /**
     * Acts only after the user confirms, and "No" does nothing. The saved file is deleted, the
     * original URL is restored and saved with downloaded set to false, and the icon and list flag
     * are updated. The playlist is then rebuilt, because the old JcAudio still pointed at the
     * deleted local file.
     */
    public void onDelete() {

        new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.stat_sys_warning)
                .setTitle("Delete episode")
                .setMessage("Are you sure you want to delete this episode?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which) {

                        FileUtils.deleteFile(episodeId + ".mp3");
                        if(activity.currentEpisode!=null) {

                            activity.currentEpisode.setFileUrl(activity.currentEpisode.getOrgFileUrl());
                            AppController.getInstance().getDBHelper().updateEpisode(activity.currentEpisode,activity.currentEpisode.getFavourite(),false);
                            activity.currentEpisode.setDownLoad(false);
                            btnDownload.setImageResource(R.drawable.btndownload);
                            int positionItem = getEpisodePosition(activity.currentEpisode.getId());
                            activity.mainEpisodesArray.get(positionItem).setDownLoad(false);
                            // Rebuild the playlist so the deleted episode streams from its original URL
                            jcAudios = new ArrayList<>();
                            if( activity.mainEpisodesArray!=null && activity.mainEpisodesArray.size()>0){
                                for(int i=0;i< activity.mainEpisodesArray.size();i++){
                                    Episode episode = activity.mainEpisodesArray.get(i);
                                    if(episode.getId().equals(episodeId)){
                                        episode.setFileUrl(activity.currentEpisode.getOrgFileUrl());
                                    }
                                    if(episode.getFileUrl().toUpperCase().startsWith("HTTP")){
                                        jcAudios.add(JcAudio.createFromURL(episode.getId(),episode.getEpisodeName(),episode.getFileUrl()));
                                    }else{
                                        jcAudios.add(JcAudio.createFromFilePath(episode.getId(),episode.getEpisodeName(),episode.getFileUrl()));
                                    }
                                    if(episode.getId().equals(episodeId)){
                                        currentEpisodePosition = i;
                                    }
                                }

                            }
                            // The saved fragment reference is passed because this, inside the
                            // dialog listener, is that listener.
                            player.initPlaylist(jcAudios,currentEpisodePosition,episodeDetailFragment);

                        }
                        Toast.makeText(context, "Deleted episode", Toast.LENGTH_SHORT).show();

                    }})
                .setNegativeButton("No", null)
                .show();
    }

    /**
     * Looks for the id plus ".mp3" file first in the external storage VOA folder, creating that
     * folder when absent, and then in the app's internal files VOA folder. These are the same two
     * places onDownloadEpisodeComplete checks. It returns true if either file exists. Any
     * exception is printed and gives false.
     */
    private Boolean checkEpisodeDownloaded() {
        try {
            File directory = new File(Environment.getExternalStorageDirectory(),"VOA");
                    if(!directory.exists()){
                    directory.mkdirs();
                }
                File output = new File(directory, episodeId + ".mp3");
                if(output.exists()){
                    return true;
                }
                Context context = AppController.getInstance().getContext();
                File directory1 = context.getFilesDir();
                directory1 = new File(directory1, "VOA");
                String filePath = directory1.getAbsolutePath() + "/" + episodeId + ".mp3";
                File output1 = new File(filePath);
                if(output1.exists()){
                    return true;
                }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }
    /**
     * Returns the index of the first episode whose id matches, or -1 when none matches or the list
     * is null.
     */
    private int getEpisodePosition(String id) {
        int position = -1;
        if(activity.mainEpisodesArray!=null) {
            for (int i = 0; i < activity.mainEpisodesArray.size(); i++) {
                if (activity.mainEpisodesArray.get(i).getId().equals(id)) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }
    /**
     * episodeId is set first, so the download, delete and favourite handlers act on the newly
     * chosen episode. The episode completes here when the local database has it with a transcript
     * or vocabulary. Otherwise it is fetched by EpisodeRequest, which completes it later, and the
     * loading dialog shows until then.
     */
    public void LoadEpisode(String id,int position,Boolean showAds) {
        episodeId = id;

        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(activity);
        }
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loadingDialog.setMessage("Loading episode.........");
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setIndeterminate(true);
        loadingDialog.show();
        Episode episode = AppController.getInstance().getDBHelper().getEpisode(id);
            if(episode!=null&&  (!episode.getTranscript().equals("") || !episode.getVocabulary().equals(""))) {

                onLoadEpisodeComplete(episode,position,showAds);

                // The null check runs only after completion. With a null list, a one-item list
                // holding the current episode is created.
                if (activity.mainEpisodesArray == null ) {
                    activity.mainEpisodesArray = new ArrayList<>();
                    if (activity.currentEpisode != null) {
                        activity.mainEpisodesArray.add(activity.currentEpisode);
                    }
                }
            } else {
                // EpisodeRequest gets this fragment with the same position and ad flag, so its
                // later onLoadEpisodeComplete call acts as the direct path would.
                new EpisodeRequest(this, position, showAds).execute(id);
            }
    }
    /**
     * Parses the current episode's vocabulary into word and meaning pairs with the same line and
     * colon rules as UpdateTranscriptPage.
     */
    private void setVocabularyButton(){
        ArrayList<Vocabulary> arrayVocabularies = new ArrayList<>();
        if(activity.currentEpisode!=null&&activity.currentEpisode.getVocabulary()!=null)
        {
            List<String> items = new ArrayList<>(Arrays.asList(activity.currentEpisode.getVocabulary().split("\\r?\\n")));
            for(int i=0;i<items.size();i++){
                if(!items.get(i).equals("")){
                    String[] itemVocs = items.get(i).split("\\:");

                    if(itemVocs.length>=2){
                        Vocabulary vocabulary = new Vocabulary();
                        vocabulary.setVocab(itemVocs[0].trim());
                        vocabulary.setMean(itemVocs[1].trim());
                        arrayVocabularies.add(vocabulary);
                    }
                }
            }
        }
    }
    /**
     * Clears the ad container and adds a smart banner whose unit id comes from resources, then
     * loads it. If building the first banner throws, a second one is built and added with the same
     * settings.
     */
    private void generateAds() {
        LinearLayout adsLayout = (LinearLayout) view.findViewById(R.id.adView);
        if (adsLayout!=null){
            adsLayout.removeAllViews();
                try {
                    AdView mAdView1;
                    mAdView1 = new AdView(context);
                    mAdView1.setAdSize(AdSize.SMART_BANNER);
                    mAdView1.setAdUnitId(getResources().getString(R.string.banner_unit_id));
                    final AdRequest adRequest = new AdRequest.Builder()
                            .build();


                    mAdView1.loadAd(adRequest);
                    adsLayout.addView(mAdView1);
                } catch (Exception ex) {
                    AdView mAdView;
                    mAdView = new AdView(context);
                    mAdView.setAdSize(AdSize.SMART_BANNER);
                    mAdView.setAdUnitId(getResources().getString(R.string.banner_unit_id));
                    final AdRequest adRequest = new AdRequest.Builder()
                            .build();
                    mAdView.loadAd(adRequest);
                    if (adsLayout != null)
                        adsLayout.addView(mAdView);
                }
        }
    }

    /**
     * Asks the player to create its notification whenever the fragment pauses.
     */
    public void onPause() {
        super.onPause();
        player.createNotification();
    }
    /**
     * Stops the player through kill when the fragment is destroyed.
     */
    public void onDestroy(){
        super.onDestroy();
        player.kill();
    }

}
