/*
 * A started service that keeps trying to reconnect to a saved Bluetooth device. onStartCommand
 * schedules a repeating Timer task. Each tick posts work to a Handler, which increments a shared
 * counter and calls connectBluetooth whenever BLEAutoApplication.isConnected is false.
 * connectBluetooth rereads the saved address and auto-connect flag from Preference on every call,
 * so changes saved elsewhere take effect on the next tick. onDestroy cancels the timer.
 */
package com.galvedex.bleauto.Service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.galvedex.bleauto.BLEAutoApplication;
import com.galvedex.bleauto.Commons.Constants;
import com.galvedex.bleauto.Preference.PrefConst;
import com.galvedex.bleauto.Preference.Preference;

import java.util.Timer;
import java.util.TimerTask;

public class BackgroundService extends Service {

    PowerManager.WakeLock wl;

    /**
     * Created while the service is constructed, on the main thread, so posted runnables run there
     * and not on the Timer's background thread.
     */
    final Handler mHandler = new Handler();
    Timer mTimer = null;

    public Context context = this;

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        if (mTimer != null)
            mTimer.cancel();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command replaces the earlier Timer, so one reconnect tick runs per 5 s. A delay
        // of 0 makes the first attempt immediate.
        if (mTimer != null)
            mTimer.cancel();
        mTimer = new Timer();
        MyTimeTask myTimeTask = new MyTimeTask();
        mTimer.schedule(myTimeTask, 0, Constants.UPDATE_TIME);    // Timer 실행

        // START_STICKY asks the system to recreate the service after it is killed. It then calls
        // onStartCommand again, possibly with a null intent, and that call restarts the timer.
        return START_STICKY;
    }

    private void connectBluetooth() {
        BLEAutoApplication.address = Preference.getInstance().getValue(this, PrefConst.ADDRESS, "");
        BLEAutoApplication.autoCon = Preference.getInstance().getValue(this, PrefConst.AUTO_CON, false);

        Log.d("Address", BLEAutoApplication.address + "++");
        // Connects only when an address is saved and auto-connect is on; an empty address or false
        // flag skips the attempt. Any exception from connect is swallowed, so the next tick simply
        // tries again.
        if (BLEAutoApplication.address.length() > 0 && BLEAutoApplication.autoCon)
        try {
            BLEAutoApplication.bt.connect(BLEAutoApplication.address);
        }catch (Exception e){}
    }

    public void showToast(String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.BOTTOM, 0, 0);
        toast.show();
    }

    private class MyTimeTask extends TimerTask {
        @Override
        public void run() {
            // 반복실행할 구문
            mHandler.post(new Runnable() {
                public void run() {
                    // The counter only feeds the log line below.
                    BLEAutoApplication.cnt ++;

                    Log.d("BackgroundService", BLEAutoApplication.cnt + "+");

                    if (!BLEAutoApplication.isConnected)
                        connectBluetooth();
                }
            });
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so the service runs only through startService.
        return null;
    }
}
