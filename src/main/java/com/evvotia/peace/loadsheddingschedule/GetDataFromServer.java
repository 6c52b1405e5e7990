/*
 * Fetches the general weekly schedule and stores it raw under Schedule and as seven rotated lists
 * under group1 to group7. It then passes control to GetDataForSpecial. BasicData starts
 * Loadshedding1 when the effective date is new or missing. The response listener saves, parses and
 * chains on whether or not parsing succeeded, while a request failure ends the chain.
 * parseresponse builds one Schedule per entry into groupList, then for each group refills
 * rotategrouplist and has saverotatedlist serialize it with Gson.
 */
package com.evvotia.peace.loadsheddingschedule;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.evvotia.peace.loadsheddingschedule.app.AppController;
import com.evvotia.peace.loadsheddingschedule.helper.Schedule;
import com.evvotia.peace.loadsheddingschedule.helper.SingleDay;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDataFromServer {

    SharedPreferences sharedpreferences;
    Context context;
    Activity activity;
    public static final String TAG = "MainActivity";
    public static final String MyPREFERENCES = "Schedule" ;
    /**
     * Holds seven Schedule entries after a successful parse, indexed in the order of data.
     */
    private ArrayList<Schedule> groupList = new ArrayList<Schedule>();
    private String[] day = {"Su","M","Tu","W","Th","F","Sa"};
    /**
     * Reused for all seven rotations; its contents matter only until saverotatedlist has turned
     * them into a string.
     */
    private ArrayList<Schedule> rotategrouplist = new ArrayList<Schedule>();

    public GetDataFromServer( Context context,Activity activity) {
        this.sharedpreferences = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        this.context = context;
        this.activity = activity;
    }

    public void Loadshedding1() {
        String tag_string_req = "string_req";
        StringRequest strReq = new StringRequest(Request.Method.GET,"http://nea.org.np/schedule/api-schedule.php?request=GENERAL", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, response);
                // Stored before parsing, so the raw text is kept even when parseresponse fails.
                saveToSharedPreference("Schedule",response);
                parseresponse(response);
                // Reached even after a parse failure, which has already removed effectivefromdate;
                // if the special fetch then succeeds, MainActivity still opens.
                GetDataForSpecial getDataForSpecial = new GetDataForSpecial(context,activity);
                getDataForSpecial.Loadshedding2();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure ends the chain here, so the special schedule is not fetched and
                // MainActivity is not started. The date is dropped so the next start fetches again.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                sharedpreferences.edit().remove("effectivefromdate").commit();
            }
        });

        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    public void saveToSharedPreference(String Group, String Value) {

            // Stores the value together with group=1 in one synchronous commit, as the other
            // schedule fetchers do.
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putString(Group, Value);
            editor.putString("group","1");
            editor.commit();
    }

    public void parseresponse(String response){
        // Fields persist between calls, so these clears keep a second parse from appending behind
        // the earlier seven entries.
        groupList.clear();
        rotategrouplist.clear();
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            // data must hold at least 7 entries, and entry i must carry the key day[i]. Otherwise
            // a JSONException skips every group write and drops the date, so the next start
            // fetches again.
            for (int i = 0; i<7;i++) {
                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                JSONObject scheduleObject = jsonObject1.getJSONObject("schedule");
                JSONArray dayArray = scheduleObject.getJSONArray(day[i]);
                Schedule childContent = new Schedule();
                ArrayList<SingleDay> singleDayArrayList = new ArrayList<SingleDay>();
                for (int j = 0; j < dayArray.length(); j++) {
                    SingleDay singleDay = new SingleDay();
                    JSONObject singleday = dayArray.getJSONObject(j);
                    singleDay.setFrom(singleday.getString("from"));
                    singleDay.setTo(singleday.getString("to"));
                    singleDayArrayList.add(singleDay);
                }
                childContent.setSingleDayList(singleDayArrayList);
                groupList.add(childContent);
            }
            // Each group gets the weekly list rotated by (group - 1) days
            for(int l = 1;l<=7;l++) {
                rotategrouplist.clear();
                // For group 7, m is 1: the first loop adds entries 1 to 6 and the second adds
                // entry 0, giving 1,2,3,4,5,6,0.
                int m = 7 - (l-1);
                for (int j = m; j < 7; j++) {
                    rotategrouplist.add(groupList.get(j));
                }
                for (int i = 0; i < m; i++) {
                    rotategrouplist.add(groupList.get(i));
                }
                saverotatedlist(l);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            sharedpreferences.edit().remove("effectivefromdate").commit();
        }
    }

    /**
     * Maps group numbers 1 to 7 onto the keys group1 to group7, one key per call; any other number
     * writes nothing.
     */
    public void saverotatedlist(int l){
        SharedPreferences.Editor editor = sharedpreferences.edit();
        Gson gson = new Gson();
        // The list holds the same Schedule objects as groupList, but it is turned into a string
        // here, so later clears do not change what is stored.
        String json = gson.toJson(rotategrouplist);
        switch (l){
            case 1: editor.putString("group1",json);
                break;
            case 2: editor.putString("group2",json);
                break;
            case 3: editor.putString("group3",json);
                break;
            case 4: editor.putString("group4",json);
                break;
            case 5: editor.putString("group5",json);
                break;
            case 6: editor.putString("group6",json);
                break;
            case 7: editor.putString("group7",json);
                break;
        }

        editor.commit();
    }
}
