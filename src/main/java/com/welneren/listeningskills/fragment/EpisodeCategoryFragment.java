/*
 * Hosts a tabbed ViewPager whose pages depend on the "category" argument. Five categories get one
 * tab per year from the current year back to 2017. The home page gets a new-episodes tab and a
 * recent-views tab, OTHER and APRO get fixed sub-category tabs, and any other value gets a single
 * page. Each time the view is created it reads a flag from the activity's preferences. Unless the
 * flag reads true, it starts a MigradeDataRequest, whose callback stores the result. The pager is
 * placed on MainActivity's viewPager field, and the tabs are bound only after the adapter is set.
 */
package com.welneren.listeningskills.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.welneren.listeningskills.MainActivity;
import com.welneren.listeningskills.R;
import com.welneren.listeningskills.baseclass.MigradeDataRequest;
import com.welneren.listeningskills.common.Enumaration;
import com.welneren.listeningskills.interfaces.onMigradeDataComplete;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class EpisodeCategoryFragment extends Fragment implements onMigradeDataComplete {
    /**
     * Holds the hosting activity cast to MainActivity, so hosting this fragment in any other
     * activity fails with a ClassCastException.
     */
    MainActivity context;

    /**
     * Used when no arguments are supplied; otherwise it is replaced by the "category" argument.
     */
    public String Category = "HomePage";
    TabLayout tabLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this fragment instance, and therefore its fields, across configuration changes
        // such as rotation.
        setRetainInstance(true);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        context = (MainActivity) getActivity();
        View rootView = inflater.inflate(R.layout.fragment_episode_category, container, false);
        // This runs on every view creation until the stored flag reads true. A failed run stores
        // "false", so the next view creation tries again.
        Boolean isMigradeData = checkIsMigradeData();
        if(!isMigradeData){
            new MigradeDataRequest(context, this).execute();
        }

        Bundle arguments = this.getArguments();
        if (arguments != null) {
            // The category must be present here, because setupViewPager calls equals on it.
            Category =  arguments.getString("category");
        }

        // The pager is stored on the activity so that the activity's code works with the same
        // instance this fragment fills.
        context.viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        setupViewPager(context.viewPager, Category);

        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);
        // Binding after setupViewPager lets the tabs take their labels from the adapter's
        // getPageTitle.
        tabLayout.setupWithViewPager(context.viewPager);

        return rootView;
    }

    private void setupViewPager(ViewPager viewPager, String category) {

        // Pages are created with this fragment's child manager, so they belong to this screen and
        // go with it.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());

        Calendar cal = Calendar.getInstance();
        int currentYear = cal.get(Calendar.YEAR);

        // One HomeFragment per year, newest first, each given the category and its year. When the
        // current year is N the loop adds N − 2016 tabs. If the clock reports a year before 2017,
        // no tabs are added and the pager is empty.
        if(category.equals("AC") || category.equals("EDU") || category.equals("EG") || category.equals("HL") || category.equals("WS")){

            for (int i = currentYear; i >= 2017; i--) {

                Bundle bundle = new Bundle();

                bundle.putString("category", category);
                HomeFragment mainFragment = new HomeFragment();

                bundle.putInt("year", i);

                mainFragment.setArguments(bundle);
                adapter.addFrag(mainFragment, i + "");
            }
        }else if(category.equals("HomePage")){

            Bundle bundle = new Bundle();
            bundle.putString("category", category);
            HomeFragment prevFragment = new HomeFragment();
            prevFragment.setArguments(bundle);

            adapter.addFrag(prevFragment, "New episodes");

            Bundle bundle1 = new Bundle();
            bundle1.putString("category", "LOCAL");
            EpisodeFragment localFragment = new EpisodeFragment();
            localFragment.setArguments(bundle1);

            adapter.addFrag(localFragment, "recent views");
        }else if(category.equals("OTHER")){

            HomeFragment prevFragment = new HomeFragment();

            // OTHER shows two sub-category tabs, AIIS and UH, titled from string resources. The
            // prevFragment created above is never added.
            Bundle bundle1 = new Bundle();
            bundle1.putString("category", "AIIS");
            HomeFragment mainFragment1 = new HomeFragment();
            mainFragment1.setArguments(bundle1);
            adapter.addFrag(mainFragment1, getString(R.string.title_aiis));

            Bundle bundle2 = new Bundle();
            bundle2.putString("category", "UH");
            HomeFragment mainFragment2 = new HomeFragment();
            mainFragment2.setArguments(bundle2);
            adapter.addFrag(mainFragment2, getString(R.string.title_uh));

        }else if(category.equals("APRO")){

            // APRO shows three sub-category tabs, AP, AS and NP, in that order.
            Bundle bundle1 = new Bundle();
            bundle1.putString("category", "AP");
            HomeFragment mainFragment1 = new HomeFragment();
            mainFragment1.setArguments(bundle1);
            adapter.addFrag(mainFragment1, getString(R.string.title_ap));

            Bundle bundle2 = new Bundle();
            bundle2.putString("category", "AS");
            HomeFragment mainFragment2 = new HomeFragment();
            mainFragment2.setArguments(bundle2);
            adapter.addFrag(mainFragment2, getString(R.string.title_as));

            Bundle bundle3 = new Bundle();
            bundle3.putString("category", "NP");
            HomeFragment mainFragment3 = new HomeFragment();
            mainFragment3.setArguments(bundle3);
            adapter.addFrag(mainFragment3, getString(R.string.title_np));


        }else{

            // Any other category shows a single HomeFragment page with an empty title.
            Bundle bundle = new Bundle();
            bundle.putString("category", category);
            HomeFragment prevFragment = new HomeFragment();
            prevFragment.setArguments(bundle);

            adapter.addFrag(prevFragment, "");
        }

        viewPager.setAdapter(adapter);
    }

    @Override
    public void onMigradeDataComplete(Enumaration.MigradeDataStatus status) {
        if(getActivity() != null){
            SharedPreferences sharedPref = getActivity().getPreferences(Context.MODE_PRIVATE);
            if(sharedPref != null){
                if(status == Enumaration.MigradeDataStatus.ERROR){
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putString(getString(R.string.migrade_data), "false");
                    editor.commit();
                    Toast.makeText(getActivity(), "Migrate data error, please try again later!!!", Toast.LENGTH_LONG).show();
                }
                else {

                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putString(getString(R.string.migrade_data), "true");
                    editor.commit();

                    Toast.makeText(getActivity(), "Complete migrate data", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Reads the same activity-level preferences that onMigradeDataComplete writes. It returns true
     * only when the stored value is "true" in any letter case. A missing key gives "", so the
     * answer is false and migration runs again.
     */
    public Boolean checkIsMigradeData() {
        String value = "";
        SharedPreferences sharedPref = getActivity().getPreferences(Context.MODE_PRIVATE);
        value = sharedPref.getString(getString(R.string.migrade_data), "");

        if (value != "" && value.toUpperCase().equals("TRUE")) {
            return true;
        }else {
            return false;
        }
    }

    /**
     * Keeps fragments and titles in two lists that addFrag fills together, so the same index
     * matches a page to its title. Pages are built ahead of time, and getItem hands back those
     * instances.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting POSITION_NONE makes the pager treat every page as changed on
            // notifyDataSetChanged and rebuild them.
            return POSITION_NONE;
        }
    }
}
