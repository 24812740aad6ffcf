/*
 * Stand-in for the device picker of the Bluetooth serial (SPP) library that the app imports, which
 * no registry here serves: lists the paired devices and returns the tapped one's address under
 * Constants.ADDRESS. Given a saved address under that key, it returns that one at once.
 */
package app.akexorcist.bluetotohspp.library;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class DeviceList extends Activity implements AdapterView.OnItemClickListener {

    private final List<String> mAddresses = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String address = getIntent().getStringExtra(Constants.ADDRESS);
        if (address != null && address.length() > 0) {
            returnAddress(address);
            return;
        }
        ArrayAdapter<String> names = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        for (BluetoothDevice device : BluetoothAdapter.getDefaultAdapter().getBondedDevices()) {
            names.add(device.getName() + "\n" + device.getAddress());
            mAddresses.add(device.getAddress());
        }
        ListView list = new ListView(this);
        list.setAdapter(names);
        list.setOnItemClickListener(this);
        setContentView(list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        returnAddress(mAddresses.get(position));
    }

    private void returnAddress(String address) {
        setResult(RESULT_OK, new Intent().putExtra(Constants.ADDRESS, address));
        finish();
    }
}
