/*
 * Screen where a reseller sells a token. The currency and meter spinners are filled from the local
 * SQLite tables currencies and meters, and Save checks the amount and customer number, copies them
 * into GlobalVariables and starts getQualificationService. The btnnew image opens a meter prompt
 * that either stores a number starting with "47" at once or, for at least 12 characters, shows pd
 * and starts VerifyUser; stopVerify stores a verified meter and restarts the screen. Results come
 * back through the static methods stopPD, stopVerify, stopPDUUWI and stopFailedToGenerateToken,
 * which work only through the static mContext, activity, database, pd and alertDialog, so onCreate
 * must have run before any of them is called. On "synctokennow" the token is saved to p_tokens and
 * the screen hands over to CreditCardConfirmation.
 */
package com.evdevo.capturesol.aquauwasa;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.evdevo.capturesol.aquauwasa.DOA.DatabaseHelper;
import com.evdevo.capturesol.aquauwasa.models.CustomerDetailsModel;
import com.evdevo.capturesol.aquauwasa.models.TokensModel;
import com.evdevo.capturesol.aquauwasa.services.CalinService;
import com.evdevo.capturesol.aquauwasa.services.getQualificationService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The static fields below are the link between this screen and the services: the static callbacks
 * have no instance, so they reach the UI, database and progress dialog only through these fields
 * set in onCreate.
 */
public class ResellerSellToken extends AppCompatActivity {
    EditText edtamount;
  ArrayAdapter<String> countryadapter;
    Spinner spncurrency;
    TextView txtpaytypeid;
    Spinner spnmeter;


    /**
     * Built once at the end of onCreate and reused by stopPD(String,String) for failure messages;
     * each show() makes a new dialog with whatever title and message were set last.
     */
    private static AlertDialog.Builder alertDialog;
    // vars to hold my data
    double doubleamount;

    /**
     * Shown by Save and by the meter prompt, and dismissed by stopPD(String,String);
     * showInputDialog swaps in a new instance, so later dismissals close whichever instance was
     * created last.
     */
    public static ProgressDialog pd;
    /**
     * Dismissed and set back to null by the failure callbacks, but only when it is not null.
     */
    private static ProgressDialog pd2;

    // Database objects
    public static DatabaseHelper databaseHelper_operator;
    /**
     * Static so the static callbacks can insert into meters and p_tokens; opened in onCreate and
     * used by every query in this class.
     */
    static SQLiteDatabase database;

    // UI Widgets
    Button btnSaveCustomer,btnmobilePay;
    ImageView  btnnew;

    EditText edtcustphone;

    /**
     * Filled from GlobalVariables.action when Save passes its checks.
     */
    String Paytype;

    // some local vars
    String ppp="";

    /**
     * Cleared and refilled by initList with all six token columns, newest id first.
     */
    List<TokensModel> tokenList = new ArrayList<TokensModel>();
    private List<TokensModel> data;


    /**
     * Holds currency codes; LoadCurrencyDefaultValues looks the default code up in it, so
     * loadCurrenySpinner must fill it first.
     */
    private ArrayAdapter<String> adapterForSpinner;

    /**
     * Holds meter numbers from the meters table, newest id first.
     */
    private ArrayAdapter<String> adapterForMeters;

    // some local vars
    String currencyCode = "";
    String countryname = "";
    /**
     * Set by the meter prompt to the full trimmed text and read by stopVerify when it stores a
     * verified meter.
     */
    public static String the_meter_no="";
    String countrycode = "";

    /**
     * Set in onCreate; the static callbacks build dialogs, toasts and intents from it.
     */
    private static Context mContext;
    /**
     * Lets the static callbacks finish this screen before they open the next one.
     */
    private static Activity activity;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reseller_sell_token);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        // These two must be set before any service calls back into the static methods, which
        // dereference them.
        mContext = this;
        activity = this;

        // The helper opens the database once per screen creation; every rawQuery and insert in
        // this class goes through the resulting database field.
        databaseHelper_operator = new DatabaseHelper(
                this, DatabaseHelper.DB_NAME);
        database = databaseHelper_operator.openDataBase();

        spncurrency=(Spinner)findViewById(R.id.spncurrency );
        spnmeter=(Spinner)findViewById(R.id.spnmeter );

        btnnew=(ImageView)findViewById(R.id.btnnew) ;

        edtamount=(EditText)findViewById(R.id.edtamount );

        edtcustphone=(EditText)findViewById(R.id.edtcustphone);

        // This instance is the one Save shows; it is replaced if the meter prompt is opened.
        pd = new ProgressDialog(this);


        btnSaveCustomer=(Button)findViewById(R.id.btnSaveCustomer);
        // The checks run in order and stop at the first failure: currency, then amount format,
        // then customer number, then network.
        btnSaveCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (currencyCode == "") {
                    Toast.makeText(getApplicationContext(),
                            "Please select Currency", Toast.LENGTH_LONG).show();

                }

                else if (!edtamount.getText().toString().matches("\\d+\\.?\\d*|\\.\\d+")) {
                    // Reached when the amount does not match the pattern: "12", "12." and ".5"
                    // pass, while "", "1,000" and "-3" fail, so setModelvalues only ever parses
                    // plain digits with one optional point.
                    Toast.makeText(getApplicationContext(),
                            "Please Enter Amount", Toast.LENGTH_LONG).show();
                    edtamount.requestFocus();
                }

                else if(edtcustphone.getText().toString().length()<5)
                {
                    // The phone text is not trimmed here, so spaces count towards the
                    // five-character minimum.
                    Toast.makeText(getApplicationContext(),
                            "Please Enter Customer Number", Toast.LENGTH_LONG).show();
                    edtcustphone.requestFocus();


                }
                else {
                    // Only checks that some network is active; without one, nothing is set and
                    // only the toast below is shown.
                    if (isNetworkConnected() == true) {
                        Paytype = GlobalVariables.action;
                        // The trimmed customer number is the one handed to the services through
                        // GlobalVariables.
                        GlobalVariables.no_to_sms = edtcustphone.getText().toString().trim();
                        // Parses the amount and copies amount, currency and country into
                        // GlobalVariables before the service starts.
                        setModelvalues();
                        GlobalVariables.service_to_run = "Quick Pay money";
                        pd.setMessage(getResources().getString(R.string.wait));
                        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        pd.setIndeterminate(true);
                        pd.setCanceledOnTouchOutside(false);
                        // Left showing until stopPD(String,String) dismisses it; the "Sururu"
                        // result keeps it up while CalinService runs.
                        pd.show();


                        if (edtamount.getText().toString().length() < 1) {
                            Toast.makeText(getApplicationContext(),
                                    "Please Enter Amount", Toast.LENGTH_LONG)
                                    .show();
                            edtamount.requestFocus();
                        } else {

                            // Every consumer row is read and each overwrites the same globals, so
                            // the last row returned wins; column 2, consumer_tel, goes into
                            // GlobalVariables.FirstName.
                            String selectConsumer = "SELECT _id,email,consumer_tel FROM consumer";
                            Cursor cConsumer = database.rawQuery(selectConsumer,
                                    null);
                            cConsumer.moveToFirst();
                            if (!cConsumer.isAfterLast()) {

                                do {
                                    GlobalVariables.Email = cConsumer
                                            .getString(1);
                                    GlobalVariables.FirstName = cConsumer
                                            .getString(2);


                                } while (cConsumer.moveToNext());
                            }
                            cConsumer.close();
                            final int permsRequestCode = 100;
                            String[] perms = {"android.permission.READ_EXTERNAL_STORAGE",
                                    "android.permission.WRITE_EXTERNAL_STORAGE"};

                            // requestPermissions returns at once, so the service below starts
                            // without waiting for the user's answer.
                            ActivityCompat.requestPermissions(ResellerSellToken.this,perms, permsRequestCode);
                                                             // my_service is set to "Reseller" just before
                                                             // getQualificationService starts.
                                                             GlobalVariables.my_service = "Reseller";
                                startService(new Intent(getApplicationContext(),
                                        getQualificationService.class));


                        }

                    } else {

                        Toast.makeText(ResellerSellToken.this, "Please Turn On Your Internet Connection First.",
                                Toast.LENGTH_SHORT).show();

                    }
                }
            }
        });
        btnnew.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Opens the meter prompt; a verified or stored meter restarts the screen, which
                // reloads the meter spinner.
                showInputDialog();
            }
        });

        // Order matters: the default lookup calls getPosition on the adapter that
        // loadCurrenySpinner fills.
        loadCurrenySpinner();
        LoadCurrencyDefaultValues();

        // A Spinner also reports its initial item once the adapter is set and laid out, so at
        // start meter_number follows the first, newest meter from loadMeters.
        spnmeter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                String selectedItemText = ((TextView) view).getText().toString();
                // The token is for the meter chosen here; "Demo" is the demo meter, as on the
                // customer screen.
                GlobalVariables.meter_number = selectedItemText.equalsIgnoreCase("Demo") ? "012016050006" : selectedItemText;

            }


            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Toast.makeText(getApplicationContext(),
                        "Please select currency", Toast.LENGTH_SHORT).show();

            }


        });


        // Picking a code looks up its currencies row: icmp_code goes to
        // GlobalVariables.currency_code and code to GlobalVariables.currency_symbol, the symbol
        // later saved with each token.
        spncurrency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                String selectedItemText = ((TextView) view).getText().toString();

                // Any selection, including the one made by LoadCurrencyDefaultValues, fills
                // currencyCode and so clears the Save check.
                currencyCode = selectedItemText;
                // & put the currency to global variables
                String selectCurrency = "SELECT id,currency_name,code, icmp_code FROM currencies where code = ?";
                // Should several rows share the code, the last one read sets the globals.
                Cursor cCurrency = database.rawQuery(selectCurrency,
                        new String[]{currencyCode});
                cCurrency.moveToFirst();
                if (!cCurrency.isAfterLast()) {
                    do {
                        GlobalVariables.currency_code = cCurrency
                                .getString(3); // icmp_code column
                        GlobalVariables.currency_symbol = cCurrency
                                .getString(2);


                    } while (cCurrency.moveToNext());
                }
                cCurrency.close();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                Toast.makeText(getApplicationContext(),
                        "Please select currency", Toast.LENGTH_SHORT).show();

            }


        });

        edtamount.clearFocus();


        // Filled after the listener is attached, so the first meter is reported to it.
        loadMeters();
       // Keeps the soft keyboard closed when the screen opens.
       getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        edtamount.clearFocus();


     // Needs a live Activity context, so it is built here rather than when a failure arrives.
     alertDialog = new AlertDialog.Builder(this);

    }
    /**
     * True when any active network exists; it does not test whether a server can be reached.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }

    /**
     * Custom prompt built from idinflate with its own OK and Cancel buttons; OK either stores a
     * meter at once or starts verification through VerifyUser.
     */
    protected void showInputDialog() {

        // Replaces the static pd, so this new instance is the one the callbacks dismiss from now
        // on.
        pd = new ProgressDialog(this);
        // inflate the meter number prompt
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View promptView = layoutInflater.inflate(R.layout.idinflate, null);
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptView);
        // Created before the listeners so Cancel can dismiss this exact dialog.
        final AlertDialog alert = alertDialogBuilder.create();

        final EditText editText = (EditText) promptView.findViewById(R.id.edittext);
        Button btnOk = (Button) promptView.findViewById(R.id.btnok);
        Button btnCancel = (Button) promptView.findViewById(R.id.btncancel);

        // Phone input shows a numeric keypad but still lets any text through, so the length check
        // below is what guards the value.
        editText.setInputType(InputType.TYPE_CLASS_PHONE);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks the raw, untrimmed text, so " 47..." with a leading space skips this
                // branch and is handled as an ordinary meter number. A match is stored straight
                // into the meters table through MainActivity.database with no length check. The
                // screen is then started again with its own intent, in place of this one.
                if (editText.getText().toString().startsWith("47")) {

                    Log.e("am hia", "am hia");
                    the_meter_no = editText.getText().toString().trim();
                    GlobalVariables.meter_number =editText.getText().toString().trim();
                    ContentValues c = new ContentValues();
                    c.put("meter_no", the_meter_no);
                    c.put("status", "good");
                    c.put("country","Kenya");

                    try {
                        MainActivity.database.insert("meters", null, c);
                    } catch (Exception e) {

                        Log.v("Error inserting trans", e.getMessage());
                    }

                    // The restart runs a fresh onCreate, which reloads the meter spinner with the
                    // new row first.
                    startActivity(getIntent());
                    finish();

                } else {

                    // Fewer than 12 characters after trimming only shows a toast and leaves the
                    // prompt open for another try.
                    if(editText.getText().toString().trim().length()<12){

                        Toast.makeText(getApplicationContext(),
                                getResources().getString(R.string.valid_meter_no), Toast.LENGTH_LONG)
                                .show();

                    }
                    else{
                    // the_meter_no keeps the whole trimmed text while meter_number is cut to 12:
                    // for "0120160500061" (13 characters) the_meter_no stays 13 characters and
                    // meter_number becomes "012016050006"; stopVerify later stores the longer
                    // the_meter_no.
                    the_meter_no = editText.getText().toString().trim();
                    pd.setMessage(getResources().getString(R.string.wait));
                    pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    pd.setIndeterminate(true);
                    pd.setCanceledOnTouchOutside(false);
                    pd.show();

                    // update the meter number to be used
                    GlobalVariables.meter_number = editText.getText().toString().trim();
                    // keep only the first 12 digits
                    GlobalVariables.meter_number=GlobalVariables.meter_number.substring(0,  12);
                    Log.e("the string is","the string is "+ GlobalVariables.meter_number);

                    // Both globals are set before VerifyUser starts; pd stays showing, and the
                    // prompt stays open.
                    GlobalVariables.isResellerValidatingUser = "no_sir";
                    GlobalVariables.my_service = "Reseller";
                    startService(new Intent(getApplicationContext(), VerifyUser.class));





                }
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Cancel only closes the prompt and changes no state.
                    alert.dismiss();
            }
        });

        alert.show();

    }

    /**
     * Builder-button version of the meter prompt: it shows the pd created in onCreate, starts no
     * service, and its "47" branch starts a new copy of the screen without finishing this one.
     */
    protected void showInputDialog_old() {

        // inflate the meter number prompt
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View promptView = layoutInflater.inflate(R.layout.idinflate, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(promptView);

        final EditText editText = (EditText) promptView
                .findViewById(R.id.edittext);

        editText.setInputType(InputType.TYPE_CLASS_PHONE);


        // setup a dialog window
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Log.v("&&&&&&&&&", "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$");

                                if (editText.getText().toString().startsWith("47")) {

                                    Log.e("am hia", "am hia");
                                    the_meter_no = editText.getText().toString().trim();
                                    GlobalVariables.meter_number =editText.getText().toString().trim();
                                    ContentValues c = new ContentValues();
                                    c.put("meter_no", the_meter_no);
                                    c.put("status", "good");
                                    c.put("country","Kenya");

                                    try {
                                        MainActivity.database.insert("meters", null, c);
                                    } catch (Exception e) {

                                        Log.v("Error inserting trans", e.getMessage());
                                    }

                                    startActivity(getIntent());

                                } else {

                                    if(editText.getText().toString().trim().length()<12){

                                        Toast.makeText(getApplicationContext(),
                                                getResources().getString(R.string.valid_meter_no), Toast.LENGTH_LONG)
                                                .show();

                                    }
                                    else{
                                        the_meter_no = editText.getText().toString().trim();
                                        pd.setMessage(getResources().getString(R.string.wait));
                                        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                        pd.setIndeterminate(true);
                                        pd.setCanceledOnTouchOutside(false);
                                        pd.show();

                                        // update the meter number to be used
                                        GlobalVariables.meter_number = editText.getText().toString().trim();
                                        // The length check just above guarantees 12 characters, so
                                        // this cut cannot throw.
                                        GlobalVariables.meter_number=GlobalVariables.meter_number.substring(0,  12);
                                        Log.e("the string is","the string is "+ GlobalVariables.meter_number);

                                        // Only the flag is set here; nothing in this method starts
                                        // a service.
                                        GlobalVariables.isResellerValidatingUser = "no_sir";

                                    }
                                }

                            }
                        })
                .setNegativeButton(getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.dismiss();
                            }
                        });

        // create an alert dialog
        AlertDialog alertD = alertDialogBuilder.create();

        alertD.show();
    }

    /**
     * Copies the form into GlobalVariables for the services and reads the customer phone from the
     * consumer table; Save calls it only after the amount pattern check.
     */
    public void setModelvalues() {
        // The Save button lets only digits with at most one decimal point through, such as "12.5",
        // which Double.parseDouble reads.
        doubleamount = Double.parseDouble(edtamount.getText().toString());
        // The model is filled from the same values that go to GlobalVariables below.
        CustomerDetailsModel customerDetailsModel = new CustomerDetailsModel();
        customerDetailsModel.setAmount(doubleamount);
        customerDetailsModel.setCurrency(currencyCode);
        customerDetailsModel.setCountry(countryname);

        // copy them to global, too bad there is going to be two vars on
        // this.

        GlobalVariables.paying_amount = doubleamount + "";
        GlobalVariables.currency = currencyCode; // the currency selected
        // countrycode is set only by LoadCountryDefaultValues.
        GlobalVariables.country = countrycode; // the original country code
        GlobalVariables.numericAmount = edtamount.getText().toString();

        // load the customer phone from DB
        String SQLCustomer = "SELECT consumer_name,consumer_tel FROM consumer";
        // Every consumer row is read and each overwrites Phone_no, so the last row's consumer_tel
        // is kept.
        Cursor cCon = database.rawQuery(SQLCustomer, null);
        cCon.moveToFirst();
        if (!cCon.isAfterLast()) {
            do {
                GlobalVariables.Phone_no = cCon.getString(1);// consumer_tel

            } while (cCon.moveToNext());
        }
        cCon.close();

    }

    /**
     * Reads the rows marked def_country = 1; with several such rows the last one read sets
     * countrycode and the country globals.
     */
    private void LoadCountryDefaultValues() {

        String selectCountry = "SELECT id,name, ISO_code FROM Countries WHERE def_country = ?";
        Cursor cCountry = database.rawQuery(selectCountry, new String[]{""
                + 1});
        cCountry.moveToFirst();
        if (!cCountry.isAfterLast()) {
            do {

                countrycode = cCountry.getString(2); // the original country
                // code

                GlobalVariables.country = countrycode;
                GlobalVariables.selected_country=cCountry.getString(1);
                GlobalVariables.country_name = cCountry.getString(1);

            } while (cCountry.moveToNext());
        }
        cCountry.close();
        int spinnerPosition = countryadapter.getPosition(GlobalVariables.selected_country);
    }
    /**
     * Newest meters come first because of the descending id order; any exception is swallowed,
     * leaving spnmeter without this adapter.
     */
    private void loadMeters() {
        try {
            adapterForMeters = new ArrayAdapter<>(
                    this, R.layout.spinner_item);
            adapterForMeters.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            String selectCurrrency = "SELECT id,meter_no FROM meters ORDER BY id desc";
            Cursor cCurrencyCode = database.rawQuery(selectCurrrency,
                    null);
            cCurrencyCode.moveToFirst();
            if (!cCurrencyCode.isAfterLast()) {
                do {
                    adapterForMeters.add(cCurrencyCode.getString(1));

                } while (cCurrencyCode.moveToNext());
            }
            cCurrencyCode.close();

            spnmeter.setAdapter(adapterForMeters);
        } catch (Exception e) {
        }
    }

    /**
     * Reads the rows marked default_cur = 1; the last one read sets currencyCode and
     * GlobalVariables.currency.
     */
    private void LoadCurrencyDefaultValues() {

        String selectCurrency = "SELECT id,currency_name,code FROM currencies WHERE default_cur = ?";
        Cursor cCurrency = database.rawQuery(selectCurrency,
                new String[]{"" + 1});
        cCurrency.moveToFirst();
        if (!cCurrency.isAfterLast()) {
            do {

                currencyCode = cCurrency.getString(2);
                GlobalVariables.currency = currencyCode;

            } while (cCurrency.moveToNext());
        }
        cCurrency.close();

        // Selecting the default code fires the currency listener, which then fills currency_code
        // and currency_symbol from the same table.
        int spinnerPosition = adapterForSpinner.getPosition(GlobalVariables.currency);
        spncurrency.setSelection(spinnerPosition);

    }

    /**
     * LIMIT 1 puts at most one currency code in the spinner, the first row the query returns; any
     * exception is swallowed and spncurrency keeps no adapter.
     */
    private void loadCurrenySpinner() {
        try {
            adapterForSpinner = new ArrayAdapter<>(
                    this, R.layout.spinner_item);
            adapterForSpinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);


            String selectCurrrency = "SELECT id,currency_name,code, icmp_code FROM currencies LIMIT 1";
            Cursor cCurrencyCode = database.rawQuery(selectCurrrency,
                    null);

            cCurrencyCode.moveToFirst();
            if (!cCurrencyCode.isAfterLast()) {
                do {
                    ppp=cCurrencyCode.getString(2);
                    adapterForSpinner.add(cCurrencyCode.getString(2));


                } while (cCurrencyCode.moveToNext());
            }
            cCurrencyCode.close();

            spncurrency.setAdapter(adapterForSpinner);
        } catch (Exception ex) {
        }
    }

  /**
   * Single-argument result handler built on the static mContext, so onCreate must have run;
   * "Failed" shows a dialog with only a title, and other unlisted text shows it as the message.
   */
  public static void stopPD(String result) {

      AlertDialog.Builder b2 = new AlertDialog.Builder(mContext);

      // "Sururu", "synctokennow" and "000" need no dialog here
      if (!result.equalsIgnoreCase("Sururu")) {

          if (result.equalsIgnoreCase("Failed")) {

              b2.setTitle(mContext.getResources().getString(
                      R.string.failed));
              b2.show();

          } else if (!result.equalsIgnoreCase("synctokennow")
                  && !result.equalsIgnoreCase("000")) {

              b2.setTitle(mContext.getResources().getString(
                      R.string.failed));
              b2.setIcon(R.drawable.dialogicon);
              b2.setMessage(result);
              b2.setPositiveButton(
                      mContext.getResources().getString(R.string.ok),
                      new DialogInterface.OnClickListener() {
                          @Override
                          public void onClick(DialogInterface arg0,
                                              int arg1) {

                          }
                      });
              b2.show();

              // Only this branch clears pd2; the "Failed" branch leaves it as it is.
              if (pd2 != null) {
                  pd2.dismiss();
                  pd2 = null;
              }
          }
      }
  }

    /**
     * Each row goes into two lists: tokenList keeps all six columns, and data keeps the five
     * that cursorToDisplay reads. That method reads by index, so the column order of the query
     * must stay as written.
     */
    private void initList() {
        // A new list is built on each call and replaces data at the end, so earlier references to
        // data keep the old rows.
        List<TokensModel> transList = new ArrayList<TokensModel>();
        tokenList.clear();

        String selectTokens = "SELECT id,token,datetime,meter, amount, amount_currencyFROM p_tokens order by id DESC";
        Cursor cItem = database.rawQuery(selectTokens, null);
        cItem.moveToFirst();
        if (!cItem.isAfterLast()) {
            do {

                tokenList.add(new TokensModel(cItem.getString(0),
                        cItem.getString(1),
                        cItem.getString(2),
                        cItem.getString(3),
                        cItem.getString(4),
                        cItem.getString(5)

                ));

                // provide the listview by this
                transList.add(cursorToDisplay(cItem));


            } while (cItem.moveToNext());
        }
        cItem.close();
        data = transList;
    }

    /**
     * Shows the given text under a fixed "FAILED" title whatever it contains, then clears pd2 if
     * it is set.
     */
    public static void stopFailedToGenerateToken(String result) {

        AlertDialog.Builder b = new AlertDialog.Builder(mContext);
        b.setTitle("FAILED");
        b.setIcon(R.drawable.dialogicon);
        b.setMessage(result);
        b.setPositiveButton(mContext.getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                    }
                });
        b.show();

        if (pd2 != null) {
            pd2.dismiss();
            pd2 = null;
        }

    }
    /**
     * Reads the row the cursor is already on and never moves it, so initList's loop controls the
     * position.
     */
    private TokensModel cursorToDisplay(Cursor cursor) {
        TokensModel disp = new TokensModel();
        disp.setId(cursor.getString(0));
        disp.setToken(cursor.getString(1));
        disp.setDatetime(cursor.getString(2));
        disp.setMeter(cursor.getString(3));
        disp.setAmount(cursor.getString(4));
        return disp;
    }


    /**
     * Null or empty text does nothing. "good" stores the_meter_no, finishes and restarts this
     * screen with its own intent, then shows a success toast. "Error" shows the unregistered
     * message. "Minimum Amount" appends GlobalVariables.min_amount_to_pay. Any other text is shown
     * as is. All matches ignore case.
     */
    public static void stopVerify(String responseString) {

        // None of the branches below dismisses pd, which showInputDialog left showing.
        AlertDialog.Builder b2 = new AlertDialog.Builder(mContext);

        if (responseString == null || responseString.isEmpty()) {

        } else {
            if (responseString.equalsIgnoreCase("good")) {

                // Stores the full the_meter_no with only meter_no and status; the "47" branch of
                // the prompt also writes a country value.
                ContentValues c = new ContentValues();
                c.put("meter_no", the_meter_no);
                c.put("status", "good");
                database.insert("meters", null, c);

                // restart this screen

                Intent intent = activity.getIntent();
                // The intent is read before finish and started after it, so a fresh onCreate
                // reloads the meter spinner with this meter first.
                activity.finish(); // finish this screen
                mContext.startActivity(intent);
                Toast.makeText(
                        mContext.getApplicationContext(),
                        mContext.getResources().getString(
                                R.string.verified_success),
                        Toast.LENGTH_LONG).show();


            } else if (responseString.equalsIgnoreCase("Error")) {

                // The message comes from the unregistred string resource.
                b2.setTitle(mContext.getResources().getString(
                        R.string.failed));
                b2.setIcon(R.drawable.dialogicon);
                b2.setMessage(mContext.getResources().getString(
                        R.string.unregistred));
                b2.setPositiveButton(

                        mContext.getResources().getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0,
                                                int arg1) {

                            }
                        });
                b2.show();

                if (pd2 != null) {
                    pd2.dismiss();
                    pd2 = null;
                }

            } else if (responseString.equalsIgnoreCase("Minimum Amount"))

            {

                b2.setTitle(mContext.getResources().getString(
                        R.string.failed));
                b2.setIcon(R.drawable.dialogicon);
                // The minimum is appended after one space, so with min_amount_to_pay "50" the
                // message ends in " 50".
                b2.setMessage(mContext.getResources().getString(
                        R.string.minimum)
                        + " " + GlobalVariables.min_amount_to_pay);
                b2.setPositiveButton(
                        mContext.getResources().getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0,
                                                int arg1) {

                            }
                        });
                b2.show();

                if (pd2 != null) {
                    pd2.dismiss();
                    pd2 = null;
                }
            } else {

                b2.setTitle(mContext.getResources().getString(
                        R.string.failed));
                b2.setIcon(R.drawable.dialogicon);
                b2.setMessage(responseString);
                b2.setPositiveButton(
                        mContext.getResources().getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0,
                                                int arg1) {

                            }
                        });
                b2.show();

                if (pd2 != null) {
                    pd2.dismiss();
                    pd2 = null;
                }

            }
        }
    }



    /**
     * Stores charge_volume in GlobalVariables.chargevolume before CalinService starts, so it is in
     * place when the service runs; result is not read.
     */
    public static void stopPDUUWI(String result, String charge_volume)
    {

        GlobalVariables.chargevolume = charge_volume;
        Intent the_service = new Intent(
                mContext,
                CalinService.class);
        mContext.startService(the_service);


    }
    /**
     * Dispatches on a result string sent back by the services, ignoring case. "Sururu" starts
     * CalinService and leaves pd showing while the charge runs. "Failed" shows a toast and
     * closes pd. "synctokennow" saves the token and then opens the confirmation screen. "000"
     * opens that screen directly. Any other text is shown as the error message. new_res is not
     * read, and a null result throws NullPointerException.
     */
    public static void stopPD(String result,String new_res) {

        if (result.equalsIgnoreCase("Sururu")) {

            // call the web service to generate the charge
            Intent the_service = new Intent(
                    mContext,
                    CalinService.class);
            // Nothing is dismissed here; pd keeps showing until a later result arrives.
            mContext.startService(the_service);

        }

        else if (result.equalsIgnoreCase("Failed")) {

            Toast.makeText(mContext, "Try again later", Toast.LENGTH_LONG).show();
            // pd is assumed to exist; onCreate creates it.
            pd.dismiss();

        }


        else if (result.equalsIgnoreCase("synctokennow")) {
            // save to DB
            String datetime;
            // Local time with minute precision in 24-hour form, year first, the text stored in the
            // datetime column.
            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat(
                    "yyyy/MM/dd HH:mm");
            datetime = (df.format(c.getTime()));

            // The columns match those initList reads back; amount holds paying_amount, such as
            // "12.0", and amount_currency the code saved by the currency listener.
            ContentValues cp = new ContentValues();
            cp.put("token", GlobalVariables.rechargeToken);
            cp.put("datetime", datetime);
            cp.put("meter", GlobalVariables.meter_number);
            cp.put("amount", GlobalVariables.paying_amount);
            cp.put("amount_currency", GlobalVariables.currency_symbol);
            database.insert("p_tokens", null, cp);

            // go to the credit card confirmation screen
            Intent intent = new Intent(mContext, CreditCardConfirmation.class);
            // Finished before the next screen starts, so Back from CreditCardConfirmation does not
            // return here; msg is "000" as in the branch below.
            activity.finish(); // finish this screen
            intent.putExtra("msg", "000");
            pd.dismiss();
            mContext.startActivity(intent);

        } else if (result.equalsIgnoreCase("000")) {
            // go to the credit card confirmation screen
            Intent intent = new Intent(mContext, CreditCardConfirmation.class);
            activity.finish(); // finish this screen
            // result is "000" here, so both branches hand the same msg to CreditCardConfirmation.
            intent.putExtra("msg", result);
            pd.dismiss();
            mContext.startActivity(intent);
        } else {



            // Reuses the static builder from onCreate, so each failure overwrites the previous
            // title, icon and message before showing.
            alertDialog.setTitle("FAILED");
            alertDialog.setIcon(R.drawable.dialogicon);
            alertDialog.setMessage(result);
            alertDialog.setPositiveButton("Ok",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {


                        }
                    });
            alertDialog.show();
            // pd is closed after the error dialog is shown.
            pd.dismiss();

        }
    }

}
