/*
 * Starts the refresh chain by fetching the no-light number list and storing its raw text under
 * Nolitenumber. It then hands over to BasicData.Loadshedding3 after success and failure alike.
 * Nothing here parses the response, and a failed request leaves any earlier stored value in place.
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
import com.evvotia.peace.loadsheddingschedule.app.AppController;
import com.evvotia.peace.loadsheddingschedule.helper.NoliteHelper;
import com.evvotia.peace.loadsheddingschedule.helper.Schedule;

import java.util.ArrayList;
import java.util.List;

public class GetDatafornolite {

    SharedPreferences sharedpreferences;
    Context context;
    Activity activity;
    public static final String TAG = "MainActivity";
    public static final String MyPREFERENCES = "Schedule" ;
    private ArrayList<Schedule> groupList = new ArrayList<Schedule>();
    private ArrayList<Schedule> rotategrouplist = new ArrayList<Schedule>();
    private List<NoliteHelper> numberList = new ArrayList<NoliteHelper>();

    public GetDatafornolite( Context context,Activity activity) {
        this.sharedpreferences = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        this.context = context;
        this.activity = activity;
    }

    /**
     * Unlike the schedule fetchers, this write does not set group=1.
     */
    public void saveToSharedPreference(String Group, String Value) {

        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(Group, Value);
        editor.commit();
    }

    public void Nolite() {
        String tag_string_req = "string_req";
        StringRequest strReq = new StringRequest(Request.Method.GET,"http://nea.org.np/schedule/api-nolight.php?request=NOLIGHT", new Response.Listener<String>() {

            @Override
            public void onResponse(String request) {
                Log.d(TAG, request);
                // Saved before BasicData runs. If BasicData then finds a newer effective date, it
                // clears the whole file, and the text stored by this request is lost with the
                // rest.
                saveToSharedPreference("Nolitenumber",request);
                BasicData basicData = new BasicData(context,activity);
                basicData.Loadshedding3();

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The stored numbers are kept, and the chain goes on to BasicData.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                new BasicData(context,activity).Loadshedding3();
            }
        });

        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

}
