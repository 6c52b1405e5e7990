/*
 * Feeds a list of NoliteHelper entries into a RecyclerView, one row per entry, each row inflated
 * from nolite_list and showing the entry's place and number in two TextViews. The constructor
 * keeps the caller's list by reference, so getItemCount and onBindViewHolder read its current
 * contents, but RecyclerView redraws only after a notify call.
 */
package com.evvotia.peace.loadsheddingschedule.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvotia.peace.loadsheddingschedule.R;
import com.evvotia.peace.loadsheddingschedule.helper.NoliteHelper;

import java.util.List;

public class NoliteAdapter extends RecyclerView.Adapter<NoliteAdapter.MyViewHolder> {

    private List<NoliteHelper> numberList;

    /**
     * Holds the two TextViews, looked up once when a row is inflated, so binding a recycled row
     * does not search its view tree again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView place, number;

        public MyViewHolder(View view) {
            super(view);
            place = view.findViewById(R.id.place);
            number = view.findViewById(R.id.number);
        }
    }


    public NoliteAdapter(List<NoliteHelper> numberList) {
        this.numberList = numberList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.nolite_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // The position is trusted to lie below getItemCount, which reads the same list.
        NoliteHelper noliteHelper = numberList.get(position);
        holder.place.setText(noliteHelper.getPlace());
        holder.number.setText(noliteHelper.getNumber());
    }

    @Override
    public int getItemCount() {
        return numberList.size();
    }
}
