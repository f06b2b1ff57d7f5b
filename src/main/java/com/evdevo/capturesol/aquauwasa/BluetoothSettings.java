/*
 * Builds a tappable list of the default adapter's bonded devices, one "name\naddress" row each,
 * and saves the tapped device into printer_settings with status active. The devices list and the
 * adapter rows are filled in the same loop, so a row's position is also its device's index in
 * devices; the click listener relies on that to turn a tap back into a BluetoothDevice. With
 * Bluetooth absent or off, the list stays empty and a toast says why.
 */
package com.evdevo.capturesol.aquauwasa;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.evdevo.capturesol.aquauwasa.DOA.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the paired Bluetooth devices. The one tapped becomes the receipt printer: a new
 * printer_settings row, whose printer_name CreditCardConfirmation looks for when it prints.
 */
public class BluetoothSettings extends AppCompatActivity {

    public static DatabaseHelper databaseHelper_operator;
    static SQLiteDatabase database;
    List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same Toolbar and ListView as the token history.
        setContentView(R.layout.activity_trans_history);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        databaseHelper_operator = new DatabaseHelper(this, DatabaseHelper.DB_NAME);
        database = databaseHelper_operator.openDataBase();

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // getDefaultAdapter returns null on hardware without Bluetooth, and checking that first
        // keeps isEnabled from being called on null. In both branches the adapter is still
        // attached to the list below, empty or not.
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            Toast.makeText(getApplicationContext(), "Turn Bluetooth on first", Toast.LENGTH_LONG).show();
        } else {
            devices.addAll(mBluetoothAdapter.getBondedDevices());
            if (devices.isEmpty()) {
                Toast.makeText(getApplicationContext(), "Pair the printer with this phone first", Toast.LENGTH_LONG).show();
            }
            for (BluetoothDevice device : devices) {
                // The newline puts the address on a second line of the row. PrinterTest compares a
                // stored name and address joined the same way against the shown item.
                adapter.add(device.getName() + "\n" + device.getAddress());
            }
        }

        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BluetoothDevice device = devices.get(position);
                ContentValues cv = new ContentValues();
                cv.put("printer_name", device.getName());
                cv.put("printer_address", device.getAddress());
                cv.put("status", "active");
                // Each tap inserts one more row and leaves earlier rows in place, so tapping two
                // devices in turn leaves two active rows.
                database.insert("printer_settings", null, cv);
                Toast.makeText(getApplicationContext(), "Printer set: " + device.getName(), Toast.LENGTH_LONG).show();
            }
        });
    }
}
