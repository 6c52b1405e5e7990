package com.evvotia.peace.loadsheddingschedule.helper;

/**
 * One entry of the sliding menu: its label and its drawable id.
 */
public class MenuHelper {
    private String label;
    private int icon;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
