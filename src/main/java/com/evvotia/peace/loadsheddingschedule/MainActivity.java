/*
 * Builds the main screen and, on first launch, arms the app's alarms. A toolbar button toggles the
 * camera torch. A sliding-up panel holds a fixed, non-scrolling menu whose taps either swap the
 * fragment in the main container or show a dialog. When Util reports no prior login, the light-off
 * alarms come from schedule JSON stored in SharedPreferences: parseresponse fills groupList, which
 * must happen before setRealAlarm indexes it by getTodaysDateId. The camera handle and the torch
 * flag are shared by the click listener, the permission callback and onDestroy.
 */
package com.evvotia.peace.loadsheddingschedule;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvotia.peace.loadsheddingschedule.AlertAlarm.AlarmReceiver;
import com.evvotia.peace.loadsheddingschedule.AlertAlarm.LightOffAlarmReceiver;
import com.evvotia.peace.loadsheddingschedule.adapter.MenuAdapter;
import com.evvotia.peace.loadsheddingschedule.fragments.GroupFragment;
import com.evvotia.peace.loadsheddingschedule.fragments.HomeFragment;
import com.evvotia.peace.loadsheddingschedule.fragments.NoliteFragment;
import com.evvotia.peace.loadsheddingschedule.fragments.SettingFragment;
import com.evvotia.peace.loadsheddingschedule.helper.MenuHelper;
import com.evvotia.peace.loadsheddingschedule.helper.Schedule;
import com.evvotia.peace.loadsheddingschedule.helper.SingleDay;
import com.evvotia.peace.loadsheddingschedule.util.Util;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity{
    private static String TAG = MainActivity.class.getSimpleName();

    private SlidingUpPanelLayout mLayout;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private ArrayList<MenuHelper> menuContent = new ArrayList<>();
    /**
     * label and icon are parallel arrays, and their index is the menu position that the item-click
     * switch handles, e.g. position 3 shows the label "No Light Number" and opens NoliteFragment.
     * Reordering one array without the other and the switch mismatches labels, icons and actions.
     */
    public String[] label = {"Home","Schedule", "Settings", "No Light Number", "About us","Exit"};
    public int[] icon = { R.drawable.home,R.drawable.schedule, R.drawable.setting, R.drawable.nolite, R.drawable.aboutus,R.drawable.exit };
    ImageView expand,collapse;
    /**
     * True means the next toggle turns the light on; false means the light is on and the next
     * toggle turns it off.
     */
    private boolean torch = true;
    /**
     * Held open only while the torch is lit; it is null whenever the light is off, so each
     * switch-on opens a new instance.
     */
    Camera cam;
    private static final int MY_REQUEST_CODE = 100;
    /**
     * SharedPreferences keys holding one group's schedule JSON each; setRealAlarm reads sgroup
     * when the stored type is "1" and group otherwise, indexed by the stored group number.
     */
    String[] group = new String[]{"group1", "group2", "group3", "group4", "group5", "group6", "group7"};
    String[] sgroup = new String[]{"Sgroup1", "Sgroup2", "Sgroup3", "Sgroup4", "Sgroup5", "Sgroup6", "Sgroup7"};
    /**
     * Filled by parseresponse with one entry per day; setRealAlarm reads it by the index from
     * getTodaysDateId, so index 0 must be Sunday.
     */
    private ArrayList<Schedule> groupList = new ArrayList<>();
    SharedPreferences sharedpreferences;
    public static final String MyPREFERENCES = "Schedule";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView mTitle = toolbar.findViewById(R.id.toolbar_title);
        Button flashlight = toolbar.findViewById(R.id.flashlight);

        // Runs only while the stored login status is false, and sets it to true afterwards, so the
        // alarms are armed once rather than on every creation of the activity.
        if(!Util.getLoginStatus()){
            AlarmReceiver alarmReceiver = new AlarmReceiver();
            alarmReceiver.setAlarm(this);
            // Depends on SharedPreferences already holding the schedule JSON for the selected
            // group and type.
            setRealAlarm();
            Util.setLoginStatus(true);
        }

        flashlight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // From Android M on, CAMERA is a runtime permission. Without it, the tap only asks
                // for permission, and onRequestPermissionsResult performs the toggle once it is
                // granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA}, MY_REQUEST_CODE);
                    } else {
                        // Lazily opened because switching the light off releases and clears the
                        // camera.
                        if (cam == null) {
                            cam = Camera.open();
                        }
                        if (torch) {
                            Camera.Parameters p = cam.getParameters();
                            p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                            cam.setParameters(p);
                            cam.startPreview();
                            torch = false;
                        } else {
                            // Releasing, rather than only stopping the preview, frees the camera
                            // for other apps. Nulling the field makes the next tap open it again.
                            cam.stopPreview();
                            cam.release();
                            cam = null;
                            torch = true;
                        }
                    }
                } else {
                    if (cam == null) {
                        cam = Camera.open();
                    }
                    if (torch) {
                        Camera.Parameters p = cam.getParameters();
                        p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        cam.setParameters(p);
                        cam.startPreview();
                        torch = false;
                    } else {
                        cam.stopPreview();
                        cam.release();
                        cam = null;
                        torch = true;
                    }
                }
            }
        });

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mTitle.setText("Nepal Electricity Authority");
        mLayout = findViewById(R.id.sliding_layout);

        expand = findViewById(R.id.expand);
        collapse = findViewById(R.id.collapse);
        mRecyclerView = findViewById(R.id.list);

        // The panel, not the list, handles vertical drag gestures; this works together with
        // CustomLinearLayoutManager, which also refuses vertical scrolling.
        mRecyclerView.setNestedScrollingEnabled(false);

        // Puts HomeFragment in the container before any menu tap can replace it.
        displayInitial();
        menuContent.clear();

        mLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                Log.i(TAG, "onPanelSlide, offset " + slideOffset);
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                Log.i(TAG, "onPanelStateChanged " + newState);
                // Only the fully expanded and fully collapsed states swap the arrow icons;
                // dragging or other states leave the current icon showing.
                if(newState == SlidingUpPanelLayout.PanelState.EXPANDED){
                    expand.setVisibility(View.GONE);
                    collapse.setVisibility(View.VISIBLE);
                }else if(newState == SlidingUpPanelLayout.PanelState.COLLAPSED){
                    expand.setVisibility(View.VISIBLE);
                    collapse.setVisibility(View.GONE);
                }
            }
        });

        // A tap on the faded area outside the expanded panel collapses it.
        mLayout.setFadeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });


        // Builds one MenuHelper per label, taking the icon at the same index, so icon must have at
        // least as many entries as label.
        for(int i=0;i<label.length;i++){
            MenuHelper menuHelper = new MenuHelper();
            menuHelper.setLabel(label[i]);
            menuHelper.setIcon(icon[i]);
            menuContent.add(menuHelper);
        }

        CustomLinearLayoutManager customLayoutManager = new CustomLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(customLayoutManager);
        mRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(this));
        // specify an adapter
        mAdapter = new  MenuAdapter(menuContent,this, this);
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                FragmentManager fragmentManager;
                FragmentTransaction fragmentTransaction;

                // Initialize a new fragment.
                fragmentManager = getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                // Every case first collapses the panel, so the menu closes before the new content
                // or dialog appears. Positions outside 0 to 5 do nothing.
                switch (position){
                    case 0:
                        mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                        Fragment fragment = new HomeFragment();

                        fragmentTransaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
                        fragmentTransaction.replace(R.id.container_body, fragment);
                        // Home replaces the content without a back-stack entry, while positions 1
                        // to 3 push theirs under the same name.
                        fragmentTransaction.disallowAddToBackStack();
                        fragmentTransaction.commit();
                        break;
                    case 1:
                        mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                        Fragment fragment1 = new GroupFragment();

                        fragmentTransaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
                        fragmentTransaction.replace(R.id.container_body, fragment1);
                        fragmentTransaction.addToBackStack("recetes");
                        fragmentTransaction.commit();
                        break;
                    case 2:
                        mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                        Fragment fragment2 = new SettingFragment();

                        fragmentTransaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
                        fragmentTransaction.replace(R.id.container_body, fragment2);
                        fragmentTransaction.addToBackStack("recetes");
                        fragmentTransaction.commit();
                        break;
                    case 3:
                        mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                        Fragment fragment3 = new NoliteFragment();

                        fragmentTransaction.setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit);
                        fragmentTransaction.replace(R.id.container_body, fragment3);
                        fragmentTransaction.addToBackStack("recetes");
                        fragmentTransaction.commit();
                        break;
                    case 4:
                        mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                        showAboutUsDialog("Nepal Electricity Authority is powered to generate, transmit and distribute adequate, reliable and affordable power by planning, constructing, operating and maintaining all generation, transmission and distribution facilities in Nepal's power system.\n" +
                                "We are sorry for continuous power shortage in the country and it's our duty to inform the shortage information to our valuable consumers.");
                        break;
                    case 5:
                        mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                        showConfirmExitDialog("Do you really want to exit?");

                        break;
                }
            }
        }));
    }

    /**
     * OK finishes the activity; Cancel has an empty handler, so the dialog simply closes.
     */
    public void showConfirmExitDialog(String msg) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppCompatAlertDialogStyle));
        dialogBuilder.setTitle("NEA");
        dialogBuilder.setMessage(msg);
        String yesBtn = getString(android.R.string.ok);
        dialogBuilder.setPositiveButton(yesBtn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        String noBtn = getString(android.R.string.cancel);
        dialogBuilder.setNegativeButton(noBtn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog b = dialogBuilder.create();
        b.show();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Repeats the click listener's toggle, so the tap that triggered the request still takes
        // effect after the user grants access. A denial leaves both the camera and the torch flag
        // unchanged.
        if (requestCode == MY_REQUEST_CODE) {
            // an interrupted permission request delivers no results
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (cam == null) {
                    cam = Camera.open();
                }
                if (torch) {
                    Camera.Parameters p = cam.getParameters();
                    p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    cam.setParameters(p);
                    cam.startPreview();
                    torch = false;
                } else {
                    cam.stopPreview();
                    cam.release();
                    cam = null;
                    torch = true;
                }
            }
        }
    }

    /**
     * Loads HomeFragment at startup and, unlike the menu's Home entry, records it in the back
     * stack.
     */
    public void displayInitial(){
        FragmentManager fragmentManager;
        FragmentTransaction fragmentTransaction;

        // Initialize a new fragment.

        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();

        Fragment fragment = new HomeFragment();

        fragmentTransaction.replace(R.id.container_body, fragment);
        fragmentTransaction.addToBackStack("recetes");
        fragmentTransaction.commit();
    }

    /**
     * Releases the camera, which stays open while the torch is on, so other apps can use it.
     */
    @Override
    protected void onDestroy() {
        if (cam != null) {
            cam.stopPreview();
            cam.release();
            cam = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
    }

    /**
     * The menu list never scrolls vertically, so all its rows are laid out in place inside the
     * panel.
     */
    public class CustomLinearLayoutManager extends LinearLayoutManager {

        public CustomLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public boolean canScrollVertically() {
            return false;
        }
    }

    private void showAboutUsDialog(String msg){
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AppCompatAlertDialogStyle));
        dialogBuilder.setTitle("About Us");
        dialogBuilder.setMessage(msg);
        String yesBtn = getString(android.R.string.ok);
        dialogBuilder.setPositiveButton(yesBtn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog b = dialogBuilder.create();
        b.show();
    }


    ////schedule
    public void setRealAlarm() {

        final String type;
        int usergroup;

        // Loads the selected group's stored schedule into groupList, then sets one light-off alarm
        // at the start of each of today's first two outages.
        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

        // The group is stored as a string that may hold a decimal and is rounded to an index, e.g.
        // "3.0" becomes 3, which selects the key "group4". A missing value gives "0", which
        // selects "group1".
        usergroup = Math.round(Float.parseFloat(sharedpreferences.getString("group", "0")));

        type = sharedpreferences.getString("type","");

        // Type "1" reads the Sgroup keys; any other value, including the missing default "", reads
        // the group keys.
        if(type.equals("1")){
            parseresponse(sharedpreferences.getString(sgroup[usergroup],""));
        }
        else{
            parseresponse(sharedpreferences.getString(group[usergroup],""));
        }

        // Takes entries 0 and 1 of today's outage list, each passed through formattedtime before
        // being handed to LightOffAlarmReceiver.
        String firstShiftFrom= formattedtime(groupList.get(getTodaysDateId()).getSingleDayList().get(0).getFrom());
        String secondShiftFrom= formattedtime(groupList.get(getTodaysDateId()).getSingleDayList().get(1).getFrom());

        // Separate try blocks, so a ParseException for the first time still lets the second alarm
        // be set.
        try {
            LightOffAlarmReceiver lightOffAlarmReceiver1 = new LightOffAlarmReceiver();
            lightOffAlarmReceiver1.setAlarm(this,firstShiftFrom);

        } catch (ParseException e) {
            e.printStackTrace();
        }


        try {
            LightOffAlarmReceiver lightOffAlarmReceiver2 = new LightOffAlarmReceiver();
            lightOffAlarmReceiver2.setAlarm(this, secondShiftFrom);

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts the string unchanged when it parses as "hh:mm"; the parsed value is discarded,
     * because only success or failure matters. On failure, it appends ":00", e.g. "5" fails to
     * parse and is returned as "5:00".
     */
    public String formattedtime(String time){
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm");

        try {
            sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            time=time+":00";
        }
        return time;
    }

    //////// parseresponse ///////////////
    public void parseresponse(String response) {
        try {
            // Cleared first, so repeated calls replace the previous schedule instead of appending
            // to it.
            groupList.clear();
            JSONArray groups = new JSONArray(response);

            for (int i=0; i<groups.length(); i++)
            {
                Schedule schedule = new Schedule();
                JSONObject daySchedule = groups.getJSONObject(i);
                // Each array element must be an object with a "singleDayList" array of objects
                // holding "from" and "to" strings. A JSONException, such as one from an empty or
                // malformed string, stops parsing and leaves only the days read before the error.
                JSONArray singleDayListArray = daySchedule.getJSONArray("singleDayList");
                ArrayList<SingleDay> singleDayListDetail = new ArrayList<>();
                for (int j=0; j<singleDayListArray.length();j++){
                    SingleDay singleDay = new SingleDay();
                    JSONObject eventObj = singleDayListArray.getJSONObject(j);
                    singleDay.setFrom(eventObj.getString("from"));
                    singleDay.setTo(eventObj.getString("to"));
                    singleDayListDetail.add(singleDay);
                }
                schedule.setSingleDayList(singleDayListDetail);
                groupList.add(schedule);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps today's weekday to a groupList index, counting from Sunday as 0, e.g. Wednesday gives
     * 3.
     */
    public int getTodaysDateId(){

        int dateid = 0;
        Calendar calendar = Calendar.getInstance();

        // day names are matched in English below, so format them in English
        SimpleDateFormat simpledateformat = new SimpleDateFormat("EEEE", Locale.ENGLISH);
        String date = simpledateformat.format(calendar.getTime());

        switch (date) {
            case "Sunday":
                dateid = 0;
                break;
            case "Monday":
                dateid = 1;
                break;
            case "Tuesday":
                dateid = 2;
                break;
            case "Wednesday":
                dateid = 3;
                break;
            case "Thursday":
                dateid = 4;
                break;
            case "Friday":
                dateid = 5;
                break;
            case "Saturday":
                dateid = 6;
                break;
            default:
                // Any name outside the seven English day names maps to 7.
                dateid = 7;
                break;
        }
        return dateid;
    }
}
