/*
 * Holds seven public endpoint strings for a remote JSON schedule service, one per group. They
 * differ only in the group query value, from 1 to 7.
 */
package com.evvotia.peace.loadsheddingschedule;

public class UrlHelper {
    /**
     * The number in each field name matches its group parameter, e.g. group_three requests
     * group=3. The fields are static and non-final, so any code can reassign them.
     */
    public static String group_one = "https://acpmasquerade-nepal-loadshedding-schedule-by-sparrow-sms.p.mashape.com/schedule.php?format=json&group=1&ampm=true";
    public static String group_two = "https://acpmasquerade-nepal-loadshedding-schedule-by-sparrow-sms.p.mashape.com/schedule.php?format=json&group=2&ampm=true";
    public static String group_three = "https://acpmasquerade-nepal-loadshedding-schedule-by-sparrow-sms.p.mashape.com/schedule.php?format=json&group=3&ampm=true";
    public static String group_four = "https://acpmasquerade-nepal-loadshedding-schedule-by-sparrow-sms.p.mashape.com/schedule.php?format=json&group=4&ampm=true";
    public static String group_five = "https://acpmasquerade-nepal-loadshedding-schedule-by-sparrow-sms.p.mashape.com/schedule.php?format=json&group=5&ampm=true";
    public static String group_six = "https://acpmasquerade-nepal-loadshedding-schedule-by-sparrow-sms.p.mashape.com/schedule.php?format=json&group=6&ampm=true";
    public static String group_seven = "https://acpmasquerade-nepal-loadshedding-schedule-by-sparrow-sms.p.mashape.com/schedule.php?format=json&group=7&ampm=true";
}
