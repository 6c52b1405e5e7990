package com.evvotia.peace.loadsheddingschedule.helper;

import java.io.Serializable;

/**
 * One load-shedding period of a day. The field names are the JSON keys Gson writes and
 * MainActivity.parseresponse reads back.
 */
public class SingleDay implements Serializable {
    private String from;
    private String to;

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }
}
