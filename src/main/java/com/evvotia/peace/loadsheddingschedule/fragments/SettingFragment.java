/*
 * Lets the user pick a group and a schedule type with two spinners, and stores the choice in the
 * "Schedule" preferences. Each spinner is first set to its stored index, and each later selection
 * writes the chosen position back as a string. The stored "type" is what GroupTwoFragment reads to
 * choose between the normal and the special schedule.
 */
package com.evvotia.peace.loadsheddingschedule.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.evvotia.peace.loadsheddingschedule.R;
import com.evvotia.peace.loadsheddingschedule.helper.GroupHelper;
import com.evvotia.peace.loadsheddingschedule.helper.Schedule;

import java.util.ArrayList;

public class SettingFragment extends Fragment {
    GroupHelper groupHelper;
    SharedPreferences sharedpreferences;
    public static final String MyPREFERENCES = "Schedule";
    /**
     * Holds the stored value for each spinner position: position i is saved as the string of i.
     * For this to work, group_int must have as many entries as the group labels (seven), and
     * type_int as many as the type labels (two).
     */
    String[] group_int = {
            "0",
            "1",
            "2",
            "3",
            "4",
            "5",
            "6",

    };
    String[] type_int = {
            "0",
            "1",


    };

    private ArrayList<Schedule> groupList=new ArrayList<>();
    private String[] day = { "Su", "M", "Tu", "W", "Th", "F", "Sa" };


    Spinner groupspinner,typespinner;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_setting, container, false);

        Spinner groupspinner = rootView.findViewById(R.id.groupspinner);
        Spinner typespinner = rootView.findViewById(R.id.typespinner);

        // The labels are shown in this order, and a label's position is the index saved through
        // group_int.
        String[] group = {
                "Group 1",
                "Group2",
                "Group3",
                "Group4",
                "Group5",
                "Group6",
                "Group7",
        };

        String[] type = {
                "Normal",
                "Special",


        };


        ArrayAdapter<String> adapter1 = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, group);
        ArrayAdapter<String> typeadapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, type);


        typespinner.setAdapter(typeadapter);
        groupspinner.setAdapter(adapter1);

        sharedpreferences=getActivity().getSharedPreferences(MyPREFERENCES,Context.MODE_PRIVATE);


         // The stored string is parsed as a float and rounded, so "3" and "3.0" both select
         // position 3. With nothing stored, the default "0" selects the first entry.
         groupspinner.setSelection(Math.round(Float.parseFloat(sharedpreferences.getString("group","0"))));
         typespinner.setSelection(Math.round(Float.parseFloat(sharedpreferences.getString("type","0"))));



        typespinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // commit stores the change synchronously and returns only after it has been
                // written.
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("type",type_int[position]);
                editor.commit();


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

        groupspinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


                SharedPreferences.Editor editor = sharedpreferences.edit();
                // Saves the position as "0" to "6", the same form the restore above reads back.
                editor.putString("group",group_int[position]);
                editor.commit();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

        return rootView;

    }



}
