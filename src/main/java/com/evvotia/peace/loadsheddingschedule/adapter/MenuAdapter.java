/*
 * Binds a list of MenuHelper entries to menu_list rows, one row per entry in list order, setting
 * each row's image from the entry's drawable id and its text from its label.
 */
package com.evvotia.peace.loadsheddingschedule.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvotia.peace.loadsheddingschedule.R;
import com.evvotia.peace.loadsheddingschedule.helper.MenuHelper;

import java.util.ArrayList;

/**
 * Shows one menu_list row per MenuHelper, with its icon and label.
 */
public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MyViewHolder> {

    /**
     * The list is held by reference, so its order is the order of the rows and of the positions a
     * click listener receives.
     */
    private ArrayList<MenuHelper> menuContent;
    private Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView label;

        public MyViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.icon);
            label = view.findViewById(R.id.label);
        }
    }

    public MenuAdapter(ArrayList<MenuHelper> menuContent, Context context, Activity activity) {
        this.menuContent = menuContent;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching lets the row take its layout parameters
        // from the RecyclerView, which attaches rows itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.menu_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        MenuHelper menuHelper = menuContent.get(position);
        holder.icon.setImageResource(menuHelper.getIcon());
        holder.label.setText(menuHelper.getLabel());
    }

    @Override
    public int getItemCount() {
        return menuContent.size();
    }
}
