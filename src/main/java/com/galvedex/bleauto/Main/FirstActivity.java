/*
 * Entry screen that owns the Bluetooth setup. onCreate requests the wake-lock permission, loads
 * the saved device address and name, and starts BackgroundService. If already connected it
 * forwards to MainActivity; otherwise it builds a new BluetoothSPP with its listeners. A saved
 * address leads to autoConnect, which opens DeviceList with that address. Without one, it asks to
 * enable Bluetooth or starts the SPP service and waits for the connect button. onActivityResult
 * finishes both flows. A successful connection saves the device and moves to MainActivity only
 * while this screen is in front.
 */
package com.galvedex.bleauto.Main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import app.akexorcist.bluetotohspp.library.BluetoothSPP;
import app.akexorcist.bluetotohspp.library.DeviceList;

import com.galvedex.bleauto.BLEAutoApplication;
import com.galvedex.bleauto.Base.BaseActivity;
import com.galvedex.bleauto.Commons.Constants;
import com.galvedex.bleauto.Preference.PrefConst;
import com.galvedex.bleauto.Preference.Preference;
import com.galvedex.bleauto.R;
import com.galvedex.bleauto.Service.BackgroundService;

import java.util.List;

public class FirstActivity extends BaseActivity {

    ImageView ui_imvConnect;
    /**
     * Loaded from preferences in onCreate; a non-empty address sends initBT to autoConnect, which
     * also passes it to DeviceList as an extra.
     */
    String address = "", name = "";

    String PERMISSIONS[] = {
            Manifest.permission.WAKE_LOCK
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);
        checkAllPermission();
        // Must be read before loadLayout, because initBT picks between autoConnect and a plain
        // setup from this address.
        this.address = Preference.getInstance().getValue(this, PrefConst.ADDRESS, "");
        this.name = Preference.getInstance().getValue(this, PrefConst.NAME, "");
        // Set here so the disconnect toast has a name even before a new connection reports one.
        BLEAutoApplication.deviceName = this.name;

        logPowerSaveMode();
        loadLayout();
        runBackgroundService();
    }


    private void loadLayout() {
        ui_imvConnect = findViewById(R.id.imvConnect);
        ui_imvConnect.setOnClickListener(this);

        // With a live connection the setup is skipped and this screen finishes in favour of
        // MainActivity; MainActivity's disconnect clears the flag first so that coming back here
        // runs initBT instead.
        if (BLEAutoApplication.isConnected) {
            gotoMainActivity();
        } else {
            initBT();
        }
    }

    private void logPowerSaveMode() {
        // Logs whether the system setting psm_switch equals "1"; a missing setting reads as null,
        // which TextUtils.equals compares without throwing, so it logs false.
        Log.v("Debug", "Powersaving active: " + TextUtils.equals(Settings.System.getString(getContentResolver(), "psm_switch"), "1"));
    }

    @SuppressLint("LongLogTag")
    private void initBT() {
        // Stops and replaces any previous instance; the listeners below are attached to this new one.
        if (BLEAutoApplication.bt != null)
            BLEAutoApplication.bt.stopService();
        BLEAutoApplication.bt = new BluetoothSPP(this);
        // With no Bluetooth adapter the screen closes before any listener is attached to the new
        // instance.
        if (!BLEAutoApplication.bt.isBluetoothAvailable()) {
            Toast.makeText(getApplicationContext()
                    , "Bluetooth is not available"
                    , Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        BLEAutoApplication.bt.setOnDataReceivedListener(new BluetoothSPP.OnDataReceivedListener() {
            public void onDataReceived(byte[] data, String message) {
                Log.d("DataReceivedListener===>", message);

            }
        });

        BLEAutoApplication.bt.setBluetoothConnectionListener(new BluetoothSPP.BluetoothConnectionListener() {
            // Clearing isConnected makes every valid() check in the other screens refuse to send
            // until a new connection.
            public void onDeviceDisconnected() {
                showToast(BLEAutoApplication.deviceName + " is disconnected!");
                BLEAutoApplication.isConnected = false;


            }

            public void onDeviceConnectionFailed() {
                Log.d("DeviceConnectionFailed", "Status : Connection failed");
            }

            // Saves the address and name so the next launch auto-connects to this device.
            // Navigation happens only when the app is in the foreground and the top activity is
            // this screen, so a connection made while another screen is open does not push a
            // second MainActivity.
            public void onDeviceConnected(String name, String address) {
                showToast(name + " is connected!");
                Preference.getInstance().put(_context, PrefConst.ADDRESS, address);
                Preference.getInstance().put(_context, PrefConst.NAME, name);
                BLEAutoApplication.deviceName = name;
                BLEAutoApplication.isConnected = true;

                Log.d("CurrentActivity", getActivityName());
                if(isAppIsInBackground()== false  && getActivityName().equals(Constants.FIRST_ACTIVITY_NAME)){
                    gotoMainActivity();
                }

            }
        });

        // A saved address with no live connection goes to autoConnect; otherwise Bluetooth is
        // requested or the SPP service started, and the user picks a device with the connect
        // button.
        if (address.length() > 0 && BLEAutoApplication.isConnected == false) {
            autoConnect();
        } else {
            if (!BLEAutoApplication.bt.isBluetoothEnabled()) {
                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(intent, 385);
            } else {
                if (!BLEAutoApplication.bt.isServiceAvailable()) {
                    BLEAutoApplication.bt.setupService();
                    BLEAutoApplication.bt.startService(true);
                }
            }
        }
    }

    /**
     * Reads the class name of the top activity of the most recent task; getRunningTasks(1) returns
     * at most one entry.
     */
    private String getActivityName() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = manager.getRunningTasks(1);

        return runningTaskInfo.get(0).topActivity.getClassName();
    }

    /**
     * Unlike the plain path in initBT, this opens DeviceList right after any enable request
     * without waiting for its outcome. It passes the saved address under Constants.ADDRESS, and an
     * OK result comes back to onActivityResult, where bt.connect uses the returned intent.
     */
    private void autoConnect() {
        if (!BLEAutoApplication.bt.isBluetoothEnabled()) {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(intent, 385);
        } else {
            if (!BLEAutoApplication.bt.isServiceAvailable()) {
                BLEAutoApplication.bt.setupService();
                BLEAutoApplication.bt.startService(true);
            }
        }
        BLEAutoApplication.bt.setDeviceTarget(false);
        Intent intent = new Intent(getApplicationContext(), DeviceList.class);
        intent.putExtra(Constants.ADDRESS, address);
        startActivityForResult(intent, 384);
    }

    private void gotoMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();

    }

    /**
     * Same list step as autoConnect but with no address extra, so DeviceList gets no saved target.
     */
    private void getAvailableDeviceList() {
        BLEAutoApplication.bt.setDeviceTarget(false);
        Intent intent = new Intent(getApplicationContext(), DeviceList.class);
        startActivityForResult(intent, 384);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 384: device picked from the list, 385: bluetooth enable request
        if (requestCode == 384) {
            if (resultCode == Activity.RESULT_OK)
                BLEAutoApplication.bt.connect(data);
        } else if (requestCode == 385) {
            // Once the user enables Bluetooth, the SPP service is set up and started here, since
            // initBT skipped that step while Bluetooth was off; a refusal closes the screen.
            if (resultCode == Activity.RESULT_OK) {
                BLEAutoApplication.bt.setupService();
                BLEAutoApplication.bt.startService(true);
                Log.d("ActivityResult", "Not Available");
            } else {
                Toast.makeText(getApplicationContext()
                        , "Bluetooth was not enabled."
                        , Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imvConnect:
                getAvailableDeviceList();
                break;
            default:
                break;
        }

    }

    /**
     * Returns false when a foreground-importance process lists this package on API 21 and later.
     * On older versions it returns false when the top activity of the most recent task belongs to
     * this package. In every other case it returns true.
     */
    private boolean isAppIsInBackground() {
        boolean isInBackground = true;
        ActivityManager am = (ActivityManager)this.getSystemService(Context.ACTIVITY_SERVICE);
        if(Build.VERSION.SDK_INT > 20) {
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
            for(ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                if(processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for(String activeProcess : processInfo.pkgList) {
                        if(activeProcess.equals(this.getPackageName())) {
                            isInBackground = false;
                        }
                    }
                }
            }
        }else{
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            ComponentName componentInfo = taskInfo.get(0).topActivity;
            if(componentInfo.getPackageName().equals(this.getPackageName())) {
                isInBackground = false;
            }
        }

        return isInBackground;
    }

    private void runBackgroundService() {
        // Runs on every onCreate of this screen; for a service that is already running, Android
        // just delivers another start request.
        startService(new Intent(this, BackgroundService.class));
    }
    public boolean hasPermissions(Context context, String... permissions) {

        // Below API 23, or with a null context or array, it returns true without checking;
        // otherwise the first permission that is not granted makes it return false.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {

                    return false;
                }
            }
        }
        return true;
    }

    public void checkAllPermission(){

        // On API levels above 9 the thread policy permits everything, which turns off StrictMode
        // detection on the calling thread, here the main thread.
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 101);
        }
    }
}
