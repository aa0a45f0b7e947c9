/*
 * Builds the app's single screen host. The options menu is built in code: a collapsible search
 * field, one item per entry of CATEGORIES, and items for saved words, questions and settings. Each
 * pick replaces the fragment in R.id.content through showScreen. A search query becomes an OData
 * filter sent with EpisodesRequest, which calls back onLoadEpisodesComplete with a list or null.
 * currentEpisode is the state the menu reads: the Questions item works only once it is set, and
 * every screen change first resets the toolbar so a back arrow left by a detail screen goes away.
 */
package com.welneren.listeningskills;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.welneren.listeningskills.baseclass.EpisodesRequest;
import com.welneren.listeningskills.common.AdManager;
import com.welneren.listeningskills.common.Utils;
import com.welneren.listeningskills.fragment.EpisodeCategoryFragment;
import com.welneren.listeningskills.fragment.QuestionFragment;
import com.welneren.listeningskills.fragment.SearchResultFragment;
import com.welneren.listeningskills.fragment.YourWordFragment;
import com.welneren.listeningskills.interfaces.onLoadEpisodesComplete;
import com.welneren.listeningskills.model.Episode;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * The one activity: a toolbar whose menu leads to the categories, the saved words, the questions
 * of the current episode, the settings and the search, above a frame that holds the screens.
 */
public class MainActivity extends AppCompatActivity implements onLoadEpisodesComplete {
    /** Category codes of the menu, with their titles. */
    private static final String[][] CATEGORIES = {
            {"HomePage", "Home"},
            {"AC", "Arts & Culture"},
            {"EDU", "Education"},
            {"EG", "Everyday Grammar"},
            {"HL", "Health & Lifestyle"},
            {"WS", "Words and Their Stories"},
            {"TREND", "What's Trending Today"},
            {"WT", "What It Takes"},
            {"OTHER", "As It Is & US History"},
            {"APRO", "America's Presidents, Stories & Parks"},
    };
    /**
     * Menu.FIRST is 1, so the category items take ids 1 to 10 and these four take 101 to 104; the
     * gap keeps them apart as long as CATEGORIES stays under 100 entries.
     */
    private static final int MENU_SEARCH = Menu.FIRST + 100;
    private static final int MENU_YOUR_WORDS = Menu.FIRST + 101;
    private static final int MENU_QUESTIONS = Menu.FIRST + 102;
    private static final int MENU_SETTINGS = Menu.FIRST + 103;

    public ViewPager viewPager;
    public ArrayList<Episode> mainEpisodesArray;
    /**
     * Null until an episode is opened; while it is null the Questions menu item only shows a
     * toast.
     */
    public Episode currentEpisode;
    public boolean isOpenFragment = false;
    public ProgressDialog progressDialogDownload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setupToolBar();
        Utils.getRemoteConfig(this);
        AdManager.requestNewInterstitial();
        // On recreation the fragment manager restores the screen that was showing, so the home
        // category is added only on first creation.
        if (savedInstanceState == null) {
            showCategory("HomePage");
        }
    }

    /** Makes the toolbar the action bar again, without the back arrow a detail screen set. */
    public void setupToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        // Turning off home-as-up does not remove an icon or listener set straight on the toolbar,
        // so both are cleared as well.
        toolbar.setNavigationIcon(null);
        toolbar.setNavigationOnClickListener(null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem searchItem = menu.add(Menu.NONE, MENU_SEARCH, Menu.NONE, R.string.search);
        final SearchView searchView = new SearchView(this);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Dropping focus closes the keyboard; returning true marks the query as handled,
                // so the SearchView does not run its own default search action.
                searchView.clearFocus();
                search(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // False leaves typing to the SearchView's default handling; nothing is searched
                // until the query is submitted.
                return false;
            }
        });
        searchItem.setActionView(searchView);
        // The item shows as an icon when there is room and expands into the text field when
        // tapped.
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        for (int i = 0; i < CATEGORIES.length; i++) {
            // Item ids follow the array index, which onOptionsItemSelected relies on to map an id
            // back to its category code.
            menu.add(Menu.NONE, Menu.FIRST + i, Menu.NONE, CATEGORIES[i][1]);
        }
        menu.add(Menu.NONE, MENU_YOUR_WORDS, Menu.NONE, R.string.your_words);
        menu.add(Menu.NONE, MENU_QUESTIONS, Menu.NONE, R.string.questions);
        menu.add(Menu.NONE, MENU_SETTINGS, Menu.NONE, R.string.settings);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Maps a category id back to its row: id 3 gives CATEGORIES[2], code "EDU". The search
        // item and the home button fall through to the super call.
        if (id >= Menu.FIRST && id < Menu.FIRST + CATEGORIES.length) {
            showCategory(CATEGORIES[id - Menu.FIRST][0]);
        } else if (id == MENU_YOUR_WORDS) {
            showScreen(new YourWordFragment(), null);
        } else if (id == MENU_QUESTIONS) {
            if (currentEpisode == null) {
                Toast.makeText(this, "Open an episode first", Toast.LENGTH_SHORT).show();
            } else {
                Bundle args = new Bundle();
                // QuestionFragment reads this "id" argument to build its request.
                args.putString("id", currentEpisode.getId());
                showScreen(new QuestionFragment(), args);
            }
        } else if (id == MENU_SETTINGS) {
            startActivity(new Intent(this, SettingsActivity.class));
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void showCategory(String category) {
        Bundle args = new Bundle();
        args.putString("category", category);
        showScreen(new EpisodeCategoryFragment(), args);
    }

    private void showScreen(Fragment fragment, Bundle args) {
        // The toolbar is reset before each replace so that no screen inherits another screen's
        // back arrow.
        setupToolBar();
        fragment.setArguments(args);
        // replace drops whatever fragment was in the frame. A plain commit would throw if a search
        // result arrives after the activity state was saved, and commitAllowingStateLoss lets the
        // change run anyway, though that saved state will not include it.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commitAllowingStateLoss();
    }

    /** Asks the episodes API for the episodes whose name holds the words, in any letter case. */
    private void search(String query) {
        // The words are trimmed and lower-cased, and each single quote is doubled so it stays
        // inside the quoted literal; tolower on the field makes the match case-insensitive. For
        // example, " Rock'n Roll " gives contains(tolower(EpisodeName),'rock''n roll'), which is
        // then URL-encoded after "$filter=".
        String filter = "contains(tolower(EpisodeName),'" + query.trim().toLowerCase().replace("'", "''") + "')";
        try {
            new EpisodesRequest(this, this).execute("$filter=" + URLEncoder.encode(filter, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this exception is not expected and is
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onLoadEpisodesComplete(ArrayList<Episode> episodes) {
        // Null signals a failed request; an empty list still opens the results screen.
        if (episodes == null) {
            Toast.makeText(this, "Search failed, please try again later", Toast.LENGTH_LONG).show();
            return;
        }
        Bundle args = new Bundle();
        // Passed in the arguments rather than a field, so the fragment can read the list again
        // when the system recreates it.
        args.putSerializable("episodes", episodes);
        showScreen(new SearchResultFragment(), args);
    }
}
