package com.galvedex.bleauto;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.galvedex.bleauto.Main.FirstActivity;
import com.galvedex.bleauto.Main.MainActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.io.PipedInputStream;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.Callable;

import app.akexorcist.bluetotohspp.library.DeviceList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host around the app: an adapter that is on with the car module paired, the task list with
 * FirstActivity on top, and the steps by which Android starts what the app asks for.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String CAR = "00:11:22:33:44:55";
    protected Application app;
    protected BluetoothAdapter adapter;
    // Robolectric gives every RFCOMM socket of a test as this one.
    protected BluetoothSocket socket;

    @Before
    public void setUpHost() throws IOException {
        // The app's statics outlive a test in Robolectric's sandbox; a new process starts clean.
        BLEAutoApplication.isConnected = false;
        BLEAutoApplication.bt = null;
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WAKE_LOCK);
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice car = adapter.getRemoteDevice(CAR);
        shadowOf(car).setName("Car");
        shadowOf(adapter).setBondedDevices(Collections.singleton(car));
        socket = car.createRfcommSocketToServiceRecord(UUID.randomUUID());
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, FirstActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
    }

    protected FirstActivity launch() {
        return Robolectric.buildActivity(FirstActivity.class).setup().get();
    }

    /** Starts the activity that `from` asked for last, as the host does. */
    protected <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected <T extends Activity> T open(Activity from, int id, Class<T> type) {
        from.findViewById(id).performClick();
        return next(from, type);
    }

    /** Hands FirstActivity's device list request to DeviceList and its result back. */
    protected DeviceList deviceList(FirstActivity first) {
        ShadowActivity.IntentForResult request = shadowOf(first).getNextStartedActivityForResult();
        assertEquals(DeviceList.class.getName(), request.intent.getComponent().getClassName());
        DeviceList list = Robolectric.buildActivity(DeviceList.class, request.intent).setup().get();
        if (!list.isFinishing()) {
            ((ListView) shadowOf(list).getContentView()).performItemClick(null, 0, 0);
        }
        shadowOf(first).receiveResult(request.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        return list;
    }

    /** Start, Connect, pick the car: the MainActivity that opens once the link is up. */
    protected MainActivity connect() {
        FirstActivity first = launch();
        first.findViewById(R.id.imvConnect).performClick();
        deviceList(first);
        waitFor(() -> BLEAutoApplication.isConnected);
        return next(first, MainActivity.class);
    }

    /** Runs the main thread's work until the condition holds; the link works on threads of its own. */
    protected static void waitFor(Callable<Boolean> condition) {
        try {
            for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(10)) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("timed out");
    }

    /** What the app has written to the car module since the last call. */
    protected String sent() throws IOException {
        PipedInputStream sink = shadowOf(socket).getOutputStreamSink();
        byte[] data = new byte[sink.available()];
        sink.read(data);
        return new String(data);
    }
}
