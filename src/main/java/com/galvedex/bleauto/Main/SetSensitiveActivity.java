/*
 * A screen that sets a sensitivity level on the Bluetooth device by sending it a one-letter
 * command. Each level button first calls valid, which reads the shared
 * BLEAutoApplication.isConnected flag and shows a toast instead of sending when it is false. Only
 * after that check is the letter written through the shared BLEAutoApplication.bt object, and a
 * toast confirms the level. The back button just finishes the screen.
 */
package com.galvedex.bleauto.Main;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.galvedex.bleauto.BLEAutoApplication;
import com.galvedex.bleauto.Base.BaseActivity;
import com.galvedex.bleauto.R;

public class SetSensitiveActivity extends BaseActivity {

    ImageView ui_imvBack;
    ImageView ui_imvLow, ui_imvMedium, ui_imvHigh;
    ImageView ui_imvDefault;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_sensitive);

        loadLayout();
    }

    private void loadLayout() {
        ui_imvBack = findViewById(R.id.imvBack);
        ui_imvBack.setOnClickListener(this);

        ui_imvHigh = findViewById(R.id.imvHigh);
        ui_imvHigh.setOnClickListener(this);

        ui_imvMedium = findViewById(R.id.imvMedium);
        ui_imvMedium.setOnClickListener(this);

        ui_imvLow = findViewById(R.id.imvLow);
        ui_imvLow.setOnClickListener(this);

        ui_imvDefault = findViewById(R.id.imvDefault);
        ui_imvDefault.setOnClickListener(this);

    }

    /**
     * Letters map to levels as g high, m medium, w low and d default, and each is followed by a
     * newline. The toast appears once send returns, whatever the device does with the command.
     */
    private void send_g_ToBT() {
        BLEAutoApplication.bt.send("g" + "\n", true);
        showToast("High level");
    }

    /**
     * onClick calls this before every send, so no command is written while the flag says
     * disconnected. The user gets a toast instead.
     */
    private boolean valid() {
        if (BLEAutoApplication.isConnected == false) {
            showToast("Device is disconnected");
            return false;
        }
        return true;
    }

    private void send_m_ToBT() {
        BLEAutoApplication.bt.send("m" + "\n", true);
        showToast("Medium level");
    }

    private void send_w_ToBT() {
        BLEAutoApplication.bt.send("w" + "\n", true);
        showToast("Low level");
    }

    private void send_d_ToBT() {
        BLEAutoApplication.bt.send("d" + "\n", true);
        showToast("Default level");
    }

    @Override
    public void onClick(View view) {
        // Back needs no connection check. Every level case is guarded by valid().
        switch (view.getId()) {
            case R.id.imvBack:
                finish();
                break;

            case R.id.imvHigh:
                if (valid())
                    send_g_ToBT();
                break;

            case R.id.imvMedium:
                if (valid())
                    send_m_ToBT();
                break;

            case R.id.imvLow:
                if (valid())
                    send_w_ToBT();
                break;


            case R.id.imvDefault:
                if (valid())
                    send_d_ToBT();
                break;
        }
    }
}
