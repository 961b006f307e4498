/*
 * Holds process-wide static settings, store and service addresses, media folder paths and mutable
 * state that other classes read and write directly.
 */
package com.galrotix.newringtone.appspacedata.constant;

import java.util.ArrayList;

public class Glob {

    public static String app_name = "HD Video Player";
    public static String app_link = "https://play.google.com/store/apps/details?id=com.example.app";
    public static String acc_link = "https://play.google.com/store/apps/developer?id=Example+Studio";
    public static String privacy_link = "https://privacy.example";
    public static int appID = 31;

    public static String GSM_link = "http://api.example/appadmin/service/storeGCM/example_developer";
    public static String DEVICE_ID = "";

    /**
     * A plain ArrayList shared by every caller, with no synchronization of its own.
     */
    public static ArrayList<String> fileList = new ArrayList<>() ;

    /**
     * Computed once at class initialization, giving "HD Video Player/media/audio/music/";
     * reassigning app_name later leaves these four paths unchanged.
     */
    public static String musicPath = Glob.app_name + "/media/audio/music/";
    public static String alarmPath = Glob.app_name + "/media/audio/alarms/";
    public static String notificationPath = Glob.app_name + "/media/audio/notifications/";
    public static String ringtonePath = Glob.app_name + "/media/audio/ringtones/";

    /**
     * Defaults to 0 until assigned.
     */
    public static int songPosition;
}
