/*
 * Fetches the special weekly schedule and stores it twice: as raw text, and as seven rotated
 * per-group lists. It then opens MainActivity as the last step of the refresh chain. Loadshedding2
 * is started by GetDataFromServer. Its listener saves the response under SpecialSchedule and runs
 * parseresponse, then starts MainActivity even after a parse failure, because parseresponse
 * catches its own JSON errors. parseresponse fills groupList with one Schedule per entry and
 * reuses rotategrouplist for each rotation, which saverotatedlist writes as JSON under Sgroup1 to
 * Sgroup7.
 */
package com.evvotia.peace.loadsheddingschedule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.evvotia.peace.loadsheddingschedule.app.AppController;
import com.evvotia.peace.loadsheddingschedule.helper.NoliteHelper;
import com.evvotia.peace.loadsheddingschedule.helper.Schedule;
import com.evvotia.peace.loadsheddingschedule.helper.SingleDay;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDataForSpecial {

    SharedPreferences sharedpreferences;
    Context context;
    Activity activity;
    public static final String TAG = "MainActivity";
    public static final String MyPREFERENCES = "Schedule" ;
    /**
     * Filled by parseresponse with seven Schedule entries in the order of data; every rotation
     * reads it by index 0 to 6.
     */
    private ArrayList<Schedule> groupList = new ArrayList<Schedule>();
    /**
     * day[i] is the key read from data entry i, so this order fixes which entry must carry which
     * key.
     */
    private String[] day = {"Su","M","Tu","W","Th","F","Sa"};
    /**
     * Scratch list rebuilt for each group; saverotatedlist serializes it at once, before the next
     * rotation clears it.
     */
    private ArrayList<Schedule> rotategrouplist = new ArrayList<Schedule>();
    private List<NoliteHelper> numberList = new ArrayList<NoliteHelper>();

    public GetDataForSpecial( Context context,Activity activity) {
        this.sharedpreferences = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        this.context = context;
        this.activity = activity;
    }

    public void Loadshedding2() {
        String tag_string_req = "string_req";
        StringRequest strReq = new StringRequest(Request.Method.GET,"http://nea.org.np/schedule/api-schedule.php?request=SPECIAL", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, response);
                // The raw text is saved before parsing, so it stays stored even when parseresponse
                // then fails.
                saveToSharedPreference("SpecialSchedule",response);
                parseresponse(response);
                Intent intent = new Intent(context,MainActivity.class);
                context.startActivity(intent);
                activity.finish();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure ends the chain here, and MainActivity is not started. The date is
                // dropped so the next start fetches again.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                sharedpreferences.edit().remove("effectivefromdate").commit();
            }
        });

        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    public void saveToSharedPreference(String Group, String Value) {
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(Group, Value);
        editor.putString("group","1");
        editor.commit();
    }

    public void parseresponse(String response){
            // Both lists are fields, so without these clears a second parse on the same object
            // would append after the old seven entries, and the rotations, which read indices 0 to
            // 6, would keep the old days.
            groupList.clear();
            rotategrouplist.clear();
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            // data must hold at least 7 entries, and entry i must carry the key day[i]. Otherwise
            // a JSONException skips every Sgroup write and drops the date, so the next start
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
                // For group 3, m is 5: the first loop adds entries 5 and 6 and the second adds 0
                // to 4, giving 5,6,0,1,2,3,4. For group 1, m is 7, the first loop adds nothing and
                // the original order is kept.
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
     * An l outside 1 to 7 matches no case, so nothing is written but the empty edit is still
     * committed. Each call commits on its own, so a full parse makes seven separate writes.
     */
    public void saverotatedlist(int l){
        SharedPreferences.Editor editor = sharedpreferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(rotategrouplist);
        switch (l){
            case 1: editor.putString("Sgroup1",json);
                break;
            case 2: editor.putString("Sgroup2",json);
                break;
            case 3: editor.putString("Sgroup3",json);
                break;
            case 4: editor.putString("Sgroup4",json);
                break;
            case 5: editor.putString("Sgroup5",json);
                break;
            case 6: editor.putString("Sgroup6",json);
                break;
            case 7: editor.putString("Sgroup7",json);
                break;
        }
        editor.commit();
    }
}
