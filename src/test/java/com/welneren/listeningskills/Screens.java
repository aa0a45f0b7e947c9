package com.welneren.listeningskills;

import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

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
}
