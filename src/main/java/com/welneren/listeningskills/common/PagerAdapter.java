/*
 * Feeds a ViewPager from a list of fragments supplied by the caller. getItem and getCount read
 * that list directly, so only the three-argument constructor leaves the adapter usable, and add
 * appends to the caller's own list object. The static pos is shared by every instance.
 */
package com.welneren.listeningskills.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class PagerAdapter extends FragmentStatePagerAdapter {

    // List of fragments which are going to set in the ViewPager widget.
    private List<Fragment> listFragments;
    private Context context;
    public static int pos ;

    public PagerAdapter(FragmentManager fm) {
        super(fm);
    }
    public PagerAdapter(Context context, FragmentManager fm, List<Fragment> listFragments) {
        super(fm);
        this.listFragments = listFragments;
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        return listFragments.get(position);
    }

    public static int getPos()
    {
        return pos;
    }
    @Override
    public int getCount() {
        return listFragments.size();
    }

    /**
     * Leaving this empty means saved pager state is ignored, so pages come from listFragments on
     * recreation.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        // Intentionally does not restore any state.
    }

    // Method to add new fragment in the listFragments.
    public void add(Class<Fragment> fragment, String tag, Bundle params) {
        // Creates the fragment by class name with params as its arguments and appends it at the
        // end of the list.
        listFragments.add(Fragment.instantiate(context, fragment.getName(), params));
    }
    /**
     * Stores the position in the shared static field that getPos returns.
     */
    public static void setPos(int p){
        pos = p;
    }
}
