/*
 * Robolectric tests that drive the episode detail screen, reached from a row of the home list and
 * served by the local SampleServer. Each test starts from openTheHomePage, which starts the
 * server, turns the "example_switch" preference on, builds MainActivity and waits for the home
 * list and its adapter. openRow then clicks a home row and waits until the detail fragment and its
 * transcript list exist. The tests cover loading an episode, transcript links and the word dialog,
 * the vocabulary page, downloading and deleting audio, settings and the back key. Results are read
 * back through the same DBHelper the screens write to.
 */
package com.welneren.listeningskills;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.example.jean.jcplayer.view.JcPlayerView;
import com.welneren.listeningskills.common.AppController;
import com.welneren.listeningskills.common.Utils;
import com.welneren.listeningskills.database.DBHelper;
import com.welneren.listeningskills.fragment.EpisodeCategoryFragment;
import com.welneren.listeningskills.fragment.EpisodeDetailFragment;
import com.welneren.listeningskills.model.Episode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import sampleserver.SampleServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EpisodeDetailTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * Taken from the application singleton, so assertions read the same database the activity and
     * fragments write.
     */
    private final DBHelper db = AppController.getInstance().getDBHelper();

    @Before
    public void openTheHomePage() throws Exception {
        SampleServer.start();
        Screens.playAnyAudioAsOneMinute();
        // The settings test shows this switch backs isAutoScroll, so every test here runs with
        // auto scroll on. commit() writes synchronously, so the value is stored before the
        // activity is built on the next line.
        PreferenceManager.getDefaultSharedPreferences(AppController.getInstance()).edit().putBoolean("example_switch", true).commit();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Both the list and its adapter must exist, because openRow calls getAdapter().getView
        // right away.
        Screens.idleUntil(() -> homeList() != null && homeList().getAdapter() != null);
    }

    private ListView homeList() {
        return Screens.homeList(activity);
    }

    private EpisodeDetailFragment detail() {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.content);
        // Returns null while any other fragment occupies R.id.content, so wait conditions can poll
        // until the detail screen has replaced the home page.
        return fragment instanceof EpisodeDetailFragment ? (EpisodeDetailFragment) fragment : null;
    }

    private EpisodeDetailFragment openRow(int position) throws Exception {
        // getView with a null convertView builds a fresh row view, and performClick runs that
        // row's click handler.
        homeList().getAdapter().getView(position, null, homeList()).performClick();
        // The wait also covers episodeRowListView because every caller reads the transcript list
        // at once.
        Screens.idleUntil(() -> detail() != null && detail().episodeRowListView != null);
        return detail();
    }

    private static ListView list(EpisodeDetailFragment fragment, int id) {
        return fragment.getView().findViewById(id);
    }

    private static TextView textLine(ListView rows, int position) {
        // Walks the row layout by fixed index: the parent of play_row is the row container, its
        // child 1 holds the text area, and the first child of that area's first LinearLayout is
        // the TextView. Any reordering of the row layout changes what this returns.
        ViewGroup textRow = (ViewGroup) ((ViewGroup) rows.getAdapter().getView(position, null, rows).findViewById(R.id.play_row).getParent()).getChildAt(1);
        return (TextView) ((LinearLayout) textRow.getChildAt(0)).getChildAt(0);
    }

    @Test
    public void aRowOpensTheEpisodeWithItsPagesAndTheListLoadsAnother() throws Exception {
        // Row 2 of the sample home list is episode "101", as the next assertion checks.
        EpisodeDetailFragment fragment = openRow(2);

        assertEquals("101", activity.currentEpisode.getId());
        // For this sample the episode list and the transcript list each have four entries.
        assertEquals(4, list(fragment, R.id.episodesListview).getAdapter().getCount());
        assertEquals(4, list(fragment, R.id.episoderowListview).getAdapter().getCount());
        Screens.idleUntil(() -> ((TextView) activity.findViewById(R.id.tvSummaryContent)) != null);
        assertEquals("How to talk about things that started in the past and still matter now.",
                ((TextView) activity.findViewById(R.id.tvSummaryContent)).getText().toString());
        // The player already has episode 101 as its current audio when the page opens, before
        // anything is pressed.
        assertEquals("101", fragment.getView().<JcPlayerView>findViewById(R.id.jcplayer).getCurrentAudio().getId());

        ListView episodes = list(fragment, R.id.episodesListview);
        // Clicking entry 0 of the episode list switches the screen to episode 109, and the player
        // follows it.
        episodes.getAdapter().getView(0, null, episodes).performClick();
        Screens.idleUntil(() -> "109".equals(activity.currentEpisode.getId()));
        assertEquals("109", fragment.getView().<JcPlayerView>findViewById(R.id.jcplayer).getCurrentAudio().getId());
    }

    @Test
    public void transcriptRowsDrawTablesLinkWordsAndFollowThePlayer() throws Exception {
        EpisodeDetailFragment fragment = openRow(2);
        ListView rows = list(fragment, R.id.episoderowListview);

        // Transcript row 2 holds a TableLayout where other rows hold a text line.
        ViewGroup tableRow = (ViewGroup) rows.getAdapter().getView(2, null, rows).findViewById(R.id.play_row).getParent();
        assertTrue(((ViewGroup) tableRow.getChildAt(1)).getChildAt(0) instanceof TableLayout);

        TextView line = textLine(rows, 1);
        assertEquals("Today we look at one verb tense, the present perfect.", line.getText().toString());
        Spanned text = (Spanned) line.getText();
        ClickableSpan[] links = text.getSpans(0, line.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        // The single link covers " tense", including the leading space, not just the word.
        assertEquals(" tense", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        // Calling onClick on the span directly opens the word dialog, which getLatestDialog then
        // returns.
        links[0].onClick(line);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("the form of a verb that shows time", ((TextView) dialog.findViewById(R.id.mean)).getText().toString());
        // The love button toggles: the first click stores the word with its episode name, the
        // second removes it, and the third stores it again before the dialog closes.
        dialog.findViewById(R.id.love).performClick();
        assertEquals("Using the Present Perfect", db.getVocabularyByName("tense", "101").getEpisodeName());
        dialog.findViewById(R.id.love).performClick();
        assertNull(db.getVocabularyByName("tense", "101"));
        dialog.findViewById(R.id.love).performClick();
        dialog.dismiss();
        // Reopening the dialog shows the loved icon, so the dialog takes its icon from the stored
        // state rather than keeping it per dialog.
        links[0].onClick(line);
        assertEquals(R.drawable.loved, loveIcon(ShadowDialog.getLatestDialog()));
        ShadowDialog.getLatestDialog().findViewById(R.id.love).performClick();
        ShadowDialog.getLatestDialog().dismiss();
        links[0].onClick(line);
        assertEquals(R.drawable.love, loveIcon(ShadowDialog.getLatestDialog()));

        // Queued main-looper work is drained first, then row 1's play button is clicked and the
        // clock is moved 2100 ms before the highlight is read.
        shadowOf(Looper.getMainLooper()).idle();
        rows.getAdapter().getView(1, null, rows).findViewById(R.id.play_row).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        View highlighted = fragment.getViewColorByPosition(1, fragment.episodeRowListView);
        // The highlighted row must have this exact ARGB background, and the cast requires the
        // background to be a ColorDrawable.
        assertEquals(0xFFD3DAE0, ((ColorDrawable) highlighted.getBackground()).getColor());
    }

    private static int loveIcon(Dialog dialog) {
        // getCreatedFromResId reports which drawable resource the button image came from, so icon
        // checks compare resource ids instead of pixels.
        return shadowOf(((ImageButton) dialog.findViewById(R.id.love)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theVocabularyPageSavesAndRemovesAWordForTheEpisode() throws Exception {
        openRow(2);
        Screens.idleUntil(() -> activity.findViewById(R.id.listVocab) != null);
        ListView words = activity.findViewById(R.id.listVocab);
        ImageButton heart = words.getAdapter().getView(0, null, words).findViewById(R.id.love);

        heart.performClick();
        Vocabulary saved = db.getVocabularyByName("tense", "101");
        // A word saved from the vocabulary page also records the episode's category, "EG" here.
        assertEquals("EG", saved.getEpisodeCategory());
        heart.performClick();
        assertNull(db.getVocabularyByName("tense", "101"));
    }

    @Test
    public void downloadStoresTheAudioForThePlaylistAndDeleteRestoresTheOriginalUrl() throws Exception {
        EpisodeDetailFragment fragment = openRow(2);
        // A finished download is expected at VOA/<id>.mp3 inside the app's files directory.
        File audio = new File(activity.getFilesDir(), "VOA/101.mp3");

        // The paused executor holds the AsyncTask's background work, so the progress dialog can be
        // cancelled before any download code runs.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        fragment.getView().findViewById(R.id.download).performClick();
        // The wake lock is captured now so the test can wait until it is released after the
        // cancelled download.
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        activity.progressDialogDownload.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        background.runAll();
        // Restoring the default executor lets the second download further down run normally.
        ShadowPausedAsyncTask.overrideExecutor(null);
        Screens.idleUntil(() -> !wakeLock.isHeld());
        // After the cancelled download the episode is still not marked as downloaded.
        assertFalse(db.getEpisode("101").getDownLoad());

        fragment.getView().findViewById(R.id.download).performClick();
        Screens.idleUntil(() -> db.getEpisode("101").getDownLoad());
        assertTrue(audio.exists());
        // A completed download stores the local file path as the file URL and swaps the button
        // image to the delete icon.
        assertEquals(audio.getAbsolutePath(), db.getEpisode("101").getFileUrl());
        ImageButton download = fragment.getView().findViewById(R.id.download);
        assertEquals(R.drawable.delete, shadowOf(download.getDrawable()).getCreatedFromResId());

        // Two back key-ups in a row leave the detail screen for the home tabs, as
        // backTwiceWithinThreeSecondsReturnsToTheHomeTabs shows.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Screens.idleUntil(() -> detail() == null && homeList() != null && homeList().getAdapter() != null);
        // The row of episode 101 is looked up by id instead of assuming position 2 in the rebuilt
        // home list.
        int position = 0;
        while (!"101".equals(((Episode) homeList().getAdapter().getItem(position)).getId())) position++;
        fragment = openRow(position);
        // When reopened after the download, the player points at the local file.
        assertEquals(audio.getAbsolutePath(), fragment.getView().<JcPlayerView>findViewById(R.id.jcplayer).getCurrentAudio().getPath());

        // Screens.restore returns a new activity, so the activity and fragment are looked up again
        // and the player is checked to still hold episode 101.
        activity = Screens.restore(controller);
        Screens.idleUntil(() -> detail() != null && detail().episodeRowListView != null);
        fragment = detail();
        JcPlayerView player = fragment.getView().findViewById(R.id.jcplayer);
        assertEquals("101", player.getCurrentAudio().getId());

        fragment.getView().findViewById(R.id.download).performClick();
        // With the audio on disk, the download button asks for confirmation, and the positive
        // button deletes the file.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(audio.exists());
        Episode stored = db.getEpisode("101");
        assertFalse(stored.getDownLoad());
        // Deleting restores the server URL both in the database and in the player's current audio.
        assertEquals("https://api.example/files/audio/lesson.mp3", stored.getFileUrl());
        assertEquals("https://api.example/files/audio/lesson.mp3", player.getCurrentAudio().getPath());

        // Pointing the episode at a file the server does not have makes the download fail with
        // this toast and leaves no file behind.
        activity.currentEpisode.setFileUrl("https://api.example/files/audio/missing-101.mp3");
        fragment.getView().findViewById(R.id.download).performClick();
        Screens.idleUntil(() -> "Download error: false".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(audio.exists());
    }

    @Test
    public void theSettingsScreenWritesWhatTheAppReadsAndTheLargestTextSizesTheTranscript() throws Exception {
        Screens.choose(activity, "Settings");
        // Robolectric records the started intent instead of launching the activity, so the test
        // builds SettingsActivity from that intent.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started).setup().get();
        ((ListPreference) settings.findPreference("example_list")).setValue("2");
        ((SwitchPreference) settings.findPreference("example_switch")).setChecked(false);
        ((ListPreference) settings.findPreference("sync_data")).setValue("1");
        // Turning off "example_switch" gives isAutoScroll false, and sync_data "1" gives sync
        // source 1.
        assertFalse(Utils.getUserSettings().isAutoScroll());
        assertEquals(1, Utils.getUserSettings().getSyncSource());

        TextView line = textLine(list(openRow(2), R.id.episoderowListview), 1);
        // List value "2" makes the transcript text 16 sp. getTextSize returns pixels, 16 ×
        // scaledDensity, so at a scaled density of 2 that is 32 px. The 0.01 delta absorbs float
        // rounding.
        assertEquals(16 * activity.getResources().getDisplayMetrics().scaledDensity, line.getTextSize(), 0.01);
    }

    @Test
    public void backTwiceWithinThreeSecondsReturnsToTheHomeTabs() throws Exception {
        EpisodeDetailFragment fragment = openRow(0);
        View root = fragment.getView();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);

        // A single back press followed by four idle seconds, which is past the three-second
        // window, keeps the detail screen. Two presses in a row then return to
        // EpisodeCategoryFragment.
        root.dispatchKeyEvent(back);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNotNull(detail());
        root.dispatchKeyEvent(back);
        root.dispatchKeyEvent(back);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content) instanceof EpisodeCategoryFragment);
    }
}
