package com.evvotia.peace.loadsheddingschedule.helper;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One day of a group's week: its load-shedding periods.
 */
public class Schedule implements Serializable {
    private ArrayList<SingleDay> singleDayList;

    public ArrayList<SingleDay> getSingleDayList() {
        return singleDayList;
    }

    public void setSingleDayList(ArrayList<SingleDay> singleDayList) {
        this.singleDayList = singleDayList;
    }
}
