/*
 * Binds a week of Schedule entries to group_list rows. Each row's day label comes from the fixed
 * days array by position, and its text joins that day's SingleDay periods.
 */
package com.evvotia.peace.loadsheddingschedule.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvotia.peace.loadsheddingschedule.R;
import com.evvotia.peace.loadsheddingschedule.helper.Schedule;
import com.evvotia.peace.loadsheddingschedule.helper.SingleDay;

import java.util.ArrayList;

/**
 * Shows one group_list row per day of a group's week, position 0 being Sunday, with the day's
 * periods one per line.
 */
public class GroupAdapter extends RecyclerView.Adapter<GroupAdapter.MyViewHolder> {

    /**
     * Index 0 is Sunday, so the list must hold at most seven entries in Sunday-first order; an
     * eighth position would fall outside this array.
     */
    private String[] days = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
    private ArrayList<Schedule> groupList;
    private Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView day, periods;

        public MyViewHolder(View view) {
            super(view);
            day = view.findViewById(R.id.day);
            periods = view.findViewById(R.id.periods);
        }
    }

    public GroupAdapter(ArrayList<Schedule> groupList, Context context) {
        this.groupList = groupList;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.group_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        StringBuilder periods = new StringBuilder();
        for (SingleDay singleDay : groupList.get(position).getSingleDayList()) {
            // The separator goes before every period but the first, so there is no leading or
            // trailing line break. Two periods 04:00-09:00 and 14:00-18:00 give "04:00 -
            // 09:00\n14:00 - 18:00", and a day with no periods shows empty text.
            if (periods.length() > 0) {
                periods.append("\n");
            }
            periods.append(singleDay.getFrom()).append(" - ").append(singleDay.getTo());
        }
        holder.day.setText(days[position]);
        holder.periods.setText(periods);
    }

    @Override
    public int getItemCount() {
        return groupList.size();
    }
}
