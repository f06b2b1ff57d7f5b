/*
 * Runs the customer payment screen: the customer picks a stored meter and a currency, types an
 * amount, and then starts a card payment, a verification service or a mobile-money screen.
 * onCreate opens the database into a static field and fills the currency spinner, then the default
 * currency, then the meter spinner; the spinner listeners write the chosen meter number and
 * currency codes into GlobalVariables. The pay buttons call setModelvalues to copy the amount and
 * the consumer phone into GlobalVariables before they move on. Static fields (mContext, activity,
 * pd, database) keep the latest instance so the static stop* callbacks can show dialogs, dismiss
 * the shared progress dialog, and finish or restart this screen. Those callbacks work only after
 * onCreate has set those fields.
 */
package com.evdevo.capturesol.aquauwasa;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.evdevo.capturesol.aquauwasa.DOA.DBHelper;
import com.evdevo.capturesol.aquauwasa.DOA.DatabaseHelper;
import com.evdevo.capturesol.aquauwasa.models.CustomerDetailsModel;

public class CustomerDetailsActivity extends AppCompatActivity{
    /**
     * Shared progress dialog. onCreate creates it; the mobile-pay handler and showInputDialog
     * replace it; every stop* callback that dismisses it also sets it to null. Only the card-pay
     * handler checks for null before using it, so after a callback has run, that handler shows no
     * spinner until a new one is created.
     */
    public static ProgressDialog pd;
    TextView tvcredit, tvmobile, tvtitle, tvtitletx, txtmobile, txtpaytypeid, tvwallet;
    /**
     * Static so the static callbacks, stopVerify in particular, can write to the same open
     * database that onCreate opened.
     */
    public static DatabaseHelper databaseHelper_operator;
    static SQLiteDatabase database;
    ArrayAdapter<String> countryadapter;
    private Toolbar toolbar;
    private DBHelper dbHelper;
    ImageView btnSaveCustomer, btnConsumer, btnnew, btnmobilePay;
    Spinner spncurrency;
    EditText edtamount;
    /**
     * mContext and activity point at the most recently created instance. Static methods build
     * dialogs on mContext and call finish through activity.
     */
    private static Context mContext;
    double doubleamount;
    private ArrayAdapter<String> adapterForSpinner, adapterForMeters;
    Spinner spnmeter;
    String meter_country = "";
    String currencyCode = "";
    String countryname = "";
    String countrycode = "";
    private static Activity activity;
    /**
     * Set by showInputDialog to the full trimmed entry, not the 12-character cut, and later
     * inserted into meters by stopVerify on a "good" result.
     */
    public static String the_meter_no = "";
    String Paytype;
    /**
     * Stays "none" unless the my_country query succeeds. On an empty table, MAX(id) still returns
     * one row of nulls, so this becomes null.
     */
    String active_country = "none";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_details);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        GlobalVariables.val1 = "customer";
        mContext = CustomerDetailsActivity.this;
        activity = CustomerDetailsActivity.this;
        // The database must be open before the loaders below run, because each of them queries it
        // straight away.
        databaseHelper_operator = new DatabaseHelper(CustomerDetailsActivity.this, DatabaseHelper.DB_NAME);
        database = databaseHelper_operator.openDataBase();

        BottomNavigationView navigationView = (BottomNavigationView) findViewById(R.id.navigationView);
        // Each tap opens the chosen screen on top of this one without finishing it. Returning
        // false tells BottomNavigationView not to show the item as selected.
        navigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.navigation_tokens:
                        startActivity(new Intent(getApplicationContext(), TransHistoryActivity.class));
                        break;
                    case R.id.navigation_reseller:
                        startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                        break;
                    case R.id.navigatin_settings:
                        startActivity(new Intent(getApplicationContext(), BluetoothSettings.class));
                        break;

                }
                return false;
            }
        });

        spncurrency = (Spinner) findViewById(R.id.spncurrency);
        spnmeter = (Spinner) findViewById(R.id.spnmeter);
        btnnew = (ImageView) findViewById(R.id.btnnew);
        txtmobile = (TextView) findViewById(R.id.txtmobile);
        // Cleared so that a meter number left by an earlier screen is not used before the meter
        // spinner reports a selection.
        GlobalVariables.meter_number = "";
        txtmobile.setVisibility(View.VISIBLE);
        edtamount = (EditText) findViewById(R.id.edtamount);
        pd = new ProgressDialog(this);
        btnnew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInputDialog();
            }
        });

        // Reset here and filled again from the consumer table only when a pay button passes
        // validation.
        GlobalVariables.Email = "";
        GlobalVariables.FirstName = "";

        // Order matters: LoadCurrencyDefaultValues reads adapterForSpinner, which
        // loadCurrenySpinner creates. If the order were swapped, that read would throw a
        // NullPointerException.
        loadCurrenySpinner();
        LoadCurrencyDefaultValues();
        loadMeters();
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        edtamount.clearFocus();

        btnSaveCustomer = (ImageView) findViewById(R.id.btnSaveCustomer);
        btnSaveCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // This compares references, so it is true only while currencyCode still holds the
                // initial literal, that is, when no default currency row was found and the
                // currency spinner has not reported a selection. Text from the spinner is a new
                // String object and never matches here.
                if(currencyCode == ""){
                    Toast.makeText(getApplicationContext(),getResources().getString(R.string.select_corrency),Toast.LENGTH_LONG).show();
                }else if(!edtamount.getText().toString().matches("\\d+\\.?\\d*|\\.\\d+")){
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.enter_amount), Toast.LENGTH_LONG).show();
                    edtamount.requestFocus();
                }else if(!isNetworkConnected()) {
                    Toast.makeText(CustomerDetailsActivity.this,getResources().getString(R.string.turn_internet), Toast.LENGTH_SHORT).show();
                }else{
                    // Paytype is copied from GlobalVariables before setModelvalues fills the
                    // amount and currency globals that the next screen or service reads.
                    Paytype = GlobalVariables.action;
                    setModelvalues();
                    GlobalVariables.service_to_run = "Quick Pay money";
                    GlobalVariables.is_customer_wallet = "no";
                    if(pd != null){
                        pd.setMessage(getResources().getString(R.string.wait));
                        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        pd.setIcon(R.drawable.app_icon_new);
                        pd.setIndeterminate(true);
                        pd.setCanceledOnTouchOutside(false);
                        pd.show();
                    }
                    if (edtamount.getText().toString().length() < 1) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.enter_amount), Toast.LENGTH_LONG).show();
                        edtamount.requestFocus();
                    } else {
                        // Loops through every consumer row, so the last row's email and
                        // consumer_tel win. consumer_tel is stored in FirstName. If the table is
                        // empty, both keep the "" set in onCreate.
                        Cursor cur = database.rawQuery("SELECT _id,email,consumer_tel FROM consumer", null);

                        cur.moveToFirst();

                        if (cur.isAfterLast() == false) {
                            do {
                                GlobalVariables.Email = (cur.getString(1));
                                GlobalVariables.FirstName = (cur.getString(2));
                            } while (cur.moveToNext());
                        }
                        cur.close();
                        // The permission request is asynchronous. The routing below runs at once
                        // and does not wait for the user's answer.
                        ActivityCompat.requestPermissions(CustomerDetailsActivity.this,
                                new String[]{ Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                        // Meter numbers beginning with "47" go straight to the card payment
                        // screen. All others start the VerifyUser service with customer_type set
                        // to "Consumer".
                        if(GlobalVariables.meter_number.startsWith("47")){
                            Intent intent1 = new Intent(CustomerDetailsActivity.this,CreditCardPaymentActivity.class);
                            startActivity(intent1);
                        }else{
                            Intent intent = new Intent(getApplicationContext(), VerifyUser.class);
                            GlobalVariables.customer_type = "Consumer";
                            startService(intent);
                            Log.v("SSSSSSS", "SSSSSSSSSSS");
                        }
                    }
                }

            }
        });



        btnmobilePay = (ImageView) findViewById(R.id.btnmobilePay);
        btnmobilePay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GlobalVariables.service_to_run = "Mobile money";
                GlobalVariables.isReseller = "Customer";
                // A new dialog replaces the shared pd on every tap, so any earlier dialog
                // reference is lost. This handler configures it but never shows it.
                pd = new ProgressDialog(CustomerDetailsActivity.this);
                if(currencyCode == ""){
                    Toast.makeText(getApplicationContext(),getResources().getString(R.string.select_corrency),Toast.LENGTH_LONG).show();
                }else if(!edtamount.getText().toString().matches("\\d+\\.?\\d*|\\.\\d+")){
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.enter_amount), Toast.LENGTH_LONG).show();
                    edtamount.requestFocus();
                }else {
                    Paytype = GlobalVariables.action;
                    setModelvalues();

                    pd.setMessage(getResources().getString(R.string.wait));
                    pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    pd.setIndeterminate(true);
                    pd.setCanceledOnTouchOutside(false);

                    if (edtamount.getText().toString().length() < 1) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.enter_amount), Toast.LENGTH_LONG).show();
                        edtamount.requestFocus();
                    } else {
                        // Same last-row-wins read as the card-pay path. setModelvalues has already
                        // taken Phone_no from the same table.
                        Cursor cur = database.rawQuery("SELECT _id,email,consumer_tel FROM consumer", null);

                        cur.moveToFirst();

                        if (cur.isAfterLast() == false) {
                            do {
                                GlobalVariables.Email = (cur.getString(1));
                                GlobalVariables.FirstName = (cur.getString(2));
                            } while (cur.moveToNext());
                        }
                        cur.close();
                        Intent intent = new Intent(getApplicationContext(), MobilePaymentActivity.class);
                        startActivity(intent);
                        Log.v("SSSSSSS", "SSSSSSSSSSS");
                    }
                }

            }
        });



        spnmeter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Assumes the selected item view is a TextView, as the spinner_item layout
                // supplies; any other view type fails this cast. The "Demo" entry selects a fixed
                // meter number and leaves meter_country unchanged.
                TextView tv = (TextView)view;
                if(tv.getText().toString().equalsIgnoreCase("Demo")){
                    GlobalVariables.meter_number = "012016050006";

                }else{

                    String telecoMeterNo = tv.getText().toString();
                    if(telecoMeterNo.startsWith("47")){
                        GlobalVariables.meter_number = telecoMeterNo;
                    }else {
                        GlobalVariables.meter_number =  telecoMeterNo.substring(0,12);
                    }
                    // Matches the exact stored meter_no, so a row stored under a longer number
                    // than the 12-character cut is not found. With no match, meter_country keeps
                    // its earlier value; with several matches, the last row wins.
                    Cursor cur = database.rawQuery("SELECT country FROM meters where meter_no = ?",new String[] {GlobalVariables.meter_number});
                    cur.moveToFirst();
                    if (cur.isAfterLast() == false) {
                        do {
                            meter_country = (cur.getString(0));
                        } while (cur.moveToNext());
                    }
                    cur.close();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.select_corrency), Toast.LENGTH_SHORT).show();
            }
        });

        // Seeds the currency globals from the default currency picked above, before any spinner
        // event. Note the crossing: icmp_code (column 3) goes to currency_code and code (column 2)
        // goes to currency_symbol. Any exception is swallowed and leaves the globals as they were.
        try {
            Cursor cur = database.rawQuery("SELECT id,currency_name,code, icmp_code FROM currencies where code = ?", new String[]{currencyCode});

            cur.moveToFirst();
            if (cur.isAfterLast() == false) {
                do {
                    GlobalVariables.currency_code = (cur.getString(3));
                    GlobalVariables.currency_symbol = (cur.getString(2));
                } while (cur.moveToNext());
            }
            cur.close();
        } catch (Exception ex) {  }

        // On each selection, the displayed code becomes currencyCode and the same two globals are
        // refreshed with the same column crossing as above. If no currencies row matches, the
        // globals keep their old values.
        spncurrency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView tv = (TextView)view;
                currencyCode = (tv.getText().toString());
                Cursor cur = database.rawQuery("SELECT id,currency_name,code, icmp_code FROM currencies where code = ?", new String[]{currencyCode});

                cur.moveToFirst();
                if (cur.isAfterLast() == false) {
                    do {
                        GlobalVariables.currency_code = (cur.getString(3));
                        GlobalVariables.currency_symbol = (cur.getString(2));
                    } while (cur.moveToNext());
                }
                cur.close();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.select_corrency), Toast.LENGTH_SHORT).show();
            }
        });

        edtamount.clearFocus();
        // check if we have a default country
        try{

            // In SQLite, a bare column next to MAX(id) comes from the row holding the largest id,
            // so this reads the newest country name.
            Cursor cur = database.rawQuery("SELECT MAX(id), name FROM my_country", null);

            cur.moveToFirst();
            if (cur.isAfterLast() == false) {
                do {
                    active_country = (cur.getString(1));
                } while (cur.moveToNext());
            }
            cur.close();
        }catch(Exception ex ){

        }
        // Both font files must exist in assets; createFromAsset throws if they are missing, which
        // would stop onCreate here.
        Typeface regular=Typeface.createFromAsset(getAssets(),"TitilliumWeb-Regular.ttf");
        Typeface bold=Typeface.createFromAsset(getAssets(),"TitilliumWeb-Bold.ttf");
        tvcredit = (TextView)findViewById(R.id.txtcreditcard);
        tvmobile = (TextView)findViewById(R.id.txtmobile);
        tvtitle = (TextView)findViewById(R.id.title);
        tvtitletx = (TextView)findViewById(R.id.txt3inst);
        tvcredit.setTypeface(bold);
        tvmobile.setTypeface(bold);
        tvtitle.setTypeface(bold);
        tvtitletx.setTypeface(bold);
        ImageView next = (ImageView)findViewById(R.id.imgnextss);


    }

    /**
     * Shows a dialog for adding a meter. Numbers beginning with "47" are stored at once with
     * country "Kenya" and the screen restarts. Other entries need at least 12 trimmed characters;
     * they show the progress dialog and start VerifyUser, and the outcome comes back through
     * stopVerify, which inserts the_meter_no only on a "good" result.
     */
    protected void showInputDialog() {
        // A new progress dialog per prompt, so the stop* callbacks dismiss this one and not one
        // created earlier.
        pd = new ProgressDialog(CustomerDetailsActivity.this);
        LayoutInflater layoutInflater = LayoutInflater.from(CustomerDetailsActivity.this);
        View promptView = layoutInflater.inflate(R.layout.idinflate, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CustomerDetailsActivity.this);
        alertDialogBuilder.setView(promptView);
        final AlertDialog alert = alertDialogBuilder.create();

        final EditText editText = (EditText) promptView.findViewById(R.id.edittext);
        Button btnok = (Button) promptView.findViewById(R.id.btnok);
        Button btncancel = (Button) promptView.findViewById(R.id.btncancel);
        // Phone input type changes only the keyboard offered; pasted or typed text is still
        // checked below.
        editText.setInputType(InputType.TYPE_CLASS_PHONE);
        btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This check uses the untrimmed text while the later length check trims, so an
                // entry with a leading space, such as " 47...", falls into the 12-character
                // branch.
                if(editText.getText().toString().startsWith("47")){
                    Log.e("am hia", "am hia");
                    the_meter_no = editText.getText().toString().trim();
                    GlobalVariables.meter_number= editText.getText().toString().trim();

                    ContentValues cv = new ContentValues();
                    cv.put("meter_no", the_meter_no);
                    cv.put("status", "good");
                    cv.put("country", "Kenya");
                    try{
                        // Inserts through MainActivity's static database handle rather than this
                        // class's own field. Exceptions are caught and logged, and the screen
                        // restarts either way.
                        MainActivity.database.insert("meters", null, cv);
                    }catch(Exception exi){
                        Log.v("Error inserting trans", exi.getMessage());
                    }
                    // Starts a new instance of this screen in place of this one, so that
                    // loadMeters shows the added meter.
                    startActivity(getIntent());
                    finish();
                }else {
                    // A short entry only shows a toast; the prompt stays open so the user can
                    // correct it.
                    if(editText.getText().toString().trim().length()<12){
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.valid_meter_no), Toast.LENGTH_LONG).show();
                    }else{
                        the_meter_no = editText.getText().toString().trim();
                        pd.setMessage(getResources().getString(R.string.wait));
                        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        pd.setIndeterminate(true);
                        pd.setCanceledOnTouchOutside(false);
                        pd.show();


                        GlobalVariables.meter_number= editText.getText().toString().trim();


                        // The verification uses the first 12 characters, while the_meter_no keeps
                        // the full entry. For "123456789012345", VerifyUser sees "123456789012"
                        // but stopVerify stores "123456789012345".
                        GlobalVariables.meter_number = GlobalVariables.meter_number.substring(0,12);
                        Log.e("the string is","the string is "+ GlobalVariables.meter_number);

                        GlobalVariables.isResellerValidatingUser = "no_sir";
                        GlobalVariables.my_service = "Customer";
                        startService(new Intent(getApplicationContext(), VerifyUser.class));
                    }

                }
            }
        });


        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only closes the prompt; the_meter_no and GlobalVariables.meter_number are
                // not touched.
                alert.dismiss();
            }
        });
        alert.show();

    }

    /**
     * Precondition: edtamount holds text that Double.parseDouble accepts. Callers let only digits
     * with at most one decimal point through, so text such as "." never gets here.
     */
    public void setModelvalues(){
        doubleamount = Double.parseDouble(edtamount.getText().toString());
        Log.v("MMMMMMMM", "MMMMMMMMM "+currencyCode);
        // OMR is converted and paid as USD; the selected currency stays OMR, so every tap converts
        // again. For example, 10 OMR gives paying_amount_omr "26.0" while paying_amount stays
        // "10.0".
        String payCurrency = currencyCode;
        if(currencyCode.equalsIgnoreCase("OMR")){
            Log.v("KKKKKKKK", "KKKKKKKKK OMR SETTINGS");
            payCurrency = "USD";
            GlobalVariables.paying_amount_omr =  doubleamount*2.6+"";
        }else{
            GlobalVariables.paying_amount_omr =  doubleamount+"";
        }

        // Always the entered amount as Java renders a double: "10" gives "10.0", and ".5" gives
        // "0.5".
        GlobalVariables.paying_amount = doubleamount+"";

        CustomerDetailsModel customerdetailsmodel = new CustomerDetailsModel();
        customerdetailsmodel.setAmount(doubleamount);
        customerdetailsmodel.setCurrency(payCurrency);
        customerdetailsmodel.setCountry(countryname);
        GlobalVariables.currency = payCurrency;
        GlobalVariables.country = countrycode;
        // Keeps the raw text as typed, so ".5" stays ".5" here while paying_amount holds "0.5".
        GlobalVariables.numericAmount = edtamount.getText().toString();

        // Phone_no takes consumer_tel from the last consumer row. If the table is empty, it keeps
        // whatever value it held before.
        Cursor cur = database.rawQuery("SELECT consumer_name,consumer_tel FROM consumer", null);

        cur.moveToFirst();

        if (cur.isAfterLast() == false) {
            do {
                GlobalVariables.Phone_no = (cur.getString(1));
            } while (cur.moveToNext());
        }
        cur.close();
    }
    /**
     * Fills countryadapter with the name column of every Countries row. Any query failure is
     * logged, and the adapter keeps whatever rows were added before the failure.
     */
    private void loadCountryData(){

        try {
            countryadapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);

            Cursor cur = database.rawQuery("SELECT id,name, ISO_code FROM Countries", null);

            cur.moveToFirst();

            if (cur.isAfterLast() == false) {
                do {
                    countryadapter.add(cur.getString(1));
                } while (cur.moveToNext());
            }
            cur.close();

        } catch (Exception ex) {
            Log.v("@@@@", ex.getMessage());
        }
    }

    /**
     * Lists meters newest first (id descending). Since a spinner selects its first item by
     * default, a meter added just before a restart becomes the selected one.
     */
    private void loadMeters(){

        try {
            // The closed spinner uses spinner_item, whose view the selection listener casts to
            // TextView.
            adapterForMeters = new ArrayAdapter<>(this, R.layout.spinner_item);
            adapterForMeters.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            Cursor cur = database.rawQuery("SELECT id,meter_no FROM meters ORDER BY id desc", null);

            cur.moveToFirst();

            if (cur.isAfterLast() == false) {
                do {
                    Log.v("GGGGGGGGG", "Meter number " + cur.getString(1));
                    adapterForMeters.add(cur.getString(1));
                } while (cur.moveToNext());
            }
            cur.close();
            spnmeter.setAdapter(adapterForMeters);

        } catch (Exception ex) {
            Log.v("@@@@", ex.getMessage());
        }
    }

    /**
     * Because of LIMIT 1, with no ORDER BY, the spinner offers a single currency code, taken from
     * whichever row SQLite returns first.
     */
    private void loadCurrenySpinner(){

        try {
            adapterForSpinner = new ArrayAdapter<>(this, R.layout.spinner_item);
            adapterForSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            Cursor cur = database.rawQuery("SELECT id,currency_name,code, icmp_code FROM currencies LIMIT 1", null);

            cur.moveToFirst();

            if (cur.isAfterLast() == false) {
                do {
                    // Adds the code column, which the selection listener later uses as the key for
                    // its currencies lookup.
                    adapterForSpinner.add(cur.getString(2));
                } while (cur.moveToNext());
            }
            cur.close();

            spncurrency.setAdapter(adapterForSpinner);

        } catch (Exception ex) {
            Log.v("@@@@", ex.getMessage());
        }
    }

    /**
     * Clears only the amount field; the currency and meter selections are left as they are.
     */
    public void ClearFileds() {
        edtamount.getText().clear();
    }

    /**
     * Reads the currency flagged default_cur = 1; with several such rows, the last one wins.
     * getPosition returns -1 when that code is not the single row loaded into the spinner. With no
     * default row, GlobalVariables.currency keeps its earlier value and is looked up instead.
     */
    private void LoadCurrencyDefaultValues(){

        Cursor cur = database.rawQuery("SELECT id,currency_name,code FROM currencies WHERE default_cur = ?", new String[] {"" + 1, });

        cur.moveToFirst();
        if (cur.isAfterLast() == false) {
            do {
                currencyCode = cur.getString(2);
                GlobalVariables.currency = currencyCode;
            } while (cur.moveToNext());
        }
        cur.close();
        int spinnerPosition = adapterForSpinner.getPosition(GlobalVariables.currency);
        spncurrency.setSelection(spinnerPosition);

    }     //  get default values for currency




    /**
     * True only if the whole sequence matches Android's built-in email pattern; a partial match
     * returns false.
     */
    boolean isEmailValid(CharSequence email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }    //  to validate email
    /**
     * Needs some view to have focus; getCurrentFocus returns null otherwise, and the next call
     * then fails.
     */
    private void hideKeyboard() {
        View view = this.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }



    /**
     * explanation "000", compared without case, selects the success dialog showing finalMessage
     * alone. Any other value shows the failure title and appends the retry text. explanation must
     * not be null. The shared progress dialog is dismissed in both cases.
     */
    public static void stopPD(String finalMessage, String explanation){

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        if(!explanation.equalsIgnoreCase("000")){
            Log.v("MESSAGE EXPLANATION", "RESULT EXPLANATION "+finalMessage);
            alertDialog.setTitle(mContext.getResources().getString(R.string.failed)+"  "+mContext.getResources().getString(R.string.try_again));
            alertDialog.setMessage(finalMessage +" "+mContext.getResources().getString(R.string.try_again));
            alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface alertDialog, final int id) {

                }
            });
            alertDialog.show();
        }else {

            alertDialog.setTitle(mContext.getResources().getString(R.string.success));
            alertDialog.setMessage(finalMessage);
            alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface alertDialog, final int id) {


                }
            });
            alertDialog.show();
        }
        // Setting pd to null after dismissing lets the card-pay handler's null check skip the
        // spinner until a new dialog is created.
        if (pd != null) {
            pd.dismiss();
            pd = null;
        }
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes this screen and opens MainActivity. The event is still passed to super,
        // whose default back handling acts on an activity that is already finishing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent= new Intent(getApplication(),MainActivity.class);
            finish();
            startActivity(intent);
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Routes on is_customer_wallet: "yes", compared without case, opens ConsumerPaymentActivity;
     * any other value opens CreditCardPaymentActivity. The card-pay button sets it to "no".
     * finalMessage travels as the "msg" extra, and this screen finishes before the next one
     * starts.
     */
    public static void stopPDMPOS(String finalMessage){
        if(GlobalVariables.is_customer_wallet.equalsIgnoreCase("yes")){
            Intent intent1 = new Intent(mContext,ConsumerPaymentActivity.class);
            activity.finish();
            intent1.putExtra("msg",finalMessage);
            mContext.startActivity(intent1);
        }else{
            Intent intent1 = new Intent(mContext,CreditCardPaymentActivity.class);
            activity.finish();
            intent1.putExtra("msg",finalMessage);
            mContext.startActivity(intent1);
        }

        if (pd != null) {
            pd.dismiss();
            pd = null;
        }
    }

   /**
    * Only writes a log entry; it neither dismisses the progress dialog nor shows anything.
    */
   public static void stopMobileVerify(String message){
       Log.v("DDDDDDDDD","DDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDD");
   }

    /**
     * A null or empty message shows a retry dialog but leaves pd on screen. "000" finishes this
     * screen and opens MobilePaymentActivity in a new task. Any other text is shown as the dialog
     * message. pd is dismissed only for non-empty messages.
     */
    public static void stopMobile(String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        Log.v("DDDDDDDDD","DDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDDD");
        if(message != null && !message.isEmpty()){
            if(!message.equalsIgnoreCase("000")){
                Log.v("MESSAGE EXPLANATION", "RESULT EXPLANATION "+message);
                builder.setTitle(mContext.getResources().getString(R.string.t_again));
                builder.setMessage(message);
                builder.setPositiveButton(mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface alert, final int id) {

                    }
                });
                builder.show();
            }else{
                Intent intent = new Intent(mContext, MobilePaymentActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.finish();
                mContext.startActivity(intent);
            }

            if ( pd != null ){
                pd.dismiss();
                pd = null;
            }
        }else{
            builder.setTitle(mContext.getResources().getString(R.string.t_again));
            builder.setMessage(mContext.getResources().getString(R.string.t_again));
            builder.setPositiveButton(mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface alert, final int id) { }
            });
            builder.show();

        }
    }

    /**
     * finalMessage is ignored; the dialog always shows the unregistered-user text, and the
     * progress dialog is dismissed.
     */
    public static void stopVerifysururu(String finalMessage){

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle(mContext.getResources().getString(R.string.failed));
        alertDialog.setMessage(mContext.getResources().getString(R.string.unregistred));
        alertDialog.setPositiveButton(mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface alertDialog, final int id) { }
        });
        alertDialog.show();
        if (pd != null) {
            pd.dismiss();
            pd = null;
        }
    }

    /**
     * A null or empty message does nothing, so the progress dialog stays up. "good" inserts
     * the_meter_no (status only, no country) and restarts the screen so loadMeters lists it. "very
     * good" restarts without an insert. "Error" and the minimum-amount string show failure
     * dialogs; any other text is shown as given.
     */
    public static void stopVerify(String verifi_msg){

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);

        if (verifi_msg != null && !verifi_msg.isEmpty()) {
            if (verifi_msg.equalsIgnoreCase("good")) {

                ContentValues cv = new ContentValues();
                cv.put("meter_no", the_meter_no);
                cv.put("status", "good");
                database.insert("meters", null, cv);
                if (pd != null) {
                    pd.dismiss();
                    pd = null;
                }
                // Restarting with the current intent builds a fresh instance, whose onCreate
                // resets mContext, activity and pd to the new screen.
                Intent intent = activity.getIntent();
                activity.finish();
                mContext.startActivity(intent);
                Toast.makeText(mContext.getApplicationContext(),mContext.getResources().getString(R.string.verified_success), Toast.LENGTH_LONG).show();

            } else if (verifi_msg.equalsIgnoreCase("very good")) {

                if (pd != null) {
                    pd.dismiss();
                    pd = null;
                }
                Intent intent = activity.getIntent();
                activity.finish();
                mContext.startActivity(intent);
                Toast.makeText(mContext.getApplicationContext(),mContext.getResources().getString(R.string.verified_success), Toast.LENGTH_LONG).show();

            } else if (verifi_msg.equalsIgnoreCase("Error")) {

                // This branch uses a fixed English title, unlike the other branches, which use
                // string resources.
                alertDialog.setTitle("FAILED");
                alertDialog.setIcon(R.drawable.dialogicon);
                alertDialog.setMessage(mContext.getResources().getString(R.string.unregistred));
                alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface alertDialog, final int id) {
                    }
                });
                alertDialog.show();
                if (pd != null) {
                    pd.dismiss();
                    pd = null;
                }


            } else if (verifi_msg.equalsIgnoreCase(mContext.getResources().getString(R.string.minimum_a))) {

                alertDialog.setTitle(mContext.getResources().getString(R.string.failed));
                alertDialog.setIcon(R.drawable.dialogicon);
                alertDialog.setMessage(mContext.getResources().getString(R.string.minimum)+" "+GlobalVariables.min_amount_to_pay);
                alertDialog.setPositiveButton(mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface alertDialog, final int id) { }
                });
                alertDialog.show();
                if (pd != null) {
                    pd.dismiss();
                    pd = null;
                }
            } else {

                alertDialog.setTitle(mContext.getResources().getString(R.string.failed));
                alertDialog.setIcon(R.drawable.dialogicon);
                alertDialog.setMessage(verifi_msg);
                alertDialog.setPositiveButton(mContext.getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface alertDialog, final int id) {

                    }
                });
                alertDialog.show();
                if (pd != null) {
                    pd.dismiss();
                    pd = null;
                }


            }
        }
    }

    /*
        To check network availability
     */
    private boolean isNetworkConnected() {
        // Treats any active network as available; it does not check whether that network is
        // connected or reaches the internet.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null;
    }
    @Override
    protected void onResume() {
        super.onResume();
    }


}
