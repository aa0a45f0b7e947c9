package com.welneren.listeningskills;

import android.app.ProgressDialog;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import com.welneren.listeningskills.baseclass.DownloadTask;
import com.welneren.listeningskills.baseclass.EpisodeRequest;
import com.welneren.listeningskills.common.AppController;
import com.welneren.listeningskills.fragment.HomeFragment;
import com.welneren.listeningskills.fragment.SearchResultFragment;
import com.welneren.listeningskills.interfaces.onDownloadEpisodeComplete;
import com.welneren.listeningskills.interfaces.onLoadEpisodeComplete;
import com.welneren.listeningskills.model.Answer;
import com.welneren.listeningskills.model.Episode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sampleserver.SampleServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetworkScreensTest {

    @Before
    public void startServer() throws Exception {
        SampleServer.start();
    }

    private static ListView homeList(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment && fragment.isVisible() && fragment.getUserVisibleHint()) {
                return fragment.getView().findViewById(R.id.home_list);
            }
        }
        return null;
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView title = list.getAdapter().getView(i, null, list).findViewById(R.id.row_title);
            titles.add(title.getText().toString());
        }
        return titles;
    }

    @Test
    public void homePageListsTheFetchedEpisodesAndStoresThem() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Idle.until(() -> homeList(activity) != null && homeList(activity).getAdapter() != null);

        assertEquals(4, titles(homeList(activity)).size());
        assertEquals("Robots That Deliver Lunch", titles(homeList(activity)).get(0));
        assertNotNull(AppController.getInstance().getDBHelper().getEpisode("104"));
        assertEquals("Farmers in a big city plant vegetables on top of buildings.",
                AppController.getInstance().getDBHelper().getEpisode("104").getSummary());
    }

    static MenuItem menuItem(MainActivity activity, String title) {
        shadowOf(Looper.getMainLooper()).idle();
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (title.equals(menu.getItem(i).getTitle().toString())) return menu.getItem(i);
        }
        throw new AssertionError("no menu item " + title);
    }

    @Test
    public void aYearTabListsOnlyThatYearsEpisodes() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.onOptionsItemSelected(menuItem(activity, "Everyday Grammar"));
        Idle.until(() -> ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(0).getText().equals("2026")
                && homeList(activity) != null && homeList(activity).getAdapter() != null);

        assertEquals(Arrays.asList("Using the Present Perfect", "Phrasal Verbs at Work"), titles(homeList(activity)));
    }

    @Test
    public void searchListsTheMatchingEpisodesOrNone() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SearchView searchView = (SearchView) menuItem(activity, "Search").getActionView();

        searchView.setQuery("sleep", true);
        Idle.until(() -> searchList(activity) != null && searchList(activity).getAdapter() != null);
        assertEquals(Arrays.asList("Sleep and Memory"), titles(searchList(activity)));

        searchView.setQuery("volcano", true);
        Idle.until(() -> searchList(activity) != null && searchList(activity).getAdapter() != null
                && searchList(activity).getAdapter().getCount() == 0);
    }

    private static ListView searchList(MainActivity activity) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.content);
        return fragment instanceof SearchResultFragment && fragment.getView() != null
                ? (ListView) fragment.getView().findViewById(R.id.home_list) : null;
    }

    @Test
    public void episodeRequestFillsVocabulariesAndQuestions() throws Exception {
        final Episode[] loaded = new Episode[1];
        new EpisodeRequest(new onLoadEpisodeComplete() {
            @Override
            public void onLoadEpisodeComplete(Episode episode, int position, Boolean showAds) {
                loaded[0] = episode;
            }
        }, 0, false).execute("101");
        Idle.until(() -> loaded[0] != null);

        assertEquals("Form: have or has + past participle.\r\nExample: She has visited Boston twice.", loaded[0].getGrammar());
        assertEquals(2, loaded[0].getVocabularies().size());
        assertEquals("tense", loaded[0].getVocabularies().get(0).getVocab());
        assertEquals(6, loaded[0].getQuestions().size());
        Answer hinted = loaded[0].getQuestions().get(5).getAnswers().get(0);
        assertEquals("(1)", hinted.getHint());
        assertEquals(Arrays.asList("since", "for"), hinted.getAnswers());
    }

    @Test
    public void downloadSavesTheAudioFromTheSecondUrlWhenTheFirstIsMissing() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final Boolean[] result = new Boolean[1];
        onDownloadEpisodeComplete listener = new onDownloadEpisodeComplete() {
            @Override
            public void onDownloadEpisodeComplete(Boolean isDownloaded) {
                result[0] = isDownloaded;
            }
        };
        new DownloadTask(activity, listener, "109", new ProgressDialog(activity))
                .execute("https://api.example/files/audio/missing-109.mp3", "https://api.example/files/audio/lesson.mp3");
        Idle.until(() -> result[0] != null);
        assertTrue(result[0]);
        File saved = new File(activity.getFilesDir(), "VOA/109.mp3");
        assertEquals(new File("stubs/server/files/audio/lesson.mp3").length(), saved.length());

        result[0] = null;
        new DownloadTask(activity, listener, "111", new ProgressDialog(activity))
                .execute("https://api.example/files/audio/missing-111.mp3", "https://api.example/files/audio/gone-111.mp3");
        Idle.until(() -> result[0] != null);
        assertFalse(result[0]);
    }
}
