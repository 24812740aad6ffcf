/*
 * Control screen used once connected. The lock, unlock and hazard buttons each send a one-letter
 * command and a newline through the shared BluetoothSPP after valid() confirms the connection
 * flag. The settings and autoblock buttons open other screens. Disconnect stops the SPP service,
 * clears the flag and the saved address, and returns to FirstActivity.
 */
package com.galvedex.bleauto.Main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.galvedex.bleauto.BLEAutoApplication;
import com.galvedex.bleauto.Base.BaseActivity;
import com.galvedex.bleauto.Preference.PrefConst;
import com.galvedex.bleauto.Preference.Preference;
import com.galvedex.bleauto.R;

public class MainActivity extends BaseActivity {

    ImageView ui_imvSetting, ui_imvDisconnect, ui_imvUnLock, ui_imvLock, ui_imvHaZard, ui_imvAutoBlock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        loadLayout();
    }

    private void loadLayout() {
        ui_imvSetting = findViewById(R.id.imvSetting);
        ui_imvSetting.setOnClickListener(this);

        ui_imvDisconnect = findViewById(R.id.imvDisconnect);
        ui_imvDisconnect.setOnClickListener(this);

        ui_imvUnLock = findViewById(R.id.imvUnLock);
        ui_imvUnLock.setOnClickListener(this);

        ui_imvLock = findViewById(R.id.imvLock);
        ui_imvLock.setOnClickListener(this);

        ui_imvHaZard = findViewById(R.id.imvHaZard);
        ui_imvHaZard.setOnClickListener(this);

        ui_imvAutoBlock = findViewById(R.id.imvAutoBlock);
        ui_imvAutoBlock.setOnClickListener(this);
    }


    /**
     * Finishes this screen after starting MenuActivity, unlike gotoAutoBlockActivity, which leaves
     * it on the back stack so back returns here.
     */
    private void gotoMenuActivity() {
        Intent intent = new Intent(this, MenuActivity.class);
        startActivity(intent);
        finish();
    }


    /**
     * isConnected is cleared before FirstActivity starts, so its loadLayout runs initBT rather
     * than forwarding straight back here. The emptied address makes FirstActivity skip
     * autoConnect, while the saved name is kept.
     */
    private void disconnectBT() {
        BLEAutoApplication.bt.stopService();
        BLEAutoApplication.isConnected = false;
        Preference.getInstance().put(this, PrefConst.ADDRESS, "");
        gotoFirstActivity();

    }

    private void gotoFirstActivity() {
        Intent intent = new Intent(this, FirstActivity.class);
        startActivity(intent);
        finish();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imvSetting:
                gotoMenuActivity();
                break;
            case R.id.imvDisconnect:
                disconnectBT();
                break;
            case R.id.imvUnLock:
                if (valid()) {
                    send_u_ToBT();
                }
                break;
            case R.id.imvLock:
                if (valid()) {
                    send_l_ToBT();
                }
                break;
            case R.id.imvHaZard:
                if (valid()) {
                    send_h_ToBT();
                }
                break;
            case R.id.imvAutoBlock:
                gotoAutoBlockActivity();
                break;
            default:
                break;
        }
    }

    /**
     * The toast is shown right after send with no result checked, so it confirms only that the
     * command was sent; the lock and hazard senders below work the same way.
     */
    private void send_u_ToBT() {
        BLEAutoApplication.bt.send("u\n", true);
        showToast("UnLocked");

    }

    private void send_l_ToBT() {
        BLEAutoApplication.bt.send("l\n", true);
        showToast("Locked");

    }

    private void send_h_ToBT() {
        BLEAutoApplication.bt.send("h\n", true);
        showToast("Hazard lights");

    }

    /**
     * Checks only the shared flag set by FirstActivity's connection listener; on false it toasts
     * and the caller sends nothing.
     */
    private boolean valid() {
        if (BLEAutoApplication.isConnected == false) {
            showToast("Device is disconnected");
            return false;
        }
        return true;

    }

    /**
     * Does not finish this screen, so AutoBlockActivity's back button returns to it.
     */
    private void gotoAutoBlockActivity() {
        Intent intent = new Intent(this, AutoBlockActivity.class);
        startActivity(intent);
    }
}
