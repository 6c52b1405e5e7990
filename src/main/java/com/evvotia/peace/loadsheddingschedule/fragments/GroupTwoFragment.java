/*
 * Shows a group's weekly load-shedding schedule in a list. onCreateView picks the special or the
 * normal schedule JSON from the "Schedule" preferences, according to the stored "type".
 * parseresponse turns that JSON into one Schedule per day, reorders the week and hands it to a
 * GroupAdapter on the recycler view. parseresponse writes to recyclerView, so it must run after
 * onCreateView has looked that view up.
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
import com.evvotia.peace.loadsheddingschedule.helper.GroupHelper;
import com.evvotia.peace.loadsheddingschedule.helper.Schedule;
import com.evvotia.peace.loadsheddingschedule.helper.SingleDay;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupTwoFragment extends Fragment {

    public static final String TAG = "MainActivity";
    /**
     * groupList holds the days in JSON order, while group2List holds the same Schedule objects in
     * display order and is the list the adapter shows.
     */
    private ArrayList<Schedule> groupList = new ArrayList<>();
    private ArrayList<Schedule> group2List = new ArrayList<>();
    public RecyclerView recyclerView;
    public GroupAdapter groupAdapter;
    /**
     * These are the keys of each day's shift array, Sunday first; day[i] is looked up in the i-th
     * element of "data".
     */
    private String[] day = {"Su", "M", "Tu", "W", "Th", "F", "Sa"};

    public static final String MyPREFERENCES = "Schedule";
    SharedPreferences sharedpreferences;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_group_two, container, false);


        recyclerView = rootView.findViewById(R.id.recycler_view);

        sharedpreferences = getActivity().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

        // A stored type of "1" selects the special schedule; any other value, including none, uses
        // the normal one.
        if(sharedpreferences.getString("type","").equals("1"))
        {
            parseresponse(sharedpreferences.getString("SpecialSchedule", ""));

        }
        else
        {
            parseresponse(sharedpreferences.getString("Schedule","") );
        }


        return rootView;
    }


    public void parseresponse(String response) {
        JSONObject jsonObject, scheduleObject, singleday;
        // Both lists are cleared so that a rebuilt view does not show the week twice.
        groupList.clear();
        group2List.clear();
        JSONArray jsonArray, dayArray;

        ArrayList<SingleDay> singleDayArrayList = new ArrayList<>();


        GroupHelper groupHelper = new GroupHelper();
        try {
            jsonObject = new JSONObject(response);
            jsonArray = jsonObject.getJSONArray("data");

            // Exactly seven elements of "data" are read. With fewer, getJSONObject throws and the
            // catch runs, so group2List stays empty and the list shows nothing; an empty stored
            // string ends the same way.
            for (int i = 0; i < 7; i++) {
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                scheduleObject = jsonObject1.getJSONObject("schedule");

                dayArray = scheduleObject.getJSONArray(day[i]);

                Schedule schedule = new Schedule();

                // A new list is made for each day, so each Schedule keeps only its own shifts.
                singleDayArrayList = new ArrayList<>();
                for (int j = 0; j < dayArray.length(); j++) {
                    SingleDay singleDay = new SingleDay();

                    singleday = dayArray.getJSONObject(j);

                    singleDay.setFrom(singleday.getString("from"));
                    singleDay.setTo(singleday.getString("to"));

                    singleDayArrayList.add(singleDay);

                }

                schedule.setSingleDayList(singleDayArrayList);
                groupList.add(schedule);

            }

            // With seven days groupSize is 6. The first loop copies index 6 only and the second
            // copies indexes 0 to 5, giving the order 6,0,1,2,3,4,5.
            int groupSize = groupList.size() - 1;


            // rotate the week so that the last day comes first
            for (int k = groupSize; k < groupList.size(); k++) {
                group2List.add(groupList.get(k));
            }


            for (int l = 0; l < groupSize; l++) {
                group2List.add(groupList.get(l));
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This runs after the catch too, so the adapter is attached even when parsing failed and
        // shows whatever group2List holds.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        groupAdapter = new GroupAdapter(group2List,getActivity());
        recyclerView.setAdapter(groupAdapter);


    }


}
