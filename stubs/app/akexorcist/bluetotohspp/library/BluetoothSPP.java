/*
 * Stand-in for the Bluetooth serial (SPP) library that the app imports, which no registry here
 * serves: a small replacement written from the app's calls, over android.bluetooth. It keeps one
 * RFCOMM link to a device and reports the link and each line received on the main thread.
 */
package app.akexorcist.bluetotohspp.library;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

public class BluetoothSPP {
    // Serial port profile, spoken by serial modules such as the car's.
    private static final UUID UUID_DEVICE = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    // The service that another Android device running this library offers.
    private static final UUID UUID_ANDROID = UUID.fromString("059764cc-0883-4de9-8753-e3e172daef14");

    private final BluetoothAdapter mAdapter;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnDataReceivedListener mDataReceivedListener;
    private BluetoothConnectionListener mConnectionListener;
    private boolean mServiceAvailable, mIsAndroid, mConnecting;
    // The open link; like the other fields, only read and written on the main thread.
    private BluetoothSocket mSocket;

    public interface OnDataReceivedListener {
        void onDataReceived(byte[] data, String message);
    }

    public interface BluetoothConnectionListener {
        void onDeviceConnected(String name, String address);

        void onDeviceDisconnected();

        void onDeviceConnectionFailed();
    }

    public BluetoothSPP(Context context) {
        mAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    public boolean isBluetoothAvailable() {
        return mAdapter != null;
    }

    public boolean isBluetoothEnabled() {
        return mAdapter != null && mAdapter.isEnabled();
    }

    public boolean isServiceAvailable() {
        return mServiceAvailable;
    }

    public void setupService() {
        mServiceAvailable = true;
    }

    public void startService(boolean isAndroid) {
        setDeviceTarget(isAndroid);
    }

    public void stopService() {
        mServiceAvailable = false;
        if (mSocket != null) {
            closeLink();
        }
    }

    public void setDeviceTarget(boolean isAndroid) {
        mIsAndroid = isAndroid;
    }

    public void setOnDataReceivedListener(OnDataReceivedListener listener) {
        mDataReceivedListener = listener;
    }

    public void setBluetoothConnectionListener(BluetoothConnectionListener listener) {
        mConnectionListener = listener;
    }

    /** Connects to the address that DeviceList returned. */
    public void connect(Intent data) {
        connect(data.getStringExtra(Constants.ADDRESS));
    }

    /** Opens the link off the main thread; does nothing while a connect is under way or a link is up. */
    public void connect(String address) {
        if (mConnecting || mSocket != null) {
            return;
        }
        final BluetoothDevice device = mAdapter.getRemoteDevice(address);
        final UUID uuid = mIsAndroid ? UUID_ANDROID : UUID_DEVICE;
        mConnecting = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final BluetoothSocket socket;
                try {
                    socket = device.createRfcommSocketToServiceRecord(uuid);
                    socket.connect();
                } catch (IOException e) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mConnecting = false;
                            if (mConnectionListener != null) {
                                mConnectionListener.onDeviceConnectionFailed();
                            }
                        }
                    });
                    return;
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mConnecting = false;
                        mSocket = socket;
                        if (mConnectionListener != null) {
                            mConnectionListener.onDeviceConnected(device.getName(), device.getAddress());
                        }
                    }
                });
                readLines(socket);
            }
        }).start();
    }

    /** Writes the text to the open link, with CR LF after it when CRLF is true. */
    public void send(String data, boolean CRLF) {
        if (mSocket == null) {
            return;
        }
        try {
            mSocket.getOutputStream().write((CRLF ? data + "\r\n" : data).getBytes());
        } catch (IOException e) {
            // A broken link ends the reader, which reports the disconnection.
        }
    }

    // Runs on the link's thread until the link drops or is closed.
    private void readLines(final BluetoothSocket socket) {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        try {
            InputStream in = socket.getInputStream();
            for (int b = in.read(); b != -1; b = in.read()) {
                if (b == '\n') {
                    final byte[] data = line.toByteArray();
                    line.reset();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mDataReceivedListener != null) {
                                mDataReceivedListener.onDataReceived(data, new String(data));
                            }
                        }
                    });
                } else if (b != '\r') {
                    line.write(b);
                }
            }
        } catch (IOException e) {
            // The link dropped.
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mSocket == socket) {
                    closeLink();
                }
            }
        });
    }

    private void closeLink() {
        try {
            mSocket.close();
        } catch (IOException e) {
            // Closing is all that is left to do with it.
        }
        mSocket = null;
        if (mConnectionListener != null) {
            mConnectionListener.onDeviceDisconnected();
        }
    }
}
