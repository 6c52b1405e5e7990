/*
 * Decides whether the stored load-shedding schedules are current, and then either starts a full
 * refetch or opens MainActivity. Loadshedding3 fetches the effective-date record and hands it to
 * parseresponse. parseresponse compares that record's "to" date with the one kept under
 * effectivefromdate in the Schedule preferences file. A missing or later date starts
 * GetDataFromServer.Loadshedding1, which goes on to GetDataForSpecial. An equal or earlier date,
 * or one that fails to parse, opens MainActivity at once, and request or JSON failures fall back
 * to openCached.
 */
package com.evvotia.peace.loadsheddingschedule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.evvotia.peace.loadsheddingschedule.app.AppController;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BasicData {
    SharedPreferences sharedpreferences;
    Context context;
    Activity activity;
    public static final String TAG = "MainActivity";
    /**
     * The fetcher classes open the same file name, so keys written by one, such as
     * effectivefromdate, are read and removed by the others.
     */
    public static final String MyPREFERENCES = "Schedule" ;

    public BasicData( Context context,Activity activity) {
        this.sharedpreferences = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        this.context = context;
        this.activity = activity;
    }

    /**
     * Third request in the chain. On a failure nothing is refetched, and MainActivity shows the
     * cached schedules if a refresh has stored them.
     */
    public void Loadshedding3() {
        String tag_string_req = "string_req";
        StringRequest strReq = new StringRequest(Request.Method.GET,"http://nea.org.np/schedule/api-schedule.php?request=EFFECTIVE", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d(TAG, response);
                parseresponse(response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                openCached();
            }
        });

        // Only queues the request and returns; parseresponse or openCached runs later from the
        // listeners.
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /**
     * Returns true only when both strings parse as yyyy-MM-dd and the new day is strictly after
     * the stored one, and it shows the update dialog as a side effect. The same day twice gives
     * false and the following day gives true. A stored empty string throws ParseException and
     * gives false.
     */
    private boolean compareDate(String date){
        boolean status = false;
        String sharedDate = sharedpreferences.getString("effectivefromdate","");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date newDate;
        Date oldDate;
        try {
            newDate = sdf.parse(date);
            oldDate = sdf.parse(sharedDate);
            if (newDate.after(oldDate)){
                showUpdateDialog("Your App Updated Succesfully");
                status = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return  status;
    }
    /**
     * Writes the value and the flag group=1 in one synchronous commit.
     */
    public void saveToSharedPreference(String Group, String Value) {
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(Group, Value);
        editor.putString("group","1");
        editor.commit();
    }

    public void parseresponse(String response){
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            // Only the first element of data is read. An empty array throws, and then nothing is
            // stored and only cached schedules are shown.
            JSONObject jsonObject1 = jsonArray.getJSONObject(0);
            JSONObject scheduleObject = jsonObject1.getJSONObject("schedule");
            // The default "null" marks a first run or a date dropped by a failed fetch, so this
            // branch stores the new date without clearing anything.
            String today = sharedpreferences.getString("effectivefromdate","null");
            if (today.equals("null") ){
                SharedPreferences.Editor editor = sharedpreferences.edit();
                // The date is written before the schedules are fetched; GetDataFromServer and
                // GetDataForSpecial remove it on their failure paths, so it survives only a
                // successful chain.
                editor.putString("effectivefromdate",scheduleObject.getString("to"));
                editor.commit();
                saveToSharedPreference("EffectiveDate",response);
                GetDataFromServer getDataFromServer = new GetDataFromServer(context,activity);
                getDataFromServer.Loadshedding1();


            }else if (compareDate(scheduleObject.getString("to"))){
                // Wipes every key in the file, including the group lists and the Nolitenumber text
                // stored by GetDatafornolite, before the date and response are written afresh.
                sharedpreferences.edit().clear().commit();
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("effectivefromdate",scheduleObject.getString("to"));
                editor.commit();
                saveToSharedPreference("EffectiveDate",response);
                GetDataFromServer getDataFromServer = new GetDataFromServer(context,activity);
                getDataFromServer.Loadshedding1();

            }else {
                // The stored date is current, or the new one failed to parse in compareDate, so
                // the cached schedules are shown without any further request.
                Intent intent = new Intent(context,MainActivity.class);
                context.startActivity(intent);
                activity.finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            openCached();
        }
    }

    /**
     * Opens MainActivity when a completed refresh left its date, which the chain drops on a failure.
     */
    private void openCached() {
        if (sharedpreferences.contains("effectivefromdate")) {
            context.startActivity(new Intent(context, MainActivity.class));
            activity.finish();
        }
    }

    /**
     * The dialog is built on the given context with the app's alert style and is shown just before
     * the refetch starts; nothing here dismisses it.
     */
    private void showUpdateDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder
                (new ContextThemeWrapper(context,R.style.AppCompatAlertDialogStyle));
        builder.setTitle("New Schedule");
        builder.setMessage(message);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

}
