/*
 * Robolectric tests of MainActivity start-up without the sample server. They check the two home
 * tabs and the recent-views list built from stored episodes, a one-time move of old
 * SharedPreferences data and transcript files into the database, the remote-config defaults, and
 * the delete button on home and recent rows. Episodes and preferences are set up before the
 * activity is built, and results are read back through the app's DBHelper.
 */
package com.welneren.listeningskills;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welneren.listeningskills.common.AppController;
import com.welneren.listeningskills.common.RemoteConfig;
import com.welneren.listeningskills.database.DBHelper;
import com.welneren.listeningskills.fragment.EpisodeFragment;
import com.welneren.listeningskills.fragment.HomeFragment;
import com.welneren.listeningskills.model.Episode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsTheHomeTabsAndTheStoredEpisodesUnderRecentViews() {
        Episode stored = new Episode();
        stored.setId("701");
        stored.setEpisodeName("A stored episode");
        stored.setPublishedDate("2026-03-01");
        // The episode is inserted before the activity is built, so the recent-views tab lists it
        // at start-up.
        AppController.getInstance().getDBHelper().insertEpisode(stored, false, false);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("New episodes", tabs.getTabAt(0).getText());
        assertEquals("recent views", tabs.getTabAt(1).getText());

        // The pager is moved to page 1 and the looper idled so the recent-views fragment has a
        // view before its list is read.
        activity.viewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = Screens.recentViews(activity).getListView();
        assertEquals(1, list.getAdapter().getCount());
        TextView title = list.getAdapter().getView(0, null, list).findViewById(R.id.row_title);
        assertEquals("A stored episode", title.getText().toString());
    }

    @Test
    public void theFirstStartMovesTheOldPreferencesIntoTheDatabaseAndTheNextDoesNot() throws Exception {
        Context context = AppController.getInstance();
        File folder = new File(context.getFilesDir(), "VOA");
        folder.mkdirs();
        FileOutputStream transcript = new FileOutputStream(new File(folder, "TRANSCRIPT_301.txt"));
        // Stands in for a transcript file of episode 301 in the old format. After migration the
        // file is deleted and its text is stored on the episode.
        transcript.write("[1000][2000]An old transcript".getBytes("UTF-8"));
        transcript.close();
        SharedPreferences old = context.getSharedPreferences("MainActivity", Context.MODE_PRIVATE);
        // Old values have the form id_name, favourites are separated by ";", and a vocabulary
        // entry is word:meaning. The assertions below show 301 as downloaded and favourite, 302 as
        // favourite, and the meaning of "valley" stored.
        old.edit().putString("EPISODE_DOWNLOAD", "301_Rivers").putString("EPISODE_FAVOURITE", "301_Rivers;302_Mountains")
                .putString("YOUR_VOCABULARY", "valley:low land between hills").commit();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The "MIGRADE_DATA" flag turning "true" marks the end of migration, which can finish
        // after setup returns.
        Screens.idleUntil(() -> "true".equals(old.getString("MIGRADE_DATA", "")));

        DBHelper db = AppController.getInstance().getDBHelper();
        Episode rivers = db.getEpisode("301");
        assertTrue(rivers.getDownLoad());
        assertTrue(rivers.getFavourite());
        assertEquals("[1000][2000]An old transcript", rivers.getTranscript());
        assertTrue(db.getEpisode("302").getFavourite());
        assertEquals("low land between hills", db.getVocabularyByName("valley").getMean());
        // Migration removes the old keys and the transcript file and ends with a toast.
        assertFalse(old.contains("EPISODE_DOWNLOAD"));
        assertFalse(new File(folder, "TRANSCRIPT_301.txt").exists());
        assertEquals("Complete migrate data", ShadowToast.getTextOfLatestToast());

        // On a second start the flag is already set, so a newly written favourite stays in
        // preferences and episode 303 is never created.
        old.edit().putString("EPISODE_FAVOURITE", "303_Lakes").commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(old.contains("EPISODE_FAVOURITE"));
        assertEquals(null, db.getEpisode("303"));
    }

    @Test
    public void startReadsTheRemoteConfigDefaults() {
        Robolectric.buildActivity(MainActivity.class).setup();

        // With no server running, these values come from the remote-config defaults read at
        // start-up.
        assertEquals("https://api.example/odata/", RemoteConfig.getInstance().getApi());
        assertEquals("ADMOB", RemoteConfig.getInstance().getAdsType());
    }

    @Test
    public void deleteOnAHomeRowOrARecentRowRemovesTheAudioAndRestoresTheUrl() throws Exception {
        Context context = AppController.getInstance();
        // Setting HomePage to today's date makes the home page read its list from the database
        // rather than fetch it, as the refresh test in NetworkScreensTest shows.
        context.getSharedPreferences("MainActivity", Context.MODE_PRIVATE).edit()
                .putString("HomePage", new SimpleDateFormat("yyyy-MM-dd").format(new Date())).commit();
        File audio = new File(context.getFilesDir(), "VOA/702.mp3");
        audio.getParentFile().mkdirs();
        Episode episode = new Episode();
        episode.setId("702");
        episode.setFileUrl("https://api.example/files/audio/lesson.mp3");
        DBHelper db = AppController.getInstance().getDBHelper();
        db.insertEpisode(episode, true, false);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        int lists = 0;
        // The same steps run once for the recent-views EpisodeFragment and once for the
        // HomeFragment. The audio file and stored state are rebuilt in each pass because the
        // previous delete removed them.
        for (Fragment fragment : Screens.pages(activity)) {
            if (!(fragment instanceof EpisodeFragment || fragment instanceof HomeFragment)) continue;
            lists++;
            ListView list = fragment instanceof EpisodeFragment ? ((EpisodeFragment) fragment).getListView()
                    : (ListView) fragment.getView().findViewById(R.id.home_list);
            new FileOutputStream(audio).close();
            episode.setFileUrl(audio.getAbsolutePath());
            db.updateEpisode(episode, true, true);

            View delete = list.getAdapter().getView(0, null, list).findViewById(R.id.btndelete);
            // The delete button is only expected to be visible because the file exists and the
            // episode is marked as downloaded.
            assertEquals(View.VISIBLE, delete.getVisibility());
            delete.performClick();

            assertFalse(audio.exists());
            Episode stored = db.getEpisode("702");
            assertFalse(stored.getDownLoad());
            // Deleting keeps the favourite flag and restores the server URL in place of the local
            // path.
            assertTrue(stored.getFavourite());
            assertEquals("https://api.example/files/audio/lesson.mp3", stored.getFileUrl());
        }
        // Exactly two lists must have been checked, so the test fails if a page is missing or of
        // another type.
        assertEquals(2, lists);
    }
}
