/*
 * Checks the timer that BackgroundService runs: each tick reconnects the saved device only when an
 * address is saved and autoCon is on, and a new start command or destroy must cancel the timer
 * that came before. startAndTick saves both preferences, launches FirstActivity so that it asks
 * for the service, builds the service from that intent, and waits until BLEAutoApplication.cnt
 * shows a tick has run.
 */
package com.galvedex.bleauto.Service;

import com.galvedex.bleauto.AppTest;
import com.galvedex.bleauto.BLEAutoApplication;
import com.galvedex.bleauto.Preference.Preference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.util.Timer;
import java.util.TimerTask;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BackgroundServiceTest extends AppTest {

    /** Starts the app, then the service that it asked for, and runs the service's first tick. */
    private void startAndTick(String address, boolean autoCon) throws InterruptedException {
        Preference.getInstance().put(app, "address", address);
        Preference.getInstance().put(app, "autoCon", autoCon);
        launch();
        // The counter is read before the service starts, so only a tick of this service can raise
        // it.
        long ticks = BLEAutoApplication.cnt;
        BackgroundService service = Robolectric.buildService(BackgroundService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
        try {
            waitFor(() -> BLEAutoApplication.cnt > ticks);
            // A connect that the tick started would have reached the socket by now.
            Thread.sleep(200);
        } finally {
            // Cancelling in finally keeps the timer thread from ticking into later assertions or
            // tests, even when the wait fails.
            service.mTimer.cancel();
        }
    }

    @Test
    public void tickReconnectsSavedDevice() throws InterruptedException {
        startAndTick(CAR, true);
        waitFor(() -> BLEAutoApplication.isConnected);
        assertTrue(socket.isConnected());
    }

    @Test
    public void tickWithoutAutoConOrAddressAttemptsNothing() throws InterruptedException {
        startAndTick(CAR, false);
        assertFalse(socket.isConnected());
        // The socket is shared, so this second run also checks that the first one left it
        // unconnected.
        startAndTick("", true);
        assertFalse(socket.isConnected());
    }

    private static void assertCancelled(Timer timer) {
        // java.util.Timer.schedule throws IllegalStateException once the timer is cancelled; a
        // fresh task with delay 0 is otherwise valid.
        assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
            public void run() {
            }
        }, 0));
    }

    @Test
    public void restartAndDestroyCancelTheEarlierTimer() {
        launch();
        ServiceController<BackgroundService> controller = Robolectric.buildService(BackgroundService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        Timer first = controller.get().mTimer;
        // A second start command must cancel the timer made by the first.
        controller.startCommand(0, 2);
        assertCancelled(first);
        controller.destroy();
        assertCancelled(controller.get().mTimer);
    }
}
