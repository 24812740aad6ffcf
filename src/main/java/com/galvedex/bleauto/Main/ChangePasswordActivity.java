/*
 * Screen that takes a new password twice, checks it and sends it to the device. The text is sent
 * as p followed by the password and a newline.
 */
package com.galvedex.bleauto.Main;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.galvedex.bleauto.BLEAutoApplication;
import com.galvedex.bleauto.Base.BaseActivity;
import com.galvedex.bleauto.R;

public class ChangePasswordActivity extends BaseActivity {

    ImageView ui_imvBack, ui_imvEnter;
    EditText ui_edtPassword, ui_edtRepeatPassword;
    /**
     * Filled by valid() from the two fields; changePassword reads password, so it depends on
     * valid() having run just before it.
     */
    String password="",repeatPassword="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        loadLayout();

    }

    private void loadLayout() {
        ui_imvBack = findViewById(R.id.imvBack);
        ui_imvBack.setOnClickListener(this);
        ui_edtPassword = findViewById(R.id.edtPassword);
        ui_edtRepeatPassword = findViewById(R.id.edtRepeatPassword);

        ui_imvEnter = findViewById(R.id.imvEnter);
        ui_imvEnter.setOnClickListener(this);
    }

    /**
     * Reads and trims both fields before any check, so the trimmed value is what gets sent. The
     * checks run in order: connection, length, then match, and the first failure reports and
     * returns false. For example, abc has length 3 and fails the length rule, while " abcd " trims
     * to 4 characters and passes.
     */
    private boolean valid() {
        password=ui_edtPassword.getText().toString().trim();
        repeatPassword=ui_edtRepeatPassword.getText().toString().trim();

        if(!BLEAutoApplication.isConnected){
            showToast("Device is disconnected");
            return  false;
        }
        // The bounds are inclusive: lengths 4 through 8 pass, so 9 fails.
        if(password.length()>8 || password.length()<4){
            showAlertDialog("Password must be 4~8 characters");
            return  false;
        }
        if(!password.equals(repeatPassword)){
            showAlertDialog("Please confirm password");
            return  false;
        }
        return true;
    }

    /**
     * Only reached after valid() returns true; for password 1234 the device receives p1234
     * followed by a newline.
     */
    private void changePassword() {
        BLEAutoApplication.bt.send("p"+password+"\n",true);
        showToast("Password is changed");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imvBack:
                finish();
                break;
            case R.id.imvEnter:
                if(valid()) {
                    changePassword();
                }
                break;
            default:
                break;
        }

    }
}
