/*
 * Screen that toggles the lock/unlock sound setting. Tapping on or off records the choice in
 * BLEAutoApplication.autoCon and in preferences under PrefConst.AUTO_CON. Then, only if connected,
 * it sends o or f with a newline through the shared BluetoothSPP and toasts the new state.
 */
package com.galvedex.bleauto.Main;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.galvedex.bleauto.BLEAutoApplication;
import com.galvedex.bleauto.Base.BaseActivity;
import com.galvedex.bleauto.Preference.PrefConst;
import com.galvedex.bleauto.Preference.Preference;
import com.galvedex.bleauto.R;

public class AutoConActivity extends BaseActivity {

  ImageView ui_imvBack,ui_imvOn,ui_imvOff;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_con);
        loadLayout();
    }

    private void loadLayout() {
        ui_imvBack =findViewById(R.id.imvBack);
        ui_imvBack.setOnClickListener(this);
        ui_imvOn =findViewById(R.id.imvOn);
        ui_imvOn.setOnClickListener(this);
        ui_imvOff =findViewById(R.id.imvOff);
        ui_imvOff.setOnClickListener(this);
    }

    private void send_o_ToBT() {
        BLEAutoApplication.bt.send("o\n",true);
        showToast("Lock/Unlock sound is enabled");

    }

    /**
     * Checks only the shared connection flag; on false it toasts and the caller skips the send.
     */
    private boolean valid() {
        if(!BLEAutoApplication.isConnected){
            showToast("Device is disconnected");
            return false;
        }
        return true;
    }
    private void send_f_ToBT() {
        BLEAutoApplication.bt.send("f\n",true);
        showToast("Lock/Unlock sound is disabled");

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imvBack:
                finish();
                break;
            case R.id.imvOn:
                // The flag and preference are written before valid(), so the local choice is kept
                // even while disconnected, and in that case the device gets no command.
                BLEAutoApplication.autoCon=true;
                Preference.getInstance().put(this, PrefConst.AUTO_CON, true);
                if(valid()) {
                    send_o_ToBT();
                }
                break;
            case R.id.imvOff:
                BLEAutoApplication.autoCon=false;
                Preference.getInstance().put(this, PrefConst.AUTO_CON, false);
                if(valid()) {
                    send_f_ToBT();
                }
                break;
            default:
                break;
        }
    }
}
