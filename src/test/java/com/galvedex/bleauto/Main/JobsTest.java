/*
 * Drives the app end to end through the host that AppTest sets up. Each test launches
 * FirstActivity, clicks its views and those of the screens it opens, then checks toasts, dialogs,
 * saved preferences, the statics in BLEAutoApplication and the bytes written to the shared RFCOMM
 * socket. Most tests begin with connect(), which picks the car in DeviceList and waits for the
 * link, so later clicks find a live socket. sent() drains what was written since its last call, so
 * each expected string lists the commands in click order. Closing the socket's input feeder ends
 * BluetoothSPP's reader and so drops the link.
 */
package com.galvedex.bleauto.Main;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.widget.EditText;
import android.widget.TextView;

import com.galvedex.bleauto.AppTest;
import com.galvedex.bleauto.BLEAutoApplication;
import com.galvedex.bleauto.Preference.Preference;
import com.galvedex.bleauto.R;
import com.galvedex.bleauto.Service.BackgroundService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;

import app.akexorcist.bluetotohspp.library.DeviceList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class JobsTest extends AppTest {

    @Test
    public void startShowsConnectScreenAndStartsBackgroundService() {
        FirstActivity first = launch();
        assertTrue(first.findViewById(R.id.imvConnect).isShown());
        // Launch alone must call setupService on the shared BluetoothSPP when Bluetooth is already
        // on.
        assertTrue(BLEAutoApplication.bt.isServiceAvailable());
        assertEquals(BackgroundService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void startWithoutBluetoothClosesScreen() {
        // With no Bluetooth support, getDefaultAdapter yields null, so
        // BluetoothSPP.isBluetoothAvailable returns false.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        assertTrue(launch().isFinishing());
        assertTrue(ShadowToast.showedToast("Bluetooth is not available"));
    }

    @Test
    public void startWithBluetoothOffAsksToEnableIt() {
        shadowOf(adapter).setEnabled(false);
        FirstActivity refused = launch();
        ShadowActivity.IntentForResult request = shadowOf(refused).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
        // The enable request must carry exactly this request code, or FirstActivity's result
        // handling would not match it.
        assertEquals(385, request.requestCode);
        shadowOf(refused).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertTrue(ShadowToast.showedToast("Bluetooth was not enabled."));
        assertTrue(refused.isFinishing());

        FirstActivity granted = launch();
        // setupService must wait for the enable result; until RESULT_OK arrives the service stays
        // unavailable.
        assertFalse(BLEAutoApplication.bt.isServiceAvailable());
        shadowOf(granted).receiveResult(shadowOf(granted).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertTrue(BLEAutoApplication.bt.isServiceAvailable());
        assertFalse(granted.isFinishing());
    }

    @Test
    public void pickingDeviceConnectsAndOpensMain() {
        connect();
        // The socket the app connected is the one AppTest holds, because every RFCOMM socket in a
        // test is that one.
        assertTrue(socket.isConnected());
        assertEquals("Car is connected!", ShadowToast.getTextOfLatestToast());
        // Picking a device saves its address and the name "Car" set in setUpHost, which a later
        // start uses to connect with no pick.
        assertEquals(CAR, Preference.getInstance().getValue(app, "address", ""));
        assertEquals("Car", Preference.getInstance().getValue(app, "name", ""));
    }

    @Test
    public void backOnDeviceListConnectsNothing() throws InterruptedException {
        FirstActivity first = launch();
        first.findViewById(R.id.imvConnect).performClick();
        ShadowActivity.IntentForResult request = shadowOf(first).getNextStartedActivityForResult();
        DeviceList list = Robolectric.buildActivity(DeviceList.class, request.intent).setup().get();
        // Back finishes DeviceList with RESULT_CANCELED and no data, which FirstActivity must not
        // treat as a device to connect.
        list.onBackPressed();
        shadowOf(first).receiveResult(request.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(list).getResultCode());
        // A connect would open the socket on its own thread within this time.
        Thread.sleep(200);
        // Runs any callbacks the link thread posted, so a connect that did start would show in
        // isConnected.
        waitFor(() -> true);
        assertFalse(socket.isConnected());
        assertFalse(first.isFinishing());
    }

    @Test
    public void savedAddressConnectsWithNoPick() {
        Preference.getInstance().put(app, "address", CAR);
        FirstActivity first = launch();
        // The saved address travels in the request under Constants.ADDRESS, so DeviceList returns
        // it from onCreate and finishes without a click.
        assertTrue(deviceList(first).isFinishing());
        waitFor(() -> BLEAutoApplication.isConnected);
        next(first, MainActivity.class);
    }

    @Test
    public void unlockLockAndHazardReachTheModule() throws IOException {
        MainActivity main = connect();
        main.findViewById(R.id.imvUnLock).performClick();
        assertEquals("UnLocked", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.imvLock).performClick();
        assertEquals("Locked", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.imvHaZard).performClick();
        assertEquals("Hazard lights", ShadowToast.getTextOfLatestToast());
        // Each click writes one letter followed by "\n\r\n": unlock "u", lock "l", hazard "h".
        assertEquals("u\n\r\nl\n\r\nh\n\r\n", sent());
    }

    @Test
    public void disconnectClosesLinkAndNextStartDoesNotAutoConnect() {
        MainActivity main = connect();
        main.findViewById(R.id.imvDisconnect).performClick();
        assertFalse(socket.isConnected());
        assertFalse(BLEAutoApplication.isConnected);
        // The default CAR would be returned if the key were missing, so "" proves an empty address
        // was saved in its place.
        assertEquals("", Preference.getInstance().getValue(app, "address", CAR));
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(FirstActivity.class.getName(), restart.getComponent().getClassName());
        // The restart intent is removed first, so the check below sees only what the new
        // FirstActivity starts; an empty address must start no device list.
        shadowOf(main).clearNextStartedActivities();
        Robolectric.buildActivity(FirstActivity.class, restart).setup();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void linkEventsReachTheListeners() throws IOException {
        MainActivity main = connect();
        OutputStream module = shadowOf(socket).getInputStreamFeeder();
        // BluetoothSPP's reader splits at '\n' and drops '\r', so this yields two lines, "OK" and
        // "READY", each logged once.
        module.write("OK\r\nREADY\n".getBytes());
        waitFor(() -> ShadowLog.getLogsForTag("DataReceivedListener===>").size() == 2);
        assertEquals("READY", ShadowLog.getLogsForTag("DataReceivedListener===>").get(1).msg);

        // End of stream makes the reader post closeLink, which closes the socket and calls
        // onDeviceDisconnected.
        module.close();
        waitFor(() -> !BLEAutoApplication.isConnected);
        assertEquals("Car is disconnected!", ShadowToast.getTextOfLatestToast());
        // With the link gone, send finds no socket and writes nothing, so the app only shows the
        // toast.
        main.findViewById(R.id.imvLock).performClick();
        assertEquals("Device is disconnected", ShadowToast.getTextOfLatestToast());
        assertEquals("", sent());
    }

    @Test
    public void failedConnectReachesTheListener() throws IOException {
        // A closed socket makes connect on the link thread throw IOException, and BluetoothSPP
        // posts onDeviceConnectionFailed.
        socket.close();
        FirstActivity first = launch();
        first.findViewById(R.id.imvConnect).performClick();
        deviceList(first);
        waitFor(() -> !ShadowLog.getLogsForTag("DeviceConnectionFailed").isEmpty());
        assertFalse(BLEAutoApplication.isConnected);
    }

    @Test
    public void navigationOpensAndClosesEveryScreen() {
        MainActivity main = connect();
        AutoBlockActivity block = open(main, R.id.imvAutoBlock, AutoBlockActivity.class);
        block.findViewById(R.id.imvBack).performClick();
        assertTrue(block.isFinishing());

        MenuActivity menu = open(main, R.id.imvSetting, MenuActivity.class);
        // Opening the menu finishes MainActivity; Exit on the menu starts a new one.
        assertTrue(main.isFinishing());
        int[] ids = {R.id.imvSetSensitive, R.id.imvChangePassword, R.id.imvAutoCon};
        Class<?>[] screens = {SetSensitiveActivity.class, ChangePasswordActivity.class, AutoConActivity.class};
        for (int i = 0; i < ids.length; i++) {
            // asSubclass gives the Class<? extends Activity> that open's type parameter needs.
            Activity screen = open(menu, ids[i], screens[i].asSubclass(Activity.class));
            screen.findViewById(R.id.imvBack).performClick();
            assertTrue(screen.isFinishing());
        }
        open(menu, R.id.imvExit, MainActivity.class);
        assertTrue(menu.isFinishing());
    }

    /**
     * Connects, opens the menu from MainActivity, then the settings screen behind the given view.
     */
    private Activity setting(int id, Class<? extends Activity> screen) {
        MainActivity main = connect();
        return open(open(main, R.id.imvSetting, MenuActivity.class), id, screen);
    }

    @Test
    public void sensitivityLevelsReachTheModule() throws IOException {
        Activity screen = setting(R.id.imvSetSensitive, SetSensitiveActivity.class);
        screen.findViewById(R.id.imvHigh).performClick();
        screen.findViewById(R.id.imvMedium).performClick();
        screen.findViewById(R.id.imvLow).performClick();
        screen.findViewById(R.id.imvDefault).performClick();
        // Levels in click order: high "g", medium "m", low "w", default "d".
        assertEquals("g\n\r\nm\n\r\nw\n\r\nd\n\r\n", sent());
        // showedToast searches every toast shown, while the latest is the last click's.
        assertTrue(ShadowToast.showedToast("High level"));
        assertEquals("Default level", ShadowToast.getTextOfLatestToast());
    }

    private void enterPassword(Activity screen, String password, String repeat) {
        ((EditText) screen.findViewById(R.id.edtPassword)).setText(password);
        ((EditText) screen.findViewById(R.id.edtRepeatPassword)).setText(repeat);
        screen.findViewById(R.id.imvEnter).performClick();
    }

    /**
     * Reads the message view of the most recent dialog, which must still be showing.
     */
    private String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void changedPasswordReachesTheModuleTrimmed() throws IOException {
        // " 1234 " trims to "1234", matches the repeat, and is sent after "p".
        enterPassword(setting(R.id.imvChangePassword, ChangePasswordActivity.class), " 1234 ", "1234");
        assertEquals("p1234\n\r\n", sent());
        assertEquals("Password is changed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void passwordRulesRefuseAndSendNothing() throws IOException {
        Activity screen = setting(R.id.imvChangePassword, ChangePasswordActivity.class);
        // The input is trimmed before the length check: " 123 " is 5 characters but trims to 3,
        // under the minimum of 4.
        enterPassword(screen, " 123 ", " 123 ");
        assertEquals("Password must be 4~8 characters", dialogMessage());
        // Both are 8 characters, within range, but differ in the last one, so confirmation fails.
        enterPassword(screen, "12345678", "12345679");
        assertEquals("Please confirm password", dialogMessage());
        assertEquals("", sent());
    }

    @Test
    public void autoConSwitchReachesTheModuleAndIsSaved() throws IOException {
        Activity screen = setting(R.id.imvAutoCon, AutoConActivity.class);
        screen.findViewById(R.id.imvOff).performClick();
        assertFalse(Preference.getInstance().getValue(app, "autoCon", true));
        assertEquals("Lock/Unlock sound is disabled", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.imvOn).performClick();
        // Off writes "f" and On writes "o"; the Off click also saves false under "autoCon".
        assertEquals("f\n\r\no\n\r\n", sent());

        shadowOf(socket).getInputStreamFeeder().close();
        waitFor(() -> !BLEAutoApplication.isConnected);
        // While disconnected, Off still sets BLEAutoApplication.autoCon and the saved value, but
        // writes nothing.
        screen.findViewById(R.id.imvOff).performClick();
        assertEquals("Device is disconnected", ShadowToast.getTextOfLatestToast());
        assertFalse(BLEAutoApplication.autoCon);
        assertFalse(Preference.getInstance().getValue(app, "autoCon", true));
        assertEquals("", sent());
    }

    @Test
    public void autoblockTimesReachTheModule() throws IOException {
        Activity screen = open(connect(), R.id.imvAutoBlock, AutoBlockActivity.class);
        int[] ids = {R.id.imvMin1, R.id.imvMin5, R.id.imvMin15, R.id.imvMin60, R.id.imvNever};
        for (int id : ids) {
            screen.findViewById(id).performClick();
        }
        // One command per button in click order: 1, 5, 15 and 60 minutes, then never.
        assertEquals("1\n\r\n5\n\r\nz\n\r\nr\n\r\nn\n\r\n", sent());
        assertTrue(ShadowToast.showedToast("Autoblock will be activated in 15 minute"));
        assertEquals("Autoblock is disable", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void screenHelpersWorkOnALiveScreen() {
        FirstActivity first = launch();
        first.showProgress();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        first.closeProgress();
        assertFalse(progress.isShowing());
        first.showAlertDialog("Hello");
        assertEquals("Hello", dialogMessage());
        first.showCenterToast("Centered");
        assertEquals("Centered", ShadowToast.getTextOfLatestToast());
        first.vibrate();
        // vibrate must run the vibrator for 500 ms.
        assertEquals(500, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }
}
