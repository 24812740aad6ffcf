/*
 * Screen for choosing the autoblock delay on the connected device. Each delay button first calls
 * valid(), which checks only the shared BLEAutoApplication.isConnected flag. If connected, it
 * writes a single-character command and a newline through the shared BluetoothSPP, then toasts the
 * chosen delay. The back button finishes the screen without any check. Nothing is stored locally,
 * so the screen keeps no record of the last choice.
 */
package com.galvedex.bleauto.Main;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.galvedex.bleauto.BLEAutoApplication;
import com.galvedex.bleauto.Base.BaseActivity;
import com.galvedex.bleauto.R;

public class AutoBlockActivity extends BaseActivity {

  ImageView ui_imvBack,ui_imvMin1,ui_imvMin5,ui_imvMin15,ui_imvMin60,ui_imvNever;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_block);

        loadLayout();

    }
    private void loadLayout() {

       ui_imvBack=findViewById(R.id.imvBack);
        ui_imvBack.setOnClickListener(this);

        ui_imvMin1=findViewById(R.id.imvMin1);
        ui_imvMin1.setOnClickListener(this);

        ui_imvMin5=findViewById(R.id.imvMin5);
        ui_imvMin5.setOnClickListener(this);

        ui_imvMin15=findViewById(R.id.imvMin15);
        ui_imvMin15.setOnClickListener(this);

        ui_imvMin60=findViewById(R.id.imvMin60);
        ui_imvMin60.setOnClickListener(this);

        ui_imvNever=findViewById(R.id.imvNever);
        ui_imvNever.setOnClickListener(this);

    }

    /**
     * The toast follows send directly and no result is checked, so it reports that the command was
     * sent, not that the device applied it.
     */
    private void send_1_ToBT() {
        BLEAutoApplication.bt.send("1\n",true);
        showToast("Autoblock will be activated in 1 minute");

    }

    /**
     * When the flag is false it toasts and returns false, and every caller then skips the send, so
     * no command is written while disconnected.
     */
    private boolean valid() {
        if(!BLEAutoApplication.isConnected){
            showToast("Device is disconnected");
            return false;
        }
        return true;
    }
    private void send_5_ToBT() {
        BLEAutoApplication.bt.send("5\n",true);
        showToast("Autoblock will be activated in 5 minute");

    }

    /**
     * The 15-minute option is sent as the letter z rather than digits; the toast text is the only
     * tie between each letter and its delay here.
     */
    private void send_z_ToBT() {
        BLEAutoApplication.bt.send("z\n",true);
        showToast("Autoblock will be activated in 15 minute");

    }
    private void send_r_ToBT() {
        BLEAutoApplication.bt.send("r\n",true);
        showToast("Autoblock will be activated in 1 hour");

    }
    /**
     * Sent for the never option, which turns autoblock off rather than picking a delay.
     */
    private void send_n_ToBT() {
        BLEAutoApplication.bt.send("n\n",true);
        showToast("Autoblock is disable");

    }


    /**
     * Back needs no connection; each other case goes through valid() first, so a tap while
     * disconnected only shows the toast.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imvBack:
                finish();
                break;
            case R.id.imvMin1:
                if(valid()) {
                    send_1_ToBT();
                }
                break;
            case R.id.imvMin5:
                if(valid()) {
                    send_5_ToBT();
                }
                break;
            case R.id.imvMin15:
                if(valid()) {
                    send_z_ToBT();
                }
                break;
            case R.id.imvMin60:
                if(valid()) {
                    send_r_ToBT();
                }
                break;
            case R.id.imvNever:
                if(valid()) {
                    send_n_ToBT();
                }
                break;
            default:
                break;
        }
    }
}
