/*
 * Common base for the app's screens. In onCreate it stores a context reference, gets the vibrator
 * and builds a Handler whose messages come back to handleMessage. Subclasses set themselves as
 * click listener on their views and override onClick. They can also call helpers for a single
 * progress dialog, an alert with an OK button, toasts and a short vibration. onDestroy closes any
 * open progress dialog and cancels vibration before the framework teardown.
 */
package com.galvedex.bleauto.Base;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.galvedex.bleauto.R;

public abstract class BaseActivity extends AppCompatActivity implements
		Handler.Callback, View.OnClickListener {

	private ProgressDialog _progressDlg;
	public Context _context = null;
	public Handler _handler = null;
	private Vibrator _vibrator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_context = this;

		_vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// The Handler takes this activity as its callback and the looper of the thread running
		// onCreate, so messages posted to _handler reach handleMessage on the main thread.
		_handler = new Handler(this);
	}

	@Override
	protected void onDestroy() {
		closeProgress();

		// Any exception from cancel is swallowed so teardown still reaches super.onDestroy; the
		// field is then nulled, so a later vibrate call does nothing.
		try {
			if (_vibrator != null) {
				_vibrator.cancel();
			}
		} catch (Exception ex) {
			// skip
		}
		_vibrator = null;

		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {

	}
	/**
	 * Closes any open dialog first, so _progressDlg holds at most one progress dialog; cancelable
	 * decides whether the back key can dismiss it.
	 */
	public void showProgress(boolean cancelable) {
		closeProgress();

		_progressDlg = new ProgressDialog(this);
		_progressDlg.setMessage("Connecting..");
		_progressDlg.setCancelable(cancelable);
		_progressDlg.show();
	}

	public void showProgress() {
		showProgress(false);
	}

	/**
	 * Returns at once when no dialog is held; onDestroy calls it so a dialog is not left showing
	 * over a finished activity.
	 */
	public void closeProgress() {
		if (_progressDlg == null) {
			return;
		}

		_progressDlg.dismiss();
		_progressDlg = null;
	}

	/**
	 * The OK button's listener is empty, so tapping it only closes the dialog, as an AlertDialog
	 * button does by default.
	 */
	public void showAlertDialog(String msg) {
		final AlertDialog alertDialog = new AlertDialog.Builder(_context)
				.create();
		alertDialog.setTitle(getString(R.string.app_name));
		alertDialog.setMessage(msg);
		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
				_context.getString(R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		alertDialog.show();
	}

	public void showCenterToast(String message) {
		Toast toast = Toast.makeText(_context, message, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	public void showToast(String message) {
		Toast toast = Toast.makeText(_context, message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.BOTTOM, 0, 0);
		toast.show();
	}

	/**
	 * Vibrates for 500 milliseconds, and does nothing once onDestroy has cleared the vibrator.
	 */
	public void vibrate() {
		if (_vibrator != null) {
			_vibrator.vibrate(500);
		}
	}

	/**
	 * Returns false for every message, so none is marked handled here; subclasses override it to
	 * react to messages sent to _handler.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {

			default:
				break;
		}
		return false;
	}
}
