/*
 * Application subclass whose static fields hold process-wide Bluetooth state that the screens read
 * and write directly, including the shared BluetoothSPP and the connection flag.
 */
package com.galvedex.bleauto;

import android.app.Application;
import android.content.Context;

import app.akexorcist.bluetotohspp.library.BluetoothSPP;

public class BLEAutoApplication extends Application {

    Context context;

    /* bt variable */
    public static BluetoothSPP bt;// bluetooth connect
    public static String deviceName = "";
    public static boolean isConnected = false;
    public static boolean autoCon = true;
    public static String address = "";

    public static long cnt = 0;


    @Override
    public void onCreate() {
        super.onCreate();
        this.context = this;
    }
}
