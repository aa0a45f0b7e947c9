package com.welneren.listeningskills;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.welneren.listeningskills.common.AppController;
import com.welneren.listeningskills.fragment.EpisodeFragment;
import com.welneren.listeningskills.model.Episode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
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
}
