package com.welneren.listeningskills;

import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.welneren.listeningskills.fragment.EpisodeFragment;
import com.welneren.listeningskills.fragment.HomeFragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Helpers that drive the app's screens as a user would. */
public final class Screens {
    private Screens() {
    }

    /** Runs the main looper until the condition holds, for up to 20 seconds. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Picks the toolbar menu item with this title. */
    public static void choose(MainActivity activity, String title) {
        activity.onOptionsItemSelected(menuItem(activity, title));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static MenuItem menuItem(MainActivity activity, String title) {
        shadowOf(Looper.getMainLooper()).idle();
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (title.equals(menu.getItem(i).getTitle().toString())) return menu.getItem(i);
        }
        throw new AssertionError("no menu item " + title);
    }

    /** The tab pages of the screen shown, which belong to it, or none. */
    public static List<Fragment> pages(MainActivity activity) {
        Fragment screen = activity.getSupportFragmentManager().findFragmentById(R.id.content);
        return screen == null || screen.getHost() == null ? Collections.<Fragment>emptyList() : screen.getChildFragmentManager().getFragments();
    }

    /** The list of the HomeFragment on the tab the user sees, or null before it is made. */
    public static ListView homeList(MainActivity activity) {
        for (Fragment fragment : pages(activity)) {
            if (fragment instanceof HomeFragment && fragment.isVisible() && fragment.getUserVisibleHint()) {
                return fragment.getView().findViewById(R.id.home_list);
            }
        }
        return null;
    }

    /** The fragment of the "recent views" tab. */
    public static EpisodeFragment recentViews(MainActivity activity) {
        EpisodeFragment recent = null;
        for (Fragment fragment : pages(activity)) {
            if (fragment instanceof EpisodeFragment) recent = (EpisodeFragment) fragment;
        }
        return recent;
    }

    /** The activity as Android brings it back after its process ended: its saved state goes through a Parcel. */
    public static MainActivity restore(ActivityController<MainActivity> controller) {
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle restored = Bundle.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        controller.pause().stop().destroy();
        return Robolectric.buildActivity(MainActivity.class).setup(restored).get();
    }

    /** Robolectric's MediaPlayer then plays any source as one minute of audio, prepared at once. */
    public static void playAnyAudioAsOneMinute() {
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                return new ShadowMediaPlayer.MediaInfo(60000, 0);
            }
        });
    }
}
