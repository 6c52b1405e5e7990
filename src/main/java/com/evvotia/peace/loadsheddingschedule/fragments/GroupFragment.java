/*
 * Shows a swipeable pager of seven pages, one per load-shedding group. Each page is a separate
 * group fragment, created on demand and titled by its one-based number.
 */
package com.evvotia.peace.loadsheddingschedule.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvotia.peace.loadsheddingschedule.R;

/**
 * Pages through the weeks of groups 1 to 7.
 */
public class GroupFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_group, container, false);

        ViewPager viewPager = rootView.findViewById(R.id.viewpager);
        // The pages are fragments nested inside this one, so the child fragment manager runs them,
        // not the activity's manager.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new GroupOneFragment();
                    case 1:
                        return new GroupTwoFragment();
                    case 2:
                        return new GroupThreeFragment();
                    case 3:
                        return new GroupFourFragment();
                    case 4:
                        return new GroupFiveFragment();
                    case 5:
                        return new GroupSixFragment();
                    // Any position outside 0 to 5 lands here; with a count of 7, that is only
                    // position 6.
                    default:
                        return new GroupSevenFragment();
                }
            }

            @Override
            public int getCount() {
                return 7;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Positions are zero-based, so position 0 is titled "Group 1" and position 6
                // "Group 7".
                return "Group " + (position + 1);
            }
        });

        return rootView;
    }
}
