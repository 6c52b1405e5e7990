/*
 * Lists phone numbers by place. onCreateView reads the "Nolitenumber" JSON from the "Schedule"
 * preferences, and parsenolite fills numberList with one NoliteHelper per entry. A NoliteAdapter
 * built over that list is then attached to the recycler view. parsenolite runs before the adapter
 * is created, so the adapter sees the full list without needing any change notice.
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
import com.evvotia.peace.loadsheddingschedule.adapter.NoliteAdapter;
import com.evvotia.peace.loadsheddingschedule.helper.NoliteHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoliteFragment extends Fragment {

    private NoliteAdapter mAdapter;
    private  RecyclerView recyclerView;
    /**
     * The adapter is handed this same list object, so filling it here fills the adapter's data.
     */
    private List<NoliteHelper> numberList = new ArrayList<> ();
    SharedPreferences sharedpreferences;
    public static final String MyPREFERENCES = "Schedule";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_nolite, container, false);

        sharedpreferences=getActivity().getSharedPreferences(MyPREFERENCES,Context.MODE_PRIVATE);
        recyclerView = rootView.findViewById(R.id.recycler_view);

        parsenolite(sharedpreferences.getString("Nolitenumber",""));

        mAdapter = new NoliteAdapter(numberList);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager (getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(mAdapter);

        return rootView;
    }


    /**
     * numberList is cleared first, so a rebuilt view does not list the numbers twice.
     */
    public void parsenolite(String request)

    {
        JSONObject jsonObject,noliteobject;
        JSONArray jsonArray;
        NoliteHelper noliteHelper;
        numberList.clear();

        try {
            // An empty stored string fails to parse here, which leaves the list empty.
            jsonObject=new JSONObject(request);
            jsonArray=jsonObject.getJSONArray("data");

            // Each element must hold a "nolight" object with "name" and "phone". If one lacks
            // them, the loop stops at that element, and the entries added before it stay in the
            // list.
            for(int i=0;i<jsonArray.length();i++) {

                // jsonObject is reused for the current element; the array was already taken out of
                // the outer object, so overwriting it does no harm.
                jsonObject=jsonArray.getJSONObject(i);

                noliteobject=jsonObject.getJSONObject("nolight");

                noliteHelper = new NoliteHelper ();
                noliteHelper.setPlace(noliteobject.getString("name"));
                noliteHelper.setNumber(noliteobject.getString("phone"));

                numberList.add(noliteHelper);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


}
