/*
 * Holds app-wide values; FirstActivity uses ADDRESS as the DeviceList intent extra key and
 * compares FIRST_ACTIVITY_NAME with the top activity's class name.
 */
package com.galvedex.bleauto.Commons;

public class Constants {
    public final static int SPLASH_TIME = 1000;// 1 sec
    public final static int UPDATE_TIME = 5*1000; // 5 sec
    public final static String ADDRESS= "autoConnecting";
    public final static int REQUEST_ENABLE_BT = 100;
    public final static int AUTO_CON_VALUE = 110;
    public final static String FIRST_ACTIVITY_NAME = "com.galvedex.bleauto.Main.FirstActivity";
}
