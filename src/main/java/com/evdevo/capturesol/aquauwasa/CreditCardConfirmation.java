/*
 * Shows the result of a card payment and prints a receipt for it on a paired Bluetooth printer.
 * onCreate reads the "msg" intent extra. Any value other than "000" shows a failure row. "000"
 * marks the active transaction as paid in trans_confirmation, builds a receipt table from
 * GlobalVariables and formats the recharge token into the_token. The print button runs findBT and
 * openBT on a worker thread; openBT connects an RFCOMM socket to the device named in the newest
 * printer_settings row and hands off to sendData, which streams the receipt, calls closeBT and
 * returns to MainActivity. The socket, its streams and the_token are instance state shared by
 * these methods, so printing depends on onCreate having run its success branch first.
 */
package com.evdevo.capturesol.aquauwasa;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.evdevo.capturesol.aquauwasa.DOA.DatabaseHelper;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Set;
import java.util.UUID;

import org.json.JSONObject;

public class CreditCardConfirmation extends AppCompatActivity {

    /**
     * Static, so the helper and database handle opened in onCreate belong to the class rather than
     * to one instance; the paid-status update, the receipt queries and printername all read
     * database.
     */
    public static DatabaseHelper databaseHelper_operator;
    public static SQLiteDatabase database;
    TableLayout table_layout1;
    TextView header, txttoken, txtexplanation;
    /**
     * Text size in sp for every receipt row built in the success branch; the single failure row
     * uses 17 instead.
     */
    int textsize = 14;
    //bluetooth variables
    private static final int REQUEST_ENABLE_BT = 2;
    private Toolbar toolbar;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Set by openBT when a connection is made and cleared by closeBT; the print button checks it
     * to choose between connecting first and sending straight away.
     */
    private BluetoothSocket mmSocket1;
    /**
     * Set by findBT to the first bonded device whose name matches printername(); openBT connects
     * to it and keeps the earlier value when findBT finds no match.
     */
    BluetoothDevice mmDevice;

    /**
     * Output stream of mmSocket1, filled by openBT; sendData writes every receipt byte through it.
     */
    OutputStream mmOutputStream = null;

    String sourceString2;

    InputStream mmInputStream = null;
    Button btnFinish;
    Button btnprint;
    int recharged = 0;

    /**
     * Recharge token split into space-separated groups, set only in the success branch of onCreate
     * and written to the printer by sendData.
     */
    String the_token;





    /*------------- *
     * on create
     *
     * */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_card_confirmation);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        // The database is opened before the listeners and the intent handling, because the status
        // update, the receipt block and printername all use this handle.
        databaseHelper_operator = new DatabaseHelper(this, DatabaseHelper.DB_NAME);
        database = databaseHelper_operator.openDataBase();


        btnprint = (Button) findViewById(R.id.btnprint);

        btnprint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connecting and sending block, so they run off the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                try {

                    // sendData ends by calling closeBT, which sets mmSocket1 back to null, so
                    // after a finished print a later press goes through findBT and openBT again;
                    // openBT itself calls sendData once connected.
                    if(mmSocket1 == null){
                        findBT();
                        openBT();
                    }else {
                        sendData();
                    }
                } catch (Exception e) {
                    // Exceptions that reach this point are only logged; the user sees the dialogs
                    // that openBT raises, not this.
                    Log.v("####", "" + e);
                }
                    }
                }).start();

            }
        });



        // Header
        header = (TextView) findViewById(R.id.header);
        btnFinish = (Button) findViewById(R.id.btnFinish);
        txttoken = (TextView) findViewById(R.id.txttoken);
        table_layout1 = (TableLayout) findViewById(R.id.tableLayout1);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The "msg" extra carries the payment result code: "000", compared ignoring case, selects
        // the success branch, and any other value is shown as it stands under a FAILED header.
        final String s = this.getIntent().getStringExtra("msg");
        if (!s.equalsIgnoreCase("000")) {
            header.setText("FAILED");
            TableRow tbrow = new TableRow(this.getApplicationContext());
            tbrow.setLayoutParams(new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // A one-element array keeps the failure row built the same way as the receipt rows
            // below, with a single cell holding the raw message.
            for (String tv0Text : new String[]{s}) {
                TextView tv0 = new TextView(this.getApplicationContext());
                tv0.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                tv0.setGravity(Gravity.LEFT);
                tv0.setTextSize(17.0f);
                tv0.setPadding(3, 5, 5, 5);
                tv0.setText(tv0Text);
                tv0.setTextColor(Color.parseColor("#000000"));
                tbrow.addView(tv0);
            }
            table_layout1.addView(tbrow);
        } else {


            // One timestamp supplies the date cell, formatted as a zero-padded day, a zero-padded
            // month and a four-digit year separated by slashes.
            final long ms = System.currentTimeMillis();
            header.setText(this.getResources().getString(R.string.pay_ment_confirmation));
            String dateformat = new SimpleDateFormat("dd/MM/yyyy").format(ms);
            // The Finish button is made visible only here, in the success branch.
            btnFinish.setVisibility(View.VISIBLE);



            // mark the active transaction as paid

            try {


                //get active token
                String active_token = GlobalVariables.active_token;

                //update the database
                ContentValues values = new ContentValues();
                values.put("status", "Transaction Paid");
                // Updates every trans_confirmation row whose trans_token equals
                // GlobalVariables.active_token; when no row matches, update returns 0 and nothing
                // changes. Any exception is logged and the receipt is still built.
                database.update("trans_confirmation", values, "trans_token = ?", new String[]{active_token});



            } catch (Exception ex) {
                Log.v("Failed @@@@@@@@", ex.getMessage());
            }


            try {
                // The receipt rows are built inside a database transaction.
                // setTransactionSuccessful is reached only when every row, including the JSON
                // lookups, completes, and the finally block ends the transaction either way.
                database.beginTransaction();
                try {
                    String customer = getResources().getString(R.string.customer);
                    String customer_name = GlobalVariables.FirstName;
                    String mtr_number_no = getResources().getString(R.string.meter_no_no);
                    String meter_number2 = GlobalVariables.meter_number;
                    String paydate = getResources().getString(R.string.date);
                    String total_paid = getResources().getString(R.string.Total_paid);

                    String currency_symbol = GlobalVariables.currency_symbol;
                    // Symbol and amount joined by a space; for example, symbol "S" and
                    // paying_amount "500" give "S 500".
                    String payamount1 = currency_symbol + " " + GlobalVariables.paying_amount;
                    String amount_paid = getResources().getString(R.string.volume);
                    String volume = getResources().getString(R.string.volume);
                    // Volume with the unit text appended; a chargevolume of "12" shows as "12"
                    // followed by a space and the cubic_meters string.
                    String volume2 = GlobalVariables.chargevolume + " " + getResources().getString(R.string.cubic_meters);





                    // Rows are added in a fixed order: meter number, date, total paid, token
                    // amount, the other charge, the two fee rows, volume and a blank spacer. Each
                    // row is a label cell followed by a value cell.
                    TableRow tbrow0 = new TableRow(this.getApplicationContext());
                    tbrow0.setLayoutParams(new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    for (String tv0Text : new String[]{mtr_number_no, meter_number2}) {
                        TextView tv0 = new TextView(this.getApplicationContext());
                        tv0.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        tv0.setGravity(Gravity.LEFT);
                        tv0.setTextSize(this.textsize);
                        tv0.setPadding(3, 5, 5, 5);
                        tv0.setText(tv0Text);
                        tv0.setTextColor(Color.parseColor("#000000"));
                        tbrow0.addView(tv0);
                    }
                    this.table_layout1.addView(tbrow0);

                    TableRow tbrow1 = new TableRow(this.getApplicationContext());
                    tbrow1.setLayoutParams(new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    for (String tv2Text : new String[]{paydate, dateformat}) {
                        TextView tv12 = new TextView(this.getApplicationContext());
                        tv12.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        tv12.setGravity(Gravity.LEFT);
                        tv12.setTextSize(this.textsize);
                        tv12.setPadding(3, 5, 5, 5);
                        tv12.setText(tv2Text);
                        tv12.setTextColor(Color.parseColor("#000000"));
                        tbrow1.addView(tv12);
                    }
                    this.table_layout1.addView(tbrow1);

                    TableRow tbrow11 = new TableRow(this.getApplicationContext());
                    tbrow11.setLayoutParams(new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    for (String tv2Text : new String[]{total_paid,payamount1}) {
                        TextView tv12 = new TextView(this.getApplicationContext());
                        tv12.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        tv12.setGravity(Gravity.LEFT);
                        tv12.setTextSize(this.textsize);
                        tv12.setPadding(3, 5, 5, 5);
                        tv12.setText(tv2Text);
                        tv12.setTextColor(Color.parseColor("#000000"));
                        tbrow11.addView(tv12);
                    }
                    this.table_layout1.addView(tbrow11);



                    //Token Amount
                    TableRow tbrow100 = new TableRow(this.getApplicationContext());
                    tbrow100.setLayoutParams(new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    for (String tv2Text : new String[]{"Token Amount",GlobalVariables.TokenAmount}) {
                        TextView tv12 = new TextView(this.getApplicationContext());
                        tv12.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        tv12.setGravity(Gravity.LEFT);
                        tv12.setTextSize(this.textsize);
                        tv12.setPadding(3, 5, 5, 5);
                        tv12.setText(tv2Text);
                        tv12.setTextColor(Color.parseColor("#000000"));
                        tbrow100.addView(tv12);
                    }
                    this.table_layout1.addView(tbrow100);


                    // other_charges must be non-null and must hold both fee_name and amount.
                    // Otherwise getString or the dereference throws, the rest of the rows are
                    // skipped, and the outer catch swallows the error, leaving the rows already
                    // added on screen.
                    JSONObject jobj = GlobalVariables.other_charges;

                    JSONObject new_other_charges = GlobalVariables.other_charges;

                    String charge_nm = new_other_charges.getString("fee_name");
                    String charge_am = new_other_charges.getString("amount");
                    Log.v("CHARGES ", charge_nm + " --------------- " + charge_am);

                    // Copied into GlobalVariables because sendData prints the charge line from
                    // these fields, which keeps the printed charge equal to the on-screen row.
                    GlobalVariables.service_charge_name = new_other_charges.getString("fee_name");
                    GlobalVariables.service_charge_amount = new_other_charges.getString("amount");

                    // other charges
                    TableRow tbrow120 = new TableRow(this.getApplicationContext());
                    tbrow120.setLayoutParams(new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    for (String tv2Text : new String[]{charge_nm, charge_am}) {
                        TextView tv12 = new TextView(this.getApplicationContext());
                        tv12.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        tv12.setGravity(Gravity.LEFT);
                        tv12.setTextSize(this.textsize);
                        tv12.setPadding(3, 5, 5, 5);
                        tv12.setText(tv2Text);
                        tv12.setTextColor(Color.parseColor("#000000"));
                        tbrow120.addView(tv12);
                    }
                    this.table_layout1.addView(tbrow120);


                    //##############EWURA FEE
                    TableRow tbrow122 = new TableRow(this.getApplicationContext());
                    tbrow122.setLayoutParams(new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    for (String tv2Text : new String[]{"EWURA FEE ",GlobalVariables.EwuraFee}) {
                        TextView tv12 = new TextView(this.getApplicationContext());
                        tv12.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        tv12.setGravity(Gravity.LEFT);
                        tv12.setTextSize(this.textsize);
                        tv12.setPadding(3, 5, 5, 5);
                        tv12.setText(tv2Text);
                        tv12.setTextColor(Color.parseColor("#000000"));
                        tbrow122.addView(tv12);
                    }
                    this.table_layout1.addView(tbrow122);


                    //SEWAGE FEE
                    TableRow tbrow123 = new TableRow(this.getApplicationContext());
                    tbrow123.setLayoutParams(new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    for (String tv2Text : new String[]{"SEWAGE FEE ",GlobalVariables.SewageAmount}) {
                        TextView tv12 = new TextView(this.getApplicationContext());
                        tv12.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        tv12.setGravity(Gravity.LEFT);
                        tv12.setTextSize(this.textsize);
                        tv12.setPadding(3, 5, 5, 5);
                        tv12.setText(tv2Text);
                        tv12.setTextColor(Color.parseColor("#000000"));
                        tbrow123.addView(tv12);
                    }
                    this.table_layout1.addView(tbrow123);


                    TableRow tbrow12 = new TableRow(this.getApplicationContext());
                    tbrow12.setLayoutParams(new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    for (String tv2Text : new String[]{amount_paid , volume2}) {
                        TextView tv12 = new TextView(this.getApplicationContext());
                        tv12.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        tv12.setGravity(Gravity.LEFT);
                        tv12.setTextSize(this.textsize);
                        tv12.setPadding(3, 5, 5, 5);
                        tv12.setText(tv2Text);
                        tv12.setTextColor(Color.parseColor("#000000"));
                        tbrow12.addView(tv12);
                    }
                    this.table_layout1.addView(tbrow12);


                    TableRow tbrow130 = new TableRow(this.getApplicationContext());
                    tbrow130.setLayoutParams(new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    // Two empty cells give a blank spacer row at the foot of the table.
                    for (String tv2Text : new String[]{"", ""}) {
                        TextView tv12 = new TextView(this.getApplicationContext());
                        tv12.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        tv12.setGravity(Gravity.LEFT);
                        tv12.setTextSize(this.textsize);
                        tv12.setPadding(3, 5, 5, 5);
                        tv12.setText(tv2Text);
                        tv12.setTextColor(Color.parseColor("#000000"));
                        tbrow130.addView(tv12);
                    }
                    this.table_layout1.addView(tbrow130);

                    database.setTransactionSuccessful();
                } catch (SQLiteException e) {
                    e.printStackTrace();


                } finally {
                    database.endTransaction();
                }
            } catch (Exception ex) {

            }


            // The token needs at least 16 characters. The first 16 form four groups of four and
            // the rest forms a fifth group, so 12345678901234567890 becomes 1234 5678 9012 3456
            // 7890. A shorter token makes substring throw, and no try surrounds these lines.
            String token = GlobalVariables.rechargeToken;
            String s22 = token.substring(0, 4);
            String s222 = token.substring(4, 8);
            String s223 = token.substring(8, 12);
            String s224 = token.substring(12, 16);
            String s225 = token.substring(16);
            // Bold the whole grouped token
            String text = "<b>" + s22 + " " + s222 + " " + s223 + " " + s224 + " " + s225 + "</b>";
            Log.v("FFFFFFFFFFFFFFF", "FFFF " + text);

            // The same grouping without the bold tags is kept for plain-text printer output.
            the_token = s22 + " " + s222 + " " + s223 + " " + s224 + " " + s225;


            txttoken.setText(Html.fromHtml(text));

            try {
                // With MAX(id) and no GROUP BY, SQLite returns exactly one row, taking the bare
                // name column from the row that holds the largest id. On an empty table that row
                // holds nulls.
                Cursor cursor = database.rawQuery("SELECT MAX(id), name FROM my_country", null);
                cursor.moveToFirst();
                if (cursor.isAfterLast() == false) {
                    do {
                        String CURRENCY = (cursor.getString(1));
                        String CURRENCY_SYMBOL = CURRENCY;
                    } while (cursor.moveToNext());
                }
                cursor.close();

            } catch (Exception ex) {
            }
        }
        // Sets manual_token to "Auto" and replaces this screen with CustomerDetailsActivity; this
        // activity is finished so Back does not return to the receipt.
        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), CustomerDetailsActivity.class);
                GlobalVariables.manual_token = "Auto";
                finish();
                startActivity(intent);
            }
        });

    }

    /*------------- *
     * back button
     *
     * */

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Only A and Back get special handling; every other key reaches the default break and is
        // passed on to the superclass.
        switch (keyCode) {
            default:
                break;
            // Returning true consumes the A key.
            case KeyEvent.KEYCODE_A: {
                // Returning here skips the superclass, so the A key has no further effect on this
                // screen.
                return true;
            }
            // The printer socket is closed before returning to MainActivity.
            case KeyEvent.KEYCODE_BACK: {
                try {
                    // closeBT runs even when nothing was printed; its failures are swallowed so
                    // the navigation below still happens.
                    closeBT();
                } catch (Exception ex) {
                }
                final Intent intent = new Intent(this.getApplicationContext(), MainActivity.class);
                // CLEAR_TOP removes any activities above an existing MainActivity in the task, so
                // Back lands on it instead of stacking another copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.startActivity(intent);
                this.finish();
                break;
            }
        }
        // The Back case finishes this activity but still hands the key to the superclass.
        return super.onKeyDown(keyCode, event);
    }



    /*-------- bluetooth settings -----------
    *
    *  This is the bluetooth section
    *
    * */

    public String printername() {
        String xprinter_name = null;
        String xprinter_add = null;
        // SQLite takes the bare columns from the row holding MAX(id). With rows of id 1 and 2, the
        // name from id 2 is returned. An empty table yields one row of nulls, so null is returned.
        Cursor cursor = database.rawQuery("SELECT MAX(id),printer_name,printer_address FROM printer_settings", null);
        cursor.moveToFirst();
        if (cursor.isAfterLast() == false) {
            do {
                xprinter_name = cursor.getString(1);
                xprinter_add = (cursor.getString(2));

            } while (cursor.moveToNext());
        }
        cursor.close();
        return xprinter_name;
    }


    void findBT() {
        try {

            // findBT only selects a device; opening the connection is left to openBT, which the
            // print button calls right after.
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (this.mBluetoothAdapter == null) {
                Log.v("Bluetooth Adapter", "Adapter UnAvailable");
            }
            if (!this.mBluetoothAdapter.isEnabled()) {
                // Asks the user to turn Bluetooth on with request code 0.
                this.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 0);
            }

            Set<BluetoothDevice> pairedDevices = this.mBluetoothAdapter.getBondedDevices();
            // With no bonded devices findBT returns without touching mmDevice, so it keeps any
            // earlier value or stays null.
            if (pairedDevices.size() <= 0) {
                return;
            }

            for (BluetoothDevice bluetoothDevice : pairedDevices) {
                Log.v("Paired device", bluetoothDevice.getName());

                // printername queries the database once per bonded device. Names are compared
                // ignoring case and the first match wins, ending the search.
                String printer_name = printername();


                if (bluetoothDevice.getName().equalsIgnoreCase(printer_name)) {
                    this.mmDevice = bluetoothDevice;

                    return;

                }
            }
        } catch (NullPointerException exception) {
            exception.printStackTrace();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    void openBT() throws IOException {
        try {
            // A fixed service UUID is handed to createRfcommSocketToServiceRecord. connect blocks
            // until it succeeds or fails, which is why the print button runs this on a worker
            // thread.
            UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
            this.mmSocket1 = this.mmDevice.createRfcommSocketToServiceRecord(uuid);
            this.mmSocket1.connect();
            this.mmOutputStream = this.mmSocket1.getOutputStream();
            this.mmInputStream = this.mmSocket1.getInputStream();
            try {
                // Sending starts as soon as both streams are set; an IOException from sendData is
                // printed here rather than thrown to the caller.
                sendData();
            } catch (IOException ioException) {
                ioException.printStackTrace();
            }
        } catch (NullPointerException nullPointerException) {
            try {
                // A NullPointerException from the first attempt, such as when mmDevice was never
                // set, leads to a second try through a createRfcommSocket(int) method found by
                // reflection and called with 1.
                this.mmSocket1 = (BluetoothSocket) this.mmDevice
                        .getClass()
                        .getMethod("createRfcommSocket", int.class)
                        .invoke(this.mmDevice, 1);
                this.mmSocket1.connect();
                this.mmOutputStream = this.mmSocket1.getOutputStream();
                this.mmInputStream = this.mmSocket1.getInputStream();
                Log.v("Connected", "To Bluetooth");
                sendData();
            } catch (Exception exception) {
                // Any failure of the second attempt closes the socket and prompts the user to turn
                // the printer on; the OK button closes again and dismisses.
                closeBT();
                final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(true);
                builder.setMessage(this.getResources().getString(R.string.turn_printer_on_message));
                builder.setInverseBackgroundForced(true);
                builder.setPositiveButton(this.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int which) {
                        try {
                            closeBT();
                        } catch (IOException closeException) {
                            Log.v(" connection failure", closeException
                                    .getMessage());
                        }
                        dialogInterface.dismiss();
                    }
                });
                // The dialog is built on the worker thread but shown through runOnUiThread,
                // because views must be shown from the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        builder.create().show();
                    }
                });
            }
        } catch (Exception exception) {
            // Other failures of the first attempt, such as connect throwing IOException, take the
            // same close-and-prompt path as the reflective attempt.
            exception.printStackTrace();
            closeBT();
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(true);
            builder.setMessage(this.getResources().getString(R.string.turn_printer_on_message));
            builder.setInverseBackgroundForced(true);
            builder.setPositiveButton(this.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int which) {
                    try {
                        closeBT();
                    } catch (IOException closeException) {
                        Log.v("unable to failure", closeException
                                .getMessage());
                    }
                    dialogInterface.dismiss();
                }
            });
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    builder.create().show();
                }
            });
        }
    }

    void sendData() throws IOException {
        try {
            Calendar cal = Calendar.getInstance();
            int yr = cal.get(Calendar.YEAR);
            int mon = cal.get(Calendar.MONTH);
            int date = cal.get(Calendar.DATE);
            Double units = 0.0;
            String date2 = (date) + "-" + (mon) + "-" + (yr);

            TimeConvertion timeConverter = new TimeConvertion();
            long current_time = System.currentTimeMillis() / 1000;
            // TimeConvertion receives epoch seconds, hence the division by 1000; its result fills
            // the Date line of AHeader.
            String convertedDate = timeConverter.Epoch2DateString((current_time), "dd/MM/yyyy HH:mm");

            Long datetime = System.currentTimeMillis() / 1000;

            String demoheader;

            // The heading lines are joined with newlines into one string, with the formatted time
            // after the Date label and a dashed rule at the end.
            String AHeader = "Example Water Utility"+"\n"+"P.O Box 0000 Example City" +"\n"+"Tell (000) 000-0000000/ 0000000"+ "\n" + "Receipt No: R122"+"\n" + "Date: "+ convertedDate+"\n"+" -------------------------------"+"\n ";
            String BHeader = "Weight: 10Kgs"+"\n" + "Meter No:"+ GlobalVariables.meter_number+ "\n"+" -------------------------------"+"\n ";
            String CHeader =  "-------------------------------"+"\n ";



            // Printer control sequences are sent as raw bytes ahead of the text;
            // hexStringToByteArray turns each pair of hex characters into one byte.
            byte[] leftAlign = hexStringToByteArray("1B6130");
            byte[] centreAlign = hexStringToByteArray("1B6131");

            byte[] format8 = new byte[]{0x1B, 0x21, 0x02};

            // select the print mode
            mmOutputStream.write(format8);
            mmOutputStream.write(centreAlign);
            mmOutputStream.write("\n".getBytes());
            mmOutputStream.flush();

            // Each piece of text is written and flushed in turn, so the bytes reach the printer in
            // receipt order, one line at a time.
            mmOutputStream.write(centreAlign);
            mmOutputStream.write(AHeader.getBytes());
            mmOutputStream.flush();
            mmOutputStream.write("\n".getBytes());
            mmOutputStream.flush();

            mmOutputStream.write("\n".getBytes());
            mmOutputStream.flush();

            // the_token exists only after onCreate's success branch. Here it is written as plain
            // text, without the bold markup used on screen.
            mmOutputStream.write(the_token.getBytes());
            mmOutputStream.flush();

            mmOutputStream.write("\n".getBytes());
            mmOutputStream.flush();
            mmOutputStream.write("\n".getBytes());
            mmOutputStream.flush();

            // The amount lines use GlobalVariables values as they stand, with no currency symbol,
            // unlike the on-screen total.
            demoheader = "Paid Amount "+GlobalVariables.paying_amount;
            mmOutputStream.write(demoheader.getBytes());
            mmOutputStream.flush();
            mmOutputStream.write("\n".getBytes());
            mmOutputStream.flush();

            // Uses the fields copied from other_charges in onCreate, so this line matches the
            // charge row in the table.
            demoheader = GlobalVariables.service_charge_name+": "+GlobalVariables.service_charge_amount;
            mmOutputStream.write(demoheader.getBytes());
            mmOutputStream.flush();
            mmOutputStream.write("\n".getBytes());
            mmOutputStream.flush();

            demoheader = "Ewura fee: "+GlobalVariables.EwuraFee;
            mmOutputStream.write(demoheader.getBytes());
            mmOutputStream.flush();
            mmOutputStream.write("\n".getBytes());
            mmOutputStream.flush();

            demoheader = "Sewerage fee: "+GlobalVariables.SewageAmount;
            mmOutputStream.write(demoheader.getBytes());
            mmOutputStream.flush();
            mmOutputStream.write("\n".getBytes());
            mmOutputStream.flush();

            demoheader = "TOKEN AMOUNT: "+GlobalVariables.TokenAmount;
            mmOutputStream.write(demoheader.getBytes());
            mmOutputStream.flush();
            mmOutputStream.write("\n".getBytes());
            mmOutputStream.flush();

            demoheader = "Volume: "+GlobalVariables.chargevolume + " cubic meters";
            mmOutputStream.write(demoheader.getBytes());
            mmOutputStream.flush();
            mmOutputStream.write("\n".getBytes());
            mmOutputStream.flush();
            mmOutputStream.write("\n".getBytes());
            mmOutputStream.flush();
            mmOutputStream.write("\n".getBytes());
            mmOutputStream.flush();

            mmOutputStream.write("Sign:........................\n".getBytes());
            mmOutputStream.flush();

            mmOutputStream.write(("-------------------------------").getBytes());
            mmOutputStream.flush();

            mmOutputStream.write("\n".getBytes());
            mmOutputStream.flush();

            mmOutputStream.write("\n".getBytes());
            mmOutputStream.write("\n".getBytes());
            mmOutputStream.write("\n".getBytes());

            try {
                // Closing here sets mmSocket1 back to null, so the next print reconnects. Errors
                // are swallowed so the return to MainActivity still happens.
                closeBT();
            } catch (Exception e) {
            }

            // A finished print replaces this screen with MainActivity using CLEAR_TOP, so printing
            // also ends the confirmation screen.
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();

        } catch (NullPointerException exception) {
            // Exceptions, including a null stream or a null the_token, end the print early and are
            // only logged at info level.
            Log.i(" &&&&&&&& ", "" + exception);



        } catch (Exception exception) {
            Log.i(" iiiiiii ", "" + exception);

        }
    }

    /**
     * Reads the string two characters at a time, high nibble first, using Character.digit in base
     * 16; for example, "0AFF" gives {0x0A, (byte) 0xFF}. The length must be even, since an odd
     * length makes charAt(i + 1) throw, and a non-hex character contributes -1.
     */
    public static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }

    void closeBT() throws IOException {
        try {
            Log.v("$$$$$$$$$$$$", "Am Closing");

            // Clearing mmSocket1 after closing is what makes the print button go through findBT
            // and openBT on the next press. A null socket throws NullPointerException, which is
            // caught and printed.
            mmSocket1.close();
            mmSocket1 = null;

            safeClose(mmSocket1);

        } catch (NullPointerException nullPointerException) {
            nullPointerException.printStackTrace();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * A null argument returns at once. Otherwise close() is called on each of three passes with no
     * early exit on success; a pass that throws IOException is printed and followed by a 100 ms
     * sleep.
     */
    private void safeClose(Closeable closeable) {
        if (closeable == null) {
            // nothing to do
            return;
        }

        for (int i = 3; i > 0; i--) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }


}
