/*
 * Collects the card, expiry, CVV and contact details for a meter payment and checks that each
 * field is filled. It then copies the values into GlobalVariables and either starts CalinService
 * or only shows a spinner. onCreate must run first, because it opens the database and sets the
 * static context, activity, progress dialog and alert builder that the static callbacks stopPD and
 * stopFailedToGenerateToken rely on. Those callbacks branch on a status string, record a token row
 * in p_tokens in one case, and either open CreditCardConfirmation or show a failure dialog. Text
 * watchers move focus from each card field to the next as it fills.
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
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.evdevo.capturesol.aquauwasa.DOA.DatabaseHelper;
import com.evdevo.capturesol.aquauwasa.models.CreditCardModel;
import com.evdevo.capturesol.aquauwasa.models.CustomerDetailsModel;
import com.evdevo.capturesol.aquauwasa.services.CalinService;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CreditCardPaymentActivity extends AppCompatActivity {

    EditText edtcardholder;
    EditText card1;
    EditText card2;
    EditText card3;
    EditText card4;
    EditText edtmonth;
    EditText edtyear;
    EditText cvvno;
    Button btnconfirmdetails;
    TextView lblAmount;
    private Toolbar toolbar;
    ImageView imgmpos;
    Spinner spnprefix;
    /**
     * Set by the spinner listener to the whole visible label of the chosen row, in the "+<prefix>
     * - <name>" form built by loadCountryData, not just the digits.
     */
    String countryprefix = "";
    /**
     * Static so the static callbacks can dismiss it without an instance; each onCreate replaces it
     * with a dialog bound to the new activity.
     */
    public static ProgressDialog pd;
    final Activity activityact = this;
    /**
     * Static builder shared by stopPD and stopFailedToGenerateToken; each call sets its title,
     * icon and message again before show, so settings from an earlier call are overwritten.
     */
    private static AlertDialog.Builder alertDialog;
    AlertDialog.Builder alertDialog2;
    EditText edpphoneNo;
    EditText edtemail;
    TextView textmeterNo;
    /**
     * Opened in onCreate and kept static so stopPD can insert into p_tokens from a static context.
     */
    public static DatabaseHelper databaseHelper_operator; //the actual database
    static SQLiteDatabase database;
    /**
     * Both this and mContext are assigned at the start of onCreate; a static callback that runs
     * before any onCreate would find them null.
     */
    static Activity activity;
    private static Context mContext;
    String phoneNumber = "";
    ArrayAdapter<String> countryadapter;
    public static String stoken;
    public static String samount;
    public static String companyName;
    public static String meterId;
    public static String pass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_card_payment);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        // The statics are assigned before anything else so that any callback fired after this
        // point has a context.
        activity = this;
        mContext = this;

        // The database must be open before loadCountryData, LoadCountryDefaultValues and the
        // consumer query below, since all three read from it.
        databaseHelper_operator = new DatabaseHelper(this, DatabaseHelper.DB_NAME);
        database = databaseHelper_operator.openDataBase();

        edtcardholder = (EditText) findViewById(R.id.edtcardholder);
        card1 = (EditText) findViewById(R.id.card1);
        card2 = (EditText) findViewById(R.id.card2);
        card3 = (EditText) findViewById(R.id.card3);
        card4 = (EditText) findViewById(R.id.card4);
        edtmonth = (EditText) findViewById(R.id.edtmonth);
        edtyear = (EditText) findViewById(R.id.edtyear);
        cvvno = (EditText) findViewById(R.id.cvvno);
        btnconfirmdetails = (Button) findViewById(R.id.btnconfirmdetails);
        lblAmount = (TextView) findViewById(R.id.lblAmount);
        imgmpos = (ImageView) findViewById(R.id.imgmpos);
        spnprefix = (Spinner) findViewById(R.id.spnprefix);
        textmeterNo = (TextView) findViewById(R.id.textmeterNo);

        // Order matters: loadCountryData creates countryadapter, and LoadCountryDefaultValues
        // looks up a label in it, so swapping the two calls would dereference a null adapter.
        loadCountryData();
        LoadCountryDefaultValues();

        spnprefix.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The cast works because the adapter uses android.R.layout.simple_list_item_1,
                // whose rows are TextViews.
                TextView selectedText = (TextView) view;
                countryprefix = selectedText.getText().toString();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        String mt = getResources().getString(R.string.MeterNumber);
        // meter_number comes from GlobalVariables, so it must be set before this screen opens, or
        // the label ends with "null".
        textmeterNo.setText(mt + " " + GlobalVariables.meter_number);

        /* Phone  */
        edpphoneNo = (EditText) findViewById(R.id.edpphoneNo);

        /* Email  */
        edtemail = (EditText) findViewById(R.id.edtemail);

        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        imgmpos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        pd = new ProgressDialog(this);
        alertDialog = new AlertDialog.Builder(this);

        // Every consumer row overwrites the two fields, so the last row returned keeps its values;
        // the moveToFirst plus isAfterLast check leaves the fields untouched when the table is
        // empty.
        Cursor cursor = database.rawQuery("SELECT consumer_name,consumer_tel FROM consumer", null);
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {

            do {

                edpphoneNo.setText(cursor.getString(1));

                edtemail.setText(cursor.getString(1));
            } while (cursor.moveToNext());

        }

        cursor.close();

        CustomerDetailsModel customerDetailsModel = new CustomerDetailsModel();

        // currency_symbol defaults to an empty string, so an unset symbol gives just a leading
        // space before the amount.
        lblAmount.setText(GlobalVariables.currency_symbol+" "+GlobalVariables.paying_amount);

        edtcardholder.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the Next action moves focus to the first card group; returning false still
                // lets the system handle the action as well.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    hideKeyboard();

                    edtcardholder.clearFocus();
                    card1.requestFocus();

                }
                return false;

            }


        });


        // Each 4-digit group advances focus and turns white-on-colour at exactly 4 characters;
        // deleting below 4 does not restore the original colours.
        card1.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
                if (card1.getText().toString().length() == 4) {
                    card2.requestFocus();
                    card1.setBackgroundColor(getResources().getColor(R.color.orangeivory));
                    card1.setTextColor(Color.WHITE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }
        });
        card2.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
                if (card2.getText().toString().length() == 4) {
                    card3.requestFocus();
                    card2.setBackgroundColor(getResources().getColor(R.color.orangeivory));
                    card2.setTextColor(Color.WHITE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }
        });

        card3.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
                if (card3.getText().toString().length() == 4) {
                    card4.requestFocus();
                    card3.setBackgroundColor(getResources().getColor(R.color.orangeivory));
                    card3.setTextColor(Color.WHITE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }
        });

        card4.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
                if (card4.getText().toString().length() == 4) {
                    edtmonth.requestFocus();
                    card4.setBackgroundColor(getResources().getColor(R.color.orangeivory));
                    card4.setTextColor(Color.WHITE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }
        });

        // Month and year advance at exactly 2 characters, the month to the year and the year to
        // the CVV field.
        edtmonth.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
                if (edtmonth.getText().toString().length() == 2) {
                    edtyear.requestFocus();
                    edtmonth.setBackgroundColor(getResources().getColor(R.color.orangeivory));
                    edtmonth.setTextColor(Color.WHITE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }
        });

        edtyear.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
                if (edtyear.getText().toString().length() == 2) {
                    cvvno.requestFocus();
                    edtyear.setBackgroundColor(getResources().getColor(R.color.orangeivory));
                    edtyear.setTextColor(Color.WHITE);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }
        });


        // The CVV watcher fires at 3 characters and hides the keyboard instead of moving focus,
        // since it is the last field in the chain.
        cvvno.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
                if (cvvno.getText().toString().length() == 3) {
                    cvvno.setBackgroundColor(getResources().getColor(R.color.orangeivory));
                    cvvno.setTextColor(Color.WHITE);
                    hideKeyboard();

                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }
        });

        // This literal replaces whatever the consumer query put into the email field, so the email
        // published later is this value unless the user edits it.
        edtemail.setText("customer@mail.example");

        btnconfirmdetails.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure, which shows a toast and
                // focuses that field; only lengths are tested, so a month of "1" or a CVV of "9"
                // passes, and the email field is not checked.
                if (edtcardholder.getText().toString().length() < 1) {

                    Toast toast = Toast.makeText(getApplicationContext(), "Please fill the holder name", Toast.LENGTH_LONG);
                    toast.show();
                    edtcardholder.requestFocus();

                } else if (card1.getText().toString().length() < 4) {

                    Toast toast = Toast.makeText(getApplicationContext(), "Please fill Card No", Toast.LENGTH_LONG);
                    toast.show();
                    card1.requestFocus();

                } else if (card2.getText().toString().length() < 4) {

                    Toast toast = Toast.makeText(getApplicationContext(), "Please fill all details of the Card No", Toast.LENGTH_LONG);
                    toast.show();
                    card2.requestFocus();

                } else if (card3.getText().toString().length() < 4) {

                    Toast toast = Toast.makeText(getApplicationContext(), "Please fill all details of the Card No", Toast.LENGTH_LONG);
                    toast.show();
                    card3.requestFocus();

                } else if (card4.getText().toString().length() < 4) {

                    Toast toast = Toast.makeText(getApplicationContext(), "Please fill all details of the Card No", Toast.LENGTH_LONG);
                    toast.show();
                    card4.requestFocus();

                } else if (edtmonth.getText().toString().length() < 1) {

                    Toast toast = Toast.makeText(getApplicationContext(), "Please fill the Year ", Toast.LENGTH_LONG);
                    toast.show();
                    edtmonth.requestFocus();

                } else if (edtyear.getText().toString().length() < 1) {

                    Toast toast = Toast.makeText(getApplicationContext(), "Please fill Expiration Date ", Toast.LENGTH_LONG);
                    toast.show();
                    edtyear.requestFocus();

                } else if (cvvno.getText().toString().length() < 1) {

                    Toast toast = Toast.makeText(getApplicationContext(), "Please fill cvv Number", Toast.LENGTH_LONG);
                    toast.show();
                    cvvno.requestFocus();

                } else if (edpphoneNo.getText().toString().length() < 1) {

                    Toast toast = Toast.makeText(getApplicationContext(), "Please fill Phone Number", Toast.LENGTH_LONG);
                    toast.show();
                    edpphoneNo.requestFocus();

                } else {

                    // Must run before the comparison below, because the comparison reads the card
                    // groups from GlobalVariables, which this call fills.
                    SetCreditModelValue();

                    GlobalVariables.my_service = "Credit Card";
                    // This fixed card number goes straight to token generation
                    if((GlobalVariables.card1no+GlobalVariables.card2no+GlobalVariables.card3no+GlobalVariables.card4no).equalsIgnoreCase("5424000000000015")){
                        Log.e("i hia","i hia");



                        pd.setMessage(getResources().getString(R.string.wait));
                        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        pd.setIndeterminate(true);
                        pd.setCanceledOnTouchOutside(false);
                        pd.show();
                        // my_service, set to "Credit Card" just above, is overwritten on this
                        // path, and PaidAmount is copied from paying_amount before the service
                        // starts.
                        GlobalVariables.my_service = "Customer";
                        GlobalVariables.PaidAmount = GlobalVariables.paying_amount;
                        Intent car_intent = new Intent(getApplicationContext(), CalinService.class);
                        startService(car_intent);

                    }else{




                        pd.setMessage("Please wait......");
                        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        pd.setIndeterminate(true);
                        pd.setCanceledOnTouchOutside(false);
                        pd.show();

                    }

                }
            }
        });

        ImageView view = (ImageView) findViewById(R.id.imgnextss);


    }

    /**
     * Reads the Countries rows flagged def_country = 1; if several match, the last one's prefix
     * and name are used.
     */
    private void LoadCountryDefaultValues() {
        Cursor cursor = null;
        String code_prefix = "";
        String country = "";
        cursor = database
                .rawQuery(
                        "SELECT id,name, ISO_code, code_prefix FROM Countries WHERE def_country = ?",
                        new String[] { ""+"1" });
        cursor.moveToFirst();

        if (!cursor.isAfterLast()) {

            do {
                code_prefix= cursor .getString(3);
                country= cursor .getString(1);

            } while (cursor.moveToNext());

        }

        cursor.close();

        // The label is built in the same "+prefix - name" form loadCountryData adds, so
        // getPosition can match it exactly; with no default row both parts stay empty, "+ - " is
        // not found, and getPosition returns -1.
        int spinnerPosition = countryadapter.getPosition("+"+code_prefix+" - "+country);

        spnprefix.setSelection(spinnerPosition);
    }

    /**
     * Adds one "+code_prefix - name" label per Countries row, in the order the query returns them,
     * and attaches the adapter to the spinner only if the whole read succeeds; any exception is
     * logged and the spinner keeps no adapter.
     */
    private void loadCountryData() {

        try {

            countryadapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_list_item_1);
            Cursor cursor = null;
            cursor = database
                    .rawQuery(
                            "SELECT id,name, ISO_code, code_prefix FROM Countries",
                            null);
            cursor.moveToFirst();

            if (!cursor.isAfterLast()) {

                do {

                    countryadapter.add(
                            "+"+cursor .getString(3) +" - "+ cursor .getString(1));

                } while (cursor.moveToNext());

            }

            cursor.close();

            spnprefix.setAdapter(countryadapter);
        } catch(Exception e){
            Log.v("@@@@", e.getMessage());
        }


    }

    /**
     * Publishes the entered text in GlobalVariables for other code to read. mobilePrefix is always
     * set to "254", whatever prefix the spinner shows.
     */
    public void SetCreditModelValue() {
        CreditCardModel creditCardModel = new CreditCardModel();
        creditCardModel.setHoldername(edtcardholder.getText().toString());
        creditCardModel.setCard1no(card1.getText().toString());
        creditCardModel.setCard2no(card2.getText().toString());
        creditCardModel.setCard3no(card3.getText().toString());
        creditCardModel.setCard4no(card4.getText().toString());
        creditCardModel.setYear(edtyear.getText().toString());
        creditCardModel.setMonth(edtmonth.getText().toString());
        creditCardModel.setCvvno(cvvno.getText().toString());

        GlobalVariables.cardHolder = edtcardholder.getText().toString();
        GlobalVariables.card1no =card1.getText().toString();
        GlobalVariables.card2no = card2.getText().toString();
        GlobalVariables.card3no = card3.getText().toString();
        GlobalVariables.card4no =card4.getText().toString();
        GlobalVariables.year =edtyear.getText().toString();
        GlobalVariables.month = edtmonth.getText().toString();
        GlobalVariables.cvvno = cvvno.getText().toString();
        GlobalVariables.Email = edtemail.getText().toString();
        GlobalVariables.Phone_no = edpphoneNo.getText().toString();
        // Fixed value; countryprefix from the spinner is not used here.
        GlobalVariables.mobilePrefix = "254";



    }

    /**
     * Uses the focused view's window token to close the soft keyboard; HIDE_NOT_ALWAYS leaves it
     * open if the user forced it open.
     */
    private void hideKeyboard() {
        View view = this.getCurrentFocus();
        InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Static entry point that compares msg case-insensitively against four status strings, with a
     * fallback for anything else. It uses mContext, activity, pd, alertDialog and database, so
     * onCreate must have run.
     */
    public static void stopPD(String msg, String explanation) {
        if (msg.equalsIgnoreCase("Sururu")) {
            // This branch starts CalinService again and leaves the progress dialog showing.
            Intent car_intent = new Intent(mContext, CalinService.class);
            mContext.startService(car_intent);


        } else if (msg.equalsIgnoreCase("Failed")) {
            Toast.makeText(mContext, "Try again later", Toast.LENGTH_LONG).show();
            pd.dismiss();

        } else if (msg.equalsIgnoreCase("synctokennow")) {
            Calendar cal = Calendar.getInstance();
            // Builds the row stored for the token: time as "yyyy/MM/dd HH:mm" from the device
            // clock, plus the token, meter, amount and currency symbol taken from GlobalVariables.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
            String time = sdf.format(cal.getTime());
            ContentValues initialValues = new ContentValues();

            initialValues.put("token", GlobalVariables.rechargeToken);
            initialValues.put("datetime", time);
            initialValues.put("meter", GlobalVariables.meter_number);
            initialValues.put("amount", GlobalVariables.paying_amount);
            initialValues.put("amount_currency", GlobalVariables.currency_symbol);
            database.insert("p_tokens", null, initialValues);

            Intent i = new Intent(mContext, CreditCardConfirmation.class);
            // finish only marks the activity to close; the rest of this block still runs, and it
            // starts the activity through the static mContext.
            activity.finish();
            // Passes "000" to CreditCardConfirmation, the same value the next branch forwards, so
            // both branches reach the same confirmation input.
            i.putExtra("msg", "000");

            pd.dismiss();

            mContext.startActivity(i);


        }else if (msg.equalsIgnoreCase("000")) {
            Intent i = new Intent(mContext, CreditCardConfirmation.class);
            activity.finish();
            i.putExtra("msg", msg);

            pd.dismiss();

            mContext.startActivity(i);

        } else {

            // Any unrecognised msg is shown verbatim as the body of a FAILED dialog; its Ok button
            // only closes it.
            alertDialog.setTitle("FAILED");
            alertDialog.setIcon(R.drawable.dialogicon);
            alertDialog.setMessage(msg);
            alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {


                }
            });
            alertDialog.show();

            pd.dismiss();
        }
    }

    /**
     * Clears only the card, expiry and CVV fields; the holder's phone and email fields keep their
     * text.
     */
    public void clearFields() {
        edtcardholder.setText("");
        card1.setText("");
        card2.setText("");
        card3.setText("");
        card4.setText("");
        edtmonth.setText("");
        edtyear.setText("");
        cvvno.setText("");

    }

    /**
     * Shows msg in the same FAILED dialog as stopPD's fallback branch and dismisses the progress
     * dialog; it needs the statics set in onCreate.
     */
    public static void stopFailedToGenerateToken(String msg){
        Log.v("JJJJJJJJJ","JJJJJJJJJJJJJJJJJJJJ HERE FAILED TO GENERATE TOKEN BUT AMOUNT IS ALREADY PAID");
        alertDialog.setTitle("FAILED");
        alertDialog.setIcon(R.drawable.dialogicon);
        alertDialog.setMessage(msg);
        alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {


            }
        });
        alertDialog.show();

        pd.dismiss();
    }

    public static void stopPDMPOS(String msg) {


    }

    /**
     * Returns true only when the whole string matches Android's EMAIL_ADDRESS pattern, not just a
     * part of it.
     */
    boolean isEmailValid(CharSequence email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }



}
