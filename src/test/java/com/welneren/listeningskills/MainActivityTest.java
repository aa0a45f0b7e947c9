package com.welneren.listeningskills;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.SwitchPreference;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welneren.listeningskills.common.AppController;
import com.welneren.listeningskills.common.RemoteConfig;
import com.welneren.listeningskills.common.Utils;
import com.welneren.listeningskills.database.DBHelper;
import com.welneren.listeningskills.fragment.EpisodeFragment;
import com.welneren.listeningskills.model.Episode;
import com.welneren.listeningskills.model.UserConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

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
        AppController.getInstance().getDBHelper().insertEpisode(stored, false, false);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("New episodes", tabs.getTabAt(0).getText());
        assertEquals("recent views", tabs.getTabAt(1).getText());

        activity.viewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        EpisodeFragment recent = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof EpisodeFragment) recent = (EpisodeFragment) fragment;
        }
        ListView list = recent.getListView();
        assertEquals(1, list.getAdapter().getCount());
        TextView title = list.getAdapter().getView(0, null, list).findViewById(R.id.row_title);
        assertEquals("A stored episode", title.getText().toString());
    }

    private static List<String> tabTitles(MainActivity activity) {
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        return titles;
    }

    @Test
    public void eachCategoryOfTheMenuGetsItsTabs() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        Screens.choose(activity, "Everyday Grammar");
        int year = Calendar.getInstance().get(Calendar.YEAR);
        List<String> years = tabTitles(activity);
        assertEquals(year - 2016, years.size());
        assertEquals(String.valueOf(year), years.get(0));
        assertEquals("2017", years.get(years.size() - 1));

        Screens.choose(activity, "As It Is & US History");
        assertEquals(Arrays.asList("As It Is", "US History"), tabTitles(activity));
        Screens.choose(activity, "America's Presidents, Stories & Parks");
        assertEquals(Arrays.asList("America's Presidents", "American Stories", "National Parks"), tabTitles(activity));
        Screens.choose(activity, "What's Trending Today");
        assertEquals(Arrays.asList(""), tabTitles(activity));
    }

    @Test
    public void theFirstStartMovesTheOldPreferencesIntoTheDatabase() throws Exception {
        Context context = AppController.getInstance();
        File folder = new File(context.getFilesDir(), "VOA");
        folder.mkdirs();
        FileOutputStream transcript = new FileOutputStream(new File(folder, "TRANSCRIPT_301.txt"));
        transcript.write("[1000][2000]An old transcript".getBytes("UTF-8"));
        transcript.close();
        SharedPreferences old = context.getSharedPreferences("MainActivity", Context.MODE_PRIVATE);
        old.edit().putString("EPISODE_DOWNLOAD", "301_Rivers").putString("EPISODE_FAVOURITE", "301_Rivers;302_Mountains")
                .putString("YOUR_VOCABULARY", "valley:low land between hills").commit();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.idleUntil(() -> "true".equals(old.getString("MIGRADE_DATA", "")));

        DBHelper db = AppController.getInstance().getDBHelper();
        Episode rivers = db.getEpisode("301");
        assertTrue(rivers.getDownLoad());
        assertTrue(rivers.getFavourite());
        assertEquals("[1000][2000]An old transcript", rivers.getTranscript());
        assertTrue(db.getEpisode("302").getFavourite());
        assertEquals("low land between hills", db.getVocabularyByName("valley").getMean());
        assertFalse(old.contains("EPISODE_DOWNLOAD"));
        assertFalse(new File(folder, "TRANSCRIPT_301.txt").exists());
        assertEquals("Complete migrate data", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startReadsTheRemoteConfigDefaults() {
        Robolectric.buildActivity(MainActivity.class).setup();

        assertEquals("https://api.example/odata/", RemoteConfig.getInstance().getApi());
        assertEquals("ADMOB", RemoteConfig.getInstance().getAdsType());
    }

    @Test
    public void settingsOpenFromTheMenuAndHoldTheKeysTheAppReads() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.choose(activity, "Settings");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started).setup().get();
        ListPreference textSize = (ListPreference) settings.findPreference("example_list");
        textSize.setValue("2");
        ((SwitchPreference) settings.findPreference("example_switch")).setChecked(true);
        ((ListPreference) settings.findPreference("sync_data")).setValue("1");

        UserConfig config = Utils.getUserSettings();
        assertEquals(16, config.getTextSize());
        assertTrue(config.isAutoScroll());
        assertEquals(1, config.getSyncSource());
    }

    @Test
    public void deleteOnARecentRowRemovesTheAudioAndRestoresTheUrl() throws Exception {
        Context context = AppController.getInstance();
        File audio = new File(context.getFilesDir(), "VOA/702.mp3");
        audio.getParentFile().mkdirs();
        new FileOutputStream(audio).close();
        Episode episode = new Episode();
        episode.setId("702");
        episode.setFileUrl("https://api.example/files/audio/lesson.mp3");
        DBHelper db = AppController.getInstance().getDBHelper();
        db.insertEpisode(episode, true, false);
        episode.setFileUrl(audio.getAbsolutePath());
        db.updateEpisode(episode, true, true);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        EpisodeFragment recent = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof EpisodeFragment) recent = (EpisodeFragment) fragment;
        }
        ListView list = recent.getListView();
        View delete = list.getAdapter().getView(0, null, list).findViewById(R.id.btndelete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();

        assertFalse(audio.exists());
        Episode stored = db.getEpisode("702");
        assertFalse(stored.getDownLoad());
        assertTrue(stored.getFavourite());
        assertEquals("https://api.example/files/audio/lesson.mp3", stored.getFileUrl());
    }
}
