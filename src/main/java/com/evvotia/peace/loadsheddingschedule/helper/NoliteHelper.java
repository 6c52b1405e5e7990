package com.evvotia.peace.loadsheddingschedule.helper;

/**
 * A place and the phone number to call there when the light is out.
 */
public class NoliteHelper {
    private String place;
    private String number;

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
