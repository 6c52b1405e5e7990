/*
 * Shows one group's weekly schedule in its stored order, Sunday first. onCreateView reads the
 * schedule JSON from the "Schedule" preferences, choosing SpecialSchedule when type is "1". It
 * runs parseresponse to fill group1List with one Schedule per weekday, then attaches a
 * GroupAdapter over that list. Unlike parseresponse in the other group fragments, this one touches
 * no views.
 */
package com.evvotia.peace.loadsheddingschedule.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvotia.peace.loadsheddingschedule.R;
import com.evvotia.peace.loadsheddingschedule.adapter.GroupAdapter;
import com.evvotia.peace.loadsheddingschedule.helper.Schedule;
import com.evvotia.peace.loadsheddingschedule.helper.SingleDay;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupOneFragment extends Fragment {

        public RecyclerView recyclerView;
        public GroupAdapter groupAdapter;
        private ArrayList<Schedule> groupList = new ArrayList<>();
        private ArrayList<Schedule> group1List = new ArrayList<>();


        private String[] day = {"Su", "M", "Tu", "W", "Th", "F", "Sa"};
        public static final String MyPREFERENCES = "Schedule";
        public static final String TAG = "MainActivity";
        SharedPreferences sharedpreferences;


        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_group_one, container, false);

            recyclerView = rootView.findViewById(R.id.recycler_view);

            sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

            // Any type but "1", including the "" returned when it is missing, reads the regular
            // Schedule key. A missing schedule string yields "", which fails to parse.
            if (sharedpreferences.getString("type", "").equals("1")) {
                parseresponse(sharedpreferences.getString("SpecialSchedule", ""));
            } else {
                parseresponse(sharedpreferences.getString("Schedule", ""));
            }

            // The adapter is wired here after parsing, so a later standalone call to parseresponse
            // refills group1List without notifying the adapter that already holds it.
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            groupAdapter = new GroupAdapter(group1List, getActivity());
            recyclerView.setAdapter(groupAdapter);


            return rootView;
        }

        public void parseresponse(String response) {
            // The fields persist across view recreation, so clearing them prevents a second call
            // from doubling the week.
            groupList.clear();
            group1List.clear();

            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONArray jsonArray = jsonObject.getJSONArray("data");

                // Reads data entries 0 to 6, each holding its day under day[i] ("Su" for 0 up to
                // "Sa" for 6). A shorter array throws JSONException.
                for (int i = 0; i < 7; i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    JSONObject scheduleObject = jsonObject1.getJSONObject("schedule");
                    JSONArray dayArray = scheduleObject.getJSONArray(day[i]);


                    Schedule schedule = new Schedule();
                    ArrayList<SingleDay> singleDayArrayList = new ArrayList<>();

                    // A day with no time slots still adds a Schedule, whose list of slots is
                    // empty.
                    for (int j = 0; j < dayArray.length(); j++) {

                        SingleDay singleDay = new SingleDay();
                        JSONObject singleday = dayArray.getJSONObject(j);

                        singleDay.setFrom(singleday.getString("from"));
                        singleDay.setTo(singleday.getString("to"));
                        singleDayArrayList.add(singleDay);
                    }
                    schedule.setSingleDayList(singleDayArrayList);


                    groupList.add(schedule);

                }

                // Rotate the week so this group's list starts at index 7 - RotationNumber
                int RotationNumber = 0;

                // With RotationNumber 0, this loop starts at 7 and runs zero times, so groupList
                // keeps its seven entries.
                for (int i = 7 - RotationNumber; i < 7; i++) {
                    groupList.add(groupList.get(i));
                }

                // This loop copies all indices 0 to 6, so group1List matches groupList in order,
                // Sunday through Saturday.
                for (int i = 0; i < 7 - RotationNumber; i++) {
                    group1List.add(groupList.get(i));
                }


            } catch (JSONException e) {
                // A failure stops before the copy, leaving group1List empty, so the adapter
                // attached in onCreateView shows no rows.
                e.printStackTrace();
            }


        }
}
