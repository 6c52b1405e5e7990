/*
 * Builds the home panel from the saved preferences. It loads the chosen group's week, labels it,
 * and places a SelectedFragment with both as arguments into home_container. The static readers are
 * shared with AlarmReceiver, so the screen and the alarms read the same week.
 */
package com.evvotia.peace.loadsheddingschedule.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvotia.peace.loadsheddingschedule.R;
import com.evvotia.peace.loadsheddingschedule.helper.Schedule;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Shows today's state for the group and type chosen in Settings, through a SelectedFragment.
 */
public class HomeFragment extends Fragment {

    public static final String MyPREFERENCES = "Schedule";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);

        SharedPreferences sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        Bundle arguments = new Bundle();
        // The week travels as a Serializable, which is why Schedule and SingleDay implement it.
        arguments.putSerializable("groupList", storedWeek(sharedpreferences));
        arguments.putString("group", "Group " + (storedGroup(sharedpreferences) + 1));

        Fragment fragment = new SelectedFragment();
        fragment.setArguments(arguments);
        // Replace, not add, so a recreated view holds one SelectedFragment instead of stacking
        // another.
        getChildFragmentManager().beginTransaction().replace(R.id.home_container, fragment).commit();

        return rootView;
    }

    /**
     * The stored group index, 0 to 6, read as MainActivity.setRealAlarm reads it.
     */
    public static int storedGroup(SharedPreferences sharedpreferences) {
        // The index is stored as text and may carry a fraction: "1" or "1.0" both round to 1,
        // meaning Group 2. A missing value gives 0, and non-numeric text throws
        // NumberFormatException.
        return Math.round(Float.parseFloat(sharedpreferences.getString("group", "0")));
    }

    /**
     * The chosen group's week that Gson stored: Sgroup<n> when "type" is "1", else group<n>.
     */
    public static ArrayList<Schedule> storedWeek(SharedPreferences sharedpreferences) {
        // For type "1" and group "2" the key is "Sgroup3"; any other type, including a missing
        // one, picks "group3".
        String key = (sharedpreferences.getString("type", "").equals("1") ? "Sgroup" : "group") + (storedGroup(sharedpreferences) + 1);
        return new Gson().fromJson(sharedpreferences.getString(key, ""), new TypeToken<ArrayList<Schedule>>() {
        }.getType());
    }
}
