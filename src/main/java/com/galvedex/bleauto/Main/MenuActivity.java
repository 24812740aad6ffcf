/*
 * A menu screen whose four image buttons each open a settings screen or leave the menu. loadLayout
 * binds the buttons and registers the activity itself as their click listener, so every tap
 * arrives in onClick, which dispatches on the view id. The three settings screens open on top of
 * the menu, so pressing back returns here. The exit button starts MainActivity and finishes this
 * activity, so the menu leaves the back stack.
 */
package com.galvedex.bleauto.Main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.galvedex.bleauto.Base.BaseActivity;
import com.galvedex.bleauto.R;

public class MenuActivity extends BaseActivity {
    ImageView ui_imvSetSensitive, ui_imvChangePassword, ui_imvAutoCon, ui_imvExit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        loadLayout();
    }

    /**
     * Must run after setContentView, because findViewById searches the inflated layout; run
     * earlier, each lookup would return null and the setOnClickListener call would throw.
     */
    private void loadLayout() {
        ui_imvSetSensitive = findViewById(R.id.imvSetSensitive);
        ui_imvSetSensitive.setOnClickListener(this);

        ui_imvChangePassword = findViewById(R.id.imvChangePassword);
        ui_imvChangePassword.setOnClickListener(this);

        ui_imvAutoCon = findViewById(R.id.imvAutoCon);
        ui_imvAutoCon.setOnClickListener(this);

        ui_imvExit = findViewById(R.id.imvExit);
        ui_imvExit.setOnClickListener(this);
    }

    private void gotoSetSensitiveActivity() {
        Intent nextActivity = new Intent(this, SetSensitiveActivity.class);
        startActivity(nextActivity);
    }

    private void gotoChangePasswordActivity() {
        Intent nextActivity = new Intent(this, ChangePasswordActivity.class);
        startActivity(nextActivity);
    }

    private void gotoAutoConActivity() {
        Intent nextActivity = new Intent(this, AutoConActivity.class);
        startActivity(nextActivity);
    }

    /**
     * Unlike the other three, this also finishes the menu, so back from MainActivity does not
     * return here.
     */
    private void gotoMainActivity() {
        Intent nextActivity = new Intent(this, MainActivity.class);
        startActivity(nextActivity);
        finish();
    }

    @Override
    public void onClick(View view) {
        // Only the four bound ids are handled; a click from any other view falls through and does
        // nothing.
        switch (view.getId()) {
            case R.id.imvSetSensitive:
                gotoSetSensitiveActivity();
                break;
            case R.id.imvAutoCon:
                gotoAutoConActivity();
                break;
            case R.id.imvChangePassword:
                gotoChangePasswordActivity();
                break;
            case R.id.imvExit:
                gotoMainActivity();
                break;
        }
    }
}
