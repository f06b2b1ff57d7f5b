/*
 * Lets the user pick a mobile-money provider and a phone number for a bill payment, then hands off
 * to the payment-instruction screen. onCreate opens the local SQLite database, reads the stored
 * consumer phone number, builds the provider images and radio buttons in code, and
 * LoadpaymentsMethods places a subset of them into the layout rows according to the country
 * string. Every provider click handler writes the same shared state,
 * GlobalVariables.MobilePaymentOption and provider_name, and keeps the six radios mutually
 * exclusive by hand. The connect button validates input, builds default instruction text, lets
 * GetInstructions replace it with a matching payment_options row, stores the phone number, then
 * finishes this activity and starts mobile_payment_instruction.
 */
package com.evdevo.capturesol.aquauwasa;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evdevo.capturesol.aquauwasa.DOA.DatabaseHelper;

/**
 * Keeps the views it builds as fields, plus static members (database helper, progress dialog,
 * activity, context and dialog builder) that onCreate assigns and that static methods such as
 * stopPd depend on.
 */
public class MobilePaymentActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private TextView title_left_text;
    /**
     * Public and static so other classes can reach the helper; onCreate replaces it with a new
     * helper each time this screen is created, and database holds the connection it opens.
     */
    public static DatabaseHelper databaseHelper_operator;
    SQLiteDatabase database;
    private RadioButton radioArtel;
    private RadioButton radioMpesa;
    private RadioButton radioTigo;
    private RadioButton radioZantel;
    private RadioButton radioMTN;
    private RadioButton radioVodacom;
    RadioGroup radioGroup;
    private TextView lblamount;
    private EditText edpphoneNo;
    private EditText edtphoneprefix;
    ImageView ImageMpesa;
    ImageView ImageZantel;
    ImageView ImageMTN;
    ImageView imageAirtel;
    ImageView ImageBlank;
    ImageView imgvodacom;
    ImageView imgmtn;
    ImageView imgtigo;
    ImageView imgmoov;
    ImageView imgorange;

    ImageView imgseparator;
    ImageView imgseparator2;
    ImageView imgseparator_radio;
    ImageView imgseparator_radio2;
    LinearLayout linear;
    LinearLayout linear2;
    LinearLayout linearradio;
    LinearLayout linearradio2;
    LinearLayout gridpayment;
    LinearLayout gridpaymentimages2;
    LinearLayout gridpaymentradio2;
    /**
     * Lowercase provider key set by the click handlers and matched against
     * payment_options.paymentname in GetInstructions; it starts empty, so a lookup before any
     * selection searches for an empty paymentname.
     */
    String provider_name ="";
    /**
     * Static so stopPd can dismiss it without an instance; it is assigned only in onCreate, so
     * stopPd must not run before this activity has been created.
     */
    private static ProgressDialog pd;
    private Button btnconnent;
    private Button btnback;
    private ArrayAdapter<String> adapterForSpinner;
    TextView spncountry;
    /**
     * Static handles to the current instance, set in onCreate; activity is the one the connect
     * button finishes.
     */
    private static Activity activity;
    private static Context mContext;
    String TAG ="Mswipe";
    /**
     * These Payment_ fields hold the last row read by GetCustomerPaymentOption or GetInstructions;
     * Payment_prefix is read only by the log line in Setvalues.
     */
    String Payment_prefix;
    String Payment_amount;
    String Payment_currency;
    String Payment_paymentname;
    String Payment_country;
    String Payment_countrycode;
    Boolean Mchecked;
    Boolean Achecked;
    private static AlertDialog.Builder alertDialog;
    /**
     * Starts as Tanzania, but onCreate clears it and then sets it from
     * GlobalVariables.country_name; LoadpaymentsMethods branches on its text and
     * GetPaymentOptionOnselect queries by it.
     */
    String country="Tanzania";
    /**
     * ISO code that GetPaymentOptionOnselect finds for country; it is copied into
     * GlobalVariables.country, which both payment_options queries use.
     */
    String countrycode;

    TextView txtphone;


    /**
     * Builds the screen in one pass. The order matters: LoadpaymentsMethods needs the views
     * created above it and country already set, and the amount label written by
     * GetPaymentOptionOnselect is overwritten by the country check near the end.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_payment);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        // The database must be open before the two queries below run; every later lookup in this
        // class goes through the same database field.
        databaseHelper_operator = new DatabaseHelper(MobilePaymentActivity.this, DatabaseHelper.DB_NAME);
        database = databaseHelper_operator.openDataBase();
        mContext = this;
        activity = this;
        spncountry = (TextView) findViewById(R.id.spncountry);
        // Created here so the static dialog fields refer to this instance.
        pd = new ProgressDialog(MobilePaymentActivity.this);
        alertDialog = new AlertDialog.Builder(MobilePaymentActivity.this);
        // Cleared so the value assigned below, not the field's initial text, decides the country.
        country ="";
        // A null cursor or an empty result leaves GlobalVariables.country_name as it was; the
        // close sits inside the null check so it only runs on a real cursor.
        Cursor cursor = database.rawQuery("SELECT Name, ISO_code FROM Country_active ", null);

        if (cursor != null) {
            // looping through all rows, the last name is kept

            if (cursor.moveToFirst()) {
                do {
                    GlobalVariables.country_name =cursor.getString(0);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        // Sets country_name to Tanzania whatever the rows above held, so country, the spncountry
        // text and the layout branch all follow Tanzania.
        GlobalVariables.country_name ="Tanzania";
        country = GlobalVariables.country_name;
        Log.v("LLLLLLLLLLLLLLLLLL", "LLLLLLLLLLLLLL " + country);

        lblamount = (TextView) findViewById(R.id.lblamount);
        // First text for the amount label; GetPaymentOptionOnselect and the country check at the
        // end of onCreate both rewrite it, and the last write is what stays on screen.
        lblamount.setText(GlobalVariables.currency +" " +GlobalVariables.paying_amount);
        linear = (LinearLayout)findViewById(R.id.gridpaymentimages);
        linear2 = (LinearLayout)findViewById(R.id.gridpayment2);
        linearradio = (LinearLayout)findViewById(R.id.gridpaymentradio);
        gridpaymentradio2 = (LinearLayout)findViewById(R.id.gridpaymentradio2);
        gridpayment = (LinearLayout)findViewById(R.id.gridpayment);
        gridpaymentimages2 = (LinearLayout)findViewById(R.id.gridpaymentimages2);

        btnconnent = (Button) findViewById(R.id.btnconnent);
         edpphoneNo = (EditText) findViewById(R.id.edpphoneNo);
        edtphoneprefix = (EditText) findViewById(R.id.edpphoneprefix);
        // The connect button and both phone fields stay hidden until a known-country branch in
        // LoadpaymentsMethods shows them; with any other country string they remain hidden.
        btnconnent.setVisibility(View.INVISIBLE);
        edtphoneprefix.setVisibility(View.INVISIBLE);
        edpphoneNo.setVisibility(View.INVISIBLE);
        spncountry.setText(GlobalVariables.country_name);
        // The prefix field is display only; formatPhonenumber and Setvalues read edpphoneNo alone.
        edtphoneprefix.setText("+255");

        // Reads every stored consumer; each row's consumer_tel overwrites the field, so the last
        // row's number is shown, and with no rows the field keeps what the layout gave it.
        Cursor c = database.rawQuery("SELECT _id,email,consumer_tel" +
                " FROM consumer", null);
        // moveToFirst on an empty cursor returns false and leaves it positioned after the last
        // row, which is why isAfterLast guards the loop.
        c.moveToFirst();
        if (!c.isAfterLast()) {
            do
            {


        String phone= c.getString(2);
                edpphoneNo.setText(phone);

                } while (c.moveToNext());
              }
                    c.close();
        //----------------------------------------------------------------------
        //instantiate the radio buttons and images of the payment grids

        radioArtel = new RadioButton(MobilePaymentActivity.this);
        // These radios are added to plain LinearLayouts rather than a RadioGroup, so checking one
        // does not uncheck the others; every click handler below does that by hand.
        radioMpesa = new RadioButton(getApplicationContext());
        radioTigo = new RadioButton(getApplicationContext());
        radioZantel = new RadioButton(getApplicationContext());
        radioMTN = new RadioButton(getApplicationContext());
        radioVodacom = new RadioButton(getApplicationContext());
        boolean g = radioArtel.isClickable();

        ImageMpesa = new ImageView(getApplicationContext());
        imageAirtel = new ImageView(getApplicationContext());
        ImageBlank = new ImageView(getApplicationContext());
        ImageZantel = new ImageView(getApplicationContext());
        ImageMTN = new ImageView(getApplicationContext());

        // Separators go between two providers in a row; each row needs its own instance because a
        // view can have only one parent.
        imgseparator = new ImageView(getApplicationContext());
        imgseparator2 = new ImageView(getApplicationContext());
        imgseparator_radio = new ImageView(getApplicationContext());
        imgseparator_radio2 = new ImageView(getApplicationContext());


        //----------------------------------------------------------------------
        imgvodacom = new ImageView(getApplicationContext());
        imgmtn = new ImageView(getApplicationContext());
        imgtigo = new ImageView(getApplicationContext());
        //----------------------------------------------------------------------
        //for ivory coast
        imgmoov = new ImageView(getApplicationContext());
        imgorange = new ImageView(getApplicationContext());



        // The checks run in order and the first one that fails shows a toast and stops; only when
        // all pass does the payment flow continue.
        btnconnent.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Checked first so formatPhonenumber, which reads the first character, never sees
                // an empty string.
                if(edpphoneNo.getText().toString().isEmpty())
                {
                    Toast.makeText(getApplication(), "Please enter phone number",
                            Toast.LENGTH_LONG).show();
                }
                else if(country == "")
                {
                    Toast.makeText(getApplication(), "Please select  Country",
                            Toast.LENGTH_LONG).show();
                }
                else if(GlobalVariables.MobilePaymentOption == "")
                {
                    // An empty or null option means no provider has been clicked yet; both cases
                    // show the same message.
                    Toast.makeText(getApplication(), "Please select  Payment Option",
                            Toast.LENGTH_LONG).show();
                }
                else if(GlobalVariables.MobilePaymentOption == null)
                {
                    Toast.makeText(getApplication(), "Please select  Payment Option",
                            Toast.LENGTH_LONG).show();
                }
                else {
                    // Rewrites the field before Setvalues reads it, e.g. 0712345678 becomes "
                    // 712345678".
                    formatPhonenumber();
                    // Set in GlobalVariables before the hand-off so the value is in place when the
                    // next activity starts.
                    GlobalVariables.service_to_run = "Mobile Payment";
                    String may_go = "something";
                    if (may_go != null) {
                        Log.v("RRRRRRRRR", "DDDDDDDDDDDDDDDD " + GlobalVariables.MobilePaymentOption);
                        // Chooses default instruction text by option, ignoring case: the values
                        // stored by the radioVodacom and radioArtel handlers each get their own
                        // text, and every other option, such as the one radioTigo stores, falls to
                        // the third. Steps are separated by semicolons, with
                        // GlobalVariables.numericAmount inserted into each text.
                        if (GlobalVariables.MobilePaymentOption.equalsIgnoreCase("vodacom")) {
                            GlobalVariables.view_payment_instructions = "1.Dial *150*00#;2. Select pay by MPESA;3. Select Enter business number;4. Enter 644644;5. Enter 1492A6B80;6. Enter amount - " + GlobalVariables.numericAmount + ";7. Enter pin;8. Press 1 to confirm or 2 to decline. Payment of " + GlobalVariables.numericAmount + " to utility 644644 for account 1492A6B80.";
                        } else if(GlobalVariables.MobilePaymentOption.equalsIgnoreCase("airtel")){
                            GlobalVariables.view_payment_instructions = "1.Go to Airtel money Sim tool kit;2. Select Airtel money option;3. Select 'Make payments' option;4. Select 'Pay bill' option;5. Select 'Other' option;6. Enter the 'Business name' - 369369;7. Enter amount you want to pay - " + GlobalVariables.numericAmount + ";8. Enter your Airtel money PIN;9. Enter your reference 1492A6B80;10. Press OK to send\n";

                        }
                        else {

                            GlobalVariables.view_payment_instructions = "1.Dial  *150*01#;2. Select pay Bills;3. Select Enter business number;4. Enter 644644;5. Enter 1492A6B80;6. Enter amount - " + GlobalVariables.numericAmount + ";7. Enter pin;8. Press 1 to confirm, 2 to decline. Payment of " + GlobalVariables.numericAmount + " to utility 644644 for account 1492A6B80.\n";
                        }
                        // Hidden before the screen closes so the soft keyboard is not left open
                        // over the next activity.
                        hideKeyboard();
                        // Runs after the default text is set, so a payment_options row for this
                        // country and provider replaces it; with no match, or if the query throws,
                        // the default text stays.
                        GetInstructions();
                        // Must run before cleardata, which empties the phone field that Setvalues
                        // copies into GlobalVariables.Phone_no.
                        Setvalues();
                        Intent intent = new Intent(MobilePaymentActivity.this, mobile_payment_instruction.class);

                        // finish only schedules the close, so the startActivity and cleardata
                        // calls after it still run against this instance and its views.
                        activity.finish();
                        startActivity(intent);
                        cleardata();
                    } else {
                        Intent intent = new Intent(MobilePaymentActivity.this, CustomerDetailsActivity.class);

                        Toast.makeText(getApplication(), "Please Login",
                                Toast.LENGTH_LONG).show();
                        startActivity(intent);

                    }



                }


            }
        });
        // Re-read so country holds the value set above before the layout and lookup steps use it.
        country = GlobalVariables.country_name;
        // Needs every radio and image created above and country set; it also reveals the button
        // and phone fields when the country is known.
        LoadpaymentsMethods();

        // Resolves the country's ISO code and then loads that country's payment option, which also
        // writes the amount label.
        GetPaymentOptionOnselect();
        // Set again after the lookups; the Ivory Coast check below can still replace it.
        edtphoneprefix.setText("+255");

        //-----------------------------------------------------------------------------
        //handle button click for selecting payment method
        radioArtel.setOnClickListener(new View.OnClickListener() {
            // Each provider handler follows the same pattern: store the option string the connect
            // button checks, store the lowercase provider_name used by GetInstructions, draw
            // selected_btn on its own radio and notselected_btn on the other five, and check only
            // its own. A new provider has to be added to every handler and to cleardata to keep
            // this exclusive.
            public void onClick(View view) {
                GlobalVariables.MobilePaymentOption = "airtel";
                provider_name = "airtel";
                radioArtel.setButtonDrawable(R.drawable.selected_btn);
                radioMpesa.setButtonDrawable(R.drawable.notselected_btn);
                radioTigo.setButtonDrawable(R.drawable.notselected_btn);
                radioZantel.setButtonDrawable(R.drawable.notselected_btn);
                radioMTN.setButtonDrawable(R.drawable.notselected_btn);
                radioVodacom.setButtonDrawable(R.drawable.notselected_btn);
                radioVodacom.setChecked(false);
                radioArtel.setChecked(true);
                radioMpesa.setChecked(false);
                radioTigo.setChecked(false);
                radioZantel.setChecked(false);
                radioMTN.setChecked(false);


            }
        });

            // Stores the capitalised string in MobilePaymentOption and the lowercase one in
            // provider_name; the connect button compares the option ignoring case.
            radioMpesa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                GlobalVariables.MobilePaymentOption = "MPESA";
                provider_name = "mpesa";
                radioArtel.setButtonDrawable(R.drawable.notselected_btn);
                radioMpesa.setButtonDrawable(R.drawable.selected_btn);
                radioTigo.setButtonDrawable(R.drawable.notselected_btn);
                radioZantel.setButtonDrawable(R.drawable.notselected_btn);
                radioMTN.setButtonDrawable(R.drawable.notselected_btn);
                radioVodacom.setButtonDrawable(R.drawable.notselected_btn);
                radioArtel.setChecked(false);
                radioMpesa.setChecked(true);
                radioTigo.setChecked(false);
                radioZantel.setChecked(false);
                radioMTN.setChecked(false);
                radioVodacom.setChecked(false);


            }
        });
        // Its option matches neither compared value in the connect button, so it gets the third
        // default instruction text.
        radioTigo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                GlobalVariables.MobilePaymentOption = "Tigo";
                provider_name = "tigo";
                radioArtel.setButtonDrawable(R.drawable.notselected_btn);
                radioMpesa.setButtonDrawable(R.drawable.notselected_btn);
                radioTigo.setButtonDrawable(R.drawable.selected_btn);
                radioZantel.setButtonDrawable(R.drawable.notselected_btn);
                radioMTN.setButtonDrawable(R.drawable.notselected_btn);
                radioVodacom.setButtonDrawable(R.drawable.notselected_btn);
                radioArtel.setChecked(false);
                radioMpesa.setChecked(false);
                radioTigo.setChecked(true);
                radioZantel.setChecked(false);
                radioMTN.setChecked(false);
                radioVodacom.setChecked(false);

            }
        });
        // Its option matches the first instruction branch in the connect button.
        radioVodacom.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                GlobalVariables.MobilePaymentOption = "vodacom";
                provider_name = "vodacom";
                radioArtel.setButtonDrawable(R.drawable.notselected_btn);
                radioMpesa.setButtonDrawable(R.drawable.notselected_btn);
                radioTigo.setButtonDrawable(R.drawable.notselected_btn);
                radioZantel.setButtonDrawable(R.drawable.notselected_btn);
                radioMTN.setButtonDrawable(R.drawable.notselected_btn);
                radioVodacom.setButtonDrawable(R.drawable.selected_btn);
                radioArtel.setChecked(false);
                radioMpesa.setChecked(false);
                radioTigo.setChecked(false);
                radioZantel.setChecked(false);
                radioMTN.setChecked(false);
                radioVodacom.setChecked(true);

            }
        });
            // Placed in the second row only by the Zanzibar branch of LoadpaymentsMethods.
            radioZantel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                GlobalVariables.MobilePaymentOption = "Zantel";
                provider_name = "zantel";
                radioArtel.setButtonDrawable(R.drawable.notselected_btn);
                radioMpesa.setButtonDrawable(R.drawable.notselected_btn);
                radioTigo.setButtonDrawable(R.drawable.notselected_btn);
                radioZantel.setButtonDrawable(R.drawable.selected_btn);
                radioMTN.setButtonDrawable(R.drawable.notselected_btn);
                radioVodacom.setButtonDrawable(R.drawable.notselected_btn);
                radioArtel.setChecked(false);
                radioMpesa.setChecked(false);
                radioTigo.setChecked(false);
                radioZantel.setChecked(true);
                radioMTN.setChecked(false);
                radioVodacom.setChecked(false);

            }
        });

            // Placed in the first row by the Zambia and Ivory Coast branches of
            // LoadpaymentsMethods.
            radioMTN.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                GlobalVariables.MobilePaymentOption = "MTN";
                provider_name = "mtn";
                radioArtel.setButtonDrawable(R.drawable.notselected_btn);
                radioMpesa.setButtonDrawable(R.drawable.notselected_btn);
                radioTigo.setButtonDrawable(R.drawable.notselected_btn);
                radioZantel.setButtonDrawable(R.drawable.notselected_btn);
                radioMTN.setButtonDrawable(R.drawable.selected_btn);
                radioVodacom.setButtonDrawable(R.drawable.notselected_btn);
                radioArtel.setChecked(false);
                radioMpesa.setChecked(false);
                radioTigo.setChecked(false);
                radioZantel.setChecked(false);
                radioMTN.setChecked(true);
                radioVodacom.setChecked(false);

            }
        });


            //image clicks select the matching radio button

        ImageMpesa.setOnClickListener(new View.OnClickListener() {
            // Each image tap repeats its radio's handler exactly, so tapping the logo or the radio
            // beneath it leaves the same state.
            public void onClick(View view) {
                GlobalVariables.MobilePaymentOption = "MPESA";
                provider_name = "mpesa";
                radioArtel.setButtonDrawable(R.drawable.notselected_btn);
                radioMpesa.setButtonDrawable(R.drawable.selected_btn);
                radioTigo.setButtonDrawable(R.drawable.notselected_btn);
                radioZantel.setButtonDrawable(R.drawable.notselected_btn);
                radioMTN.setButtonDrawable(R.drawable.notselected_btn);
                radioVodacom.setButtonDrawable(R.drawable.notselected_btn);
                radioArtel.setChecked(false);
                radioMpesa.setChecked(true);
                radioTigo.setChecked(false);
                radioZantel.setChecked(false);
                radioMTN.setChecked(false);
                radioVodacom.setChecked(false);


            }
        });
        // Same effect as the radioArtel handler, including the airtel option string the connect
        // button checks.
        imageAirtel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                GlobalVariables.MobilePaymentOption = "airtel";
                provider_name = "airtel";
                radioArtel.setButtonDrawable(R.drawable.selected_btn);
                radioMpesa.setButtonDrawable(R.drawable.notselected_btn);
                radioTigo.setButtonDrawable(R.drawable.notselected_btn);
                radioZantel.setButtonDrawable(R.drawable.notselected_btn);
                radioMTN.setButtonDrawable(R.drawable.notselected_btn);
                radioVodacom.setButtonDrawable(R.drawable.notselected_btn);
                radioArtel.setChecked(true);
                radioMpesa.setChecked(false);
                radioTigo.setChecked(false);
                radioZantel.setChecked(false);
                radioMTN.setChecked(false);
                radioVodacom.setChecked(false);


            }
        });

        // Same effect as the radioTigo handler; this image sits in the first row for Tanzania and
        // Zanzibar.
        imgtigo.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                GlobalVariables.MobilePaymentOption = "Tigo";
                provider_name = "tigo";
                radioArtel.setButtonDrawable(R.drawable.notselected_btn);
                radioMpesa.setButtonDrawable(R.drawable.notselected_btn);
                radioTigo.setButtonDrawable(R.drawable.selected_btn);
                radioZantel.setButtonDrawable(R.drawable.notselected_btn);
                radioMTN.setButtonDrawable(R.drawable.notselected_btn);
                radioVodacom.setButtonDrawable(R.drawable.notselected_btn);
                radioArtel.setChecked(false);
                radioMpesa.setChecked(false);
                radioTigo.setChecked(true);
                radioZantel.setChecked(false);
                radioMTN.setChecked(false);
                radioVodacom.setChecked(false);


            }
        });




            // Assigns provider_name before the option string, unlike the others, but ends in the
            // same state as the radioZantel handler.
            ImageZantel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                provider_name = "zantel";
                GlobalVariables.MobilePaymentOption = "Zantel";

                radioArtel.setButtonDrawable(R.drawable.notselected_btn);
                radioMpesa.setButtonDrawable(R.drawable.notselected_btn);
                radioTigo.setButtonDrawable(R.drawable.notselected_btn);
                radioZantel.setButtonDrawable(R.drawable.selected_btn);
                radioMTN.setButtonDrawable(R.drawable.notselected_btn);
                radioVodacom.setButtonDrawable(R.drawable.notselected_btn);
                radioArtel.setChecked(false);
                radioMpesa.setChecked(false);
                radioTigo.setChecked(false);
                radioZantel.setChecked(true);
                radioMTN.setChecked(false);
                radioVodacom.setChecked(false);


            }
        });

            // Same effect as the radioMTN handler; this image is the one used in the Zambia row.
            ImageMTN.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                GlobalVariables.MobilePaymentOption = "MTN";
                provider_name = "mtn";
                radioArtel.setButtonDrawable(R.drawable.notselected_btn);
                radioMpesa.setButtonDrawable(R.drawable.notselected_btn);
                radioTigo.setButtonDrawable(R.drawable.notselected_btn);
                radioZantel.setButtonDrawable(R.drawable.notselected_btn);
                radioMTN.setButtonDrawable(R.drawable.selected_btn);
                radioVodacom.setButtonDrawable(R.drawable.notselected_btn);
                radioArtel.setChecked(false);
                radioMpesa.setChecked(false);
                radioTigo.setChecked(false);
                radioZantel.setChecked(false);
                radioMTN.setChecked(true);
                radioVodacom.setChecked(false);

            }
        });

            // Same effect as the radioVodacom handler; this image sits in the Tanzania second row.
            imgvodacom.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                GlobalVariables.MobilePaymentOption = "vodacom";
                provider_name = "vodacom";
                radioArtel.setButtonDrawable(R.drawable.notselected_btn);
                radioMpesa.setButtonDrawable(R.drawable.notselected_btn);
                radioTigo.setButtonDrawable(R.drawable.notselected_btn);
                radioZantel.setButtonDrawable(R.drawable.notselected_btn);
                radioMTN.setButtonDrawable(R.drawable.notselected_btn);
                radioVodacom.setButtonDrawable(R.drawable.selected_btn);
                radioArtel.setChecked(false);
                radioMpesa.setChecked(false);
                radioTigo.setChecked(false);
                radioZantel.setChecked(false);
                radioMTN.setChecked(false);
                radioVodacom.setChecked(true);

            }
        });

        //----------------------------------------------------------------------------------------
        //Ivory Coast shows the numeric amount and its own phone prefix


        if (country.equalsIgnoreCase("Ivory Coast")) {
            // Ivory Coast shows numericAmount and the +225 prefix; every other country shows
            // currency_symbol with paying_amount. Either way this replaces the label text written
            // by GetCustomerPaymentOption.
            lblamount.setText(GlobalVariables.currency + " " + GlobalVariables.numericAmount);
            edtphoneprefix.setText("+225");
        }else{
            lblamount.setText(GlobalVariables.currency_symbol + " " + GlobalVariables.paying_amount);
        }




        ImageView nextButton = (ImageView) findViewById(R.id.imgnextss);



    }//-----------------------------------------------------------------------------------

    /**
     * Copies the phone field, including any leading space left by formatPhonenumber, into
     * GlobalVariables.Phone_no; the digits-only copy is only written to the log.
     */
    public void Setvalues(){

        String no = edpphoneNo.getText().toString();
        GlobalVariables.Phone_no = no;
        // Keeps digits only, e.g. " 712-345 678" gives 712345678.
        String resultRemoveRs = no.replaceAll("[^0-9]", "");

        Log.v(TAG,"PPPPHOOONEED" + Payment_prefix +resultRemoveRs);

    }
    //-----------------------------------------------------------
    public static void stopPd() {

        // Throws if pd is still null, so callers need this activity to have been created first.
        pd.dismiss();
    }
    //-----------------------------------------------------------
    public void cleardata(){

        // Resets the phone field and all six radios; GlobalVariables.MobilePaymentOption and
        // provider_name keep their last values.
        edpphoneNo.getText().clear();

        radioArtel.setChecked(false);
        radioMpesa.setChecked(false);
        radioMpesa.setButtonDrawable(R.drawable.notselected_btn);
        radioArtel.setButtonDrawable(R.drawable.notselected_btn);
        radioVodacom.setButtonDrawable(R.drawable.notselected_btn);
        radioTigo.setChecked(false);
        radioZantel.setChecked(false);
        radioMTN.setChecked(false);
        radioVodacom.setChecked(false);
        radioTigo.setButtonDrawable(R.drawable.notselected_btn);
        radioZantel.setButtonDrawable(R.drawable.notselected_btn);
        radioMTN.setButtonDrawable(R.drawable.notselected_btn);

    }
    //-----------------------------------------------------------
private void hideKeyboard() {
    // Check if no view has focus:
    View view = this.getCurrentFocus();
    // With no focused view there is no window token to pass, so nothing is done.
    if (view != null) {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
//-----------------------------------------------------------
    public static void stopPD(String message) {

        // Logs every message except 000, compared ignoring case; a null message throws on this
        // call.
        if (!message.equalsIgnoreCase("000")) {

            Log.v("MESSAGE EXPLANATION","RESULT EXPLANATION "+ message);
        }


    }

    //-----------------------------------------------------------------------------


    public void LoadpaymentsMethods () {

                // Every image and radio gets MATCH_PARENT width, WRAP_CONTENT height and weight 1,
                // so the views placed in one row share its space evenly by weight.
                imageAirtel.setImageResource(R.drawable.airtel);
                imageAirtel.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1f));



            imgvodacom.setImageResource(R.drawable.vodacom);
            imgvodacom.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

            imgtigo.setImageResource(R.drawable.tigo_nw);
            imgtigo.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1f));




            //for ivory
            imgmtn.setImageResource(R.drawable.mtn);
            imgmtn.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

            imgmoov.setImageResource(R.drawable.moov);
            imgmoov.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1f));


            imgorange.setImageResource(R.drawable.orangeimage);
            imgorange.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1f));




            imgseparator.setImageResource(R.drawable.vline);
            imgseparator.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            imgseparator2.setImageResource(R.drawable.vline);
            imgseparator2.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

            imgseparator_radio2.setImageResource(R.drawable.vline);
            imgseparator_radio2.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1f));



            imgseparator_radio.setImageResource(R.drawable.vline_radio);
            imgseparator_radio.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1f));


            ImageMpesa.setImageResource(R.drawable.mpesa);
            ImageMpesa.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

            //blank image
            ImageBlank.setImageResource(R.drawable.blank);
            ImageBlank.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1f));



            ImageZantel.setImageResource(R.drawable.zantel);
            ImageZantel.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1f));


            ImageMTN.setImageResource(R.drawable.mtn);
            ImageMTN.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1f));













            // All radios start unselected; selected_btn is applied only by the click handlers.
            radioArtel.setButtonDrawable(R.drawable.notselected_btn);
            radioArtel.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1f));


            radioMpesa.setButtonDrawable(R.drawable.notselected_btn);
            radioMpesa.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1f));


            radioTigo.setButtonDrawable(R.drawable.notselected_btn);
            radioTigo.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1f));


            radioZantel.setButtonDrawable(R.drawable.notselected_btn);
            radioZantel.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1f));


            radioMTN.setButtonDrawable(R.drawable.notselected_btn);
            radioMTN.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1f));



            radioVodacom.setButtonDrawable(R.drawable.notselected_btn);
            radioVodacom.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1f));






        Log.v("DDDDDDDDDDDDDD", "DDDDDDDDDDDDDDDDDDDDDDd ");
        Log.v("DDDDDDDDDDDDDD",country);

        //for Kenya
        if (country.equalsIgnoreCase("Kenya")) {


            // Each branch empties all four rows before adding, since a view that already has a
            // parent cannot be added again, and a second call to this method would otherwise
            // throw.
            linear.removeAllViews();
            linearradio.removeAllViews();

            gridpaymentimages2.removeAllViews();
            gridpaymentradio2.removeAllViews();
            // Kenya uses only the first row, so the second image and radio rows are shrunk to 1
            // pixel high instead of being taken out of the layout.
            gridpaymentimages2.getLayoutParams().height = 1;
            gridpaymentradio2.getLayoutParams().height = 1;


       // Images and radios are added in the same order, logo, separator, logo above radio,
       // separator, radio, so each radio sits under its logo.
       linear.addView(imageAirtel);
            linear.addView(imgseparator);
            linear.addView(ImageMpesa);


            linearradio.removeAllViews();
            linearradio.addView(radioArtel);
            linearradio.addView(imgseparator_radio);

            linearradio.addView(radioMpesa);



            // Shown here and in the other known-country branches; a country matching no branch
            // leaves them hidden.
            btnconnent.setVisibility(View.VISIBLE);
            edtphoneprefix.setVisibility(View.VISIBLE);
            edpphoneNo.setVisibility(View.VISIBLE);

        }

        else if (country.equalsIgnoreCase("Tanzania")) {

            // Tanzania and Zanzibar use two rows: the second image and radio rows get fixed
            // heights of 122 and 50 pixels and hold one extra provider.
            linear.removeAllViews();
            linearradio.removeAllViews();

            gridpaymentimages2.removeAllViews();
            gridpaymentradio2.removeAllViews();

            //layout parameters
            gridpaymentimages2.getLayoutParams().height = 122;gridpaymentradio2.getLayoutParams().height = 50;
            linear.addView(imageAirtel);
            linear.addView(imgseparator);
            linear.addView(imgtigo);
            linearradio.removeAllViews();
            linearradio.addView(radioArtel);
            linearradio.addView(imgseparator_radio);
            linearradio.addView(radioTigo);

            // The blank image fills the third slot so the second image row keeps the same
            // three-way split as the first, with imgvodacom the same width as the logos above.
            gridpaymentimages2.addView(imgvodacom);
            gridpaymentimages2.addView(imgseparator2);
            gridpaymentimages2.addView(ImageBlank);
            gridpaymentradio2.addView(radioVodacom);
            gridpaymentradio2.addView(imgseparator_radio2);
            btnconnent.setVisibility(View.VISIBLE);
            edtphoneprefix.setVisibility(View.VISIBLE);
            edpphoneNo.setVisibility(View.VISIBLE);
        }
        else if (country.equalsIgnoreCase("Zanzibar")) {


            // Same layout as Tanzania except that the second row holds ImageZantel and
            // radioZantel.
            linear.removeAllViews();linearradio.removeAllViews();
            gridpaymentimages2.removeAllViews();gridpaymentradio2.removeAllViews();
            //layout parameters
            gridpaymentimages2.getLayoutParams().height = 122;gridpaymentradio2.getLayoutParams().height = 50;
            linear.addView(imageAirtel);linear.addView(imgseparator);linear.addView(imgtigo);
            linearradio.removeAllViews();linearradio.addView(radioArtel);
            linearradio.addView(imgseparator_radio);linearradio.addView(radioTigo);
            gridpaymentimages2.addView(ImageZantel);gridpaymentimages2.addView(imgseparator2);gridpaymentimages2.addView(ImageBlank);
            gridpaymentradio2.addView(radioZantel);gridpaymentradio2.addView(imgseparator_radio2);
            btnconnent.setVisibility(View.VISIBLE);
            edtphoneprefix.setVisibility(View.VISIBLE);
            edpphoneNo.setVisibility(View.VISIBLE);
            }
        else if (country.equalsIgnoreCase("Zambia")) {


            // Zambia is a one-row layout like Kenya, with the second rows collapsed to 1 pixel and
            // ImageMTN placed before imageAirtel.
            linear.removeAllViews();linearradio.removeAllViews();gridpaymentimages2.removeAllViews();gridpaymentradio2.removeAllViews();
            gridpaymentimages2.getLayoutParams().height = 1;gridpaymentradio2.getLayoutParams().height = 1;
            linear.addView(ImageMTN);linear.addView(imgseparator);linear.addView(imageAirtel);
            linearradio.removeAllViews();linearradio.addView(radioMTN);linearradio.addView(imgseparator_radio);
            linearradio.addView(radioArtel);
            btnconnent.setVisibility(View.VISIBLE);
            edtphoneprefix.setVisibility(View.VISIBLE);
            edpphoneNo.setVisibility(View.VISIBLE);

        }
        else if (country.equalsIgnoreCase("Ivory Coast")) {
            // Ivory Coast uses two rows with heights 122 and 50 pixels, like Tanzania.
            linear.removeAllViews();linearradio.removeAllViews();gridpaymentimages2.removeAllViews();gridpaymentradio2.removeAllViews();
            //layout parameters
            gridpaymentimages2.getLayoutParams().height = 122;gridpaymentradio2.getLayoutParams().height = 50;

            // Under imgmtn, imgmoov and imgorange sit radioMTN, radioTigo and radioVodacom, so a
            // radio tap here stores that radio's own option string and provider_name.
            linear.addView(imgmtn);linear.addView(imgseparator);linear.addView(imgmoov);
            linearradio.removeAllViews();linearradio.addView(radioMTN);
            linearradio.addView(imgseparator_radio);linearradio.addView(radioTigo);
            gridpaymentimages2.addView(imgorange);gridpaymentimages2.addView(imgseparator2);gridpaymentimages2.addView(ImageBlank);
            gridpaymentradio2.addView(radioVodacom);gridpaymentradio2.addView(imgseparator_radio2);
            btnconnent.setVisibility(View.VISIBLE);
            edtphoneprefix.setVisibility(View.VISIBLE);
            edpphoneNo.setVisibility(View.VISIBLE);

        }
    }

    //--------------------- -----------------------------------------------------------------

public void startter(){

}
    //-----------------------------------------------------------------------------

    public void GetCustomerPaymentOption(){



        // Queries payment_options for the ISO code in GlobalVariables.country, bound as a
        // parameter; a null code becomes the text null through the + "". The loop overwrites the
        // Payment_ fields and the instruction text on each row, so the last row wins.
        try {
            String countryCode = GlobalVariables.country;
            Log.v(TAG,GlobalVariables.country);
            Cursor c = database.rawQuery("SELECT id,country, countryCode,paymentname,amount,currency,cell_prefix, instructions FROM payment_options WHERE countryCode = " +
                    "?", new String[]{countryCode+""});
            c.moveToFirst();
            if (!c.isAfterLast()) {
                do {
                    Payment_paymentname = c.getString(3);
                    Payment_amount = c.getString(4);
                    Payment_currency = c.getString(5);
                    Payment_prefix = c.getString(6);
                    GlobalVariables.view_payment_instructions =  c.getString(7);

                } while (c.moveToNext());
            }
            // With no rows the Payment_ fields keep their earlier values, which are null on the
            // first call, and string concatenation shows them as the text null.
            lblamount.setText(Payment_currency+ "  " +Payment_amount);
            c.close();

        } catch (Exception e) {
            // Any exception from the query or the cursor ends up here and is only logged, so
            // onCreate continues with whatever the fields held.
            Log.v(TAG, e.getMessage());
    }



    }
    //--------------------------------------------------------------------------------------------------
    // add payment instructions
    public void GetInstructions(){



        // Same query as GetCustomerPaymentOption, narrowed by paymentname = provider_name, so it
        // returns the row for the chosen provider in the chosen country; any exception is ignored
        // and the caller's default instructions stand.
        try {
            String countryCode = GlobalVariables.country;
            Log.v(TAG,GlobalVariables.country);
            Cursor c = database.rawQuery("SELECT id,country, countryCode,paymentname,amount,currency,cell_prefix, instructions FROM payment_options WHERE countryCode = " +
                    "? AND paymentname = ?", new String[]{countryCode + "", provider_name + ""});
            c.moveToFirst();
            // With a match, the row's instructions replace the default text set by the connect
            // button.
            if (!c.isAfterLast()) {
                do {
                    Payment_paymentname = c.getString(3);
                    Payment_amount = c.getString(4);
                    Payment_currency = c.getString(5);
                    Payment_prefix = c.getString(6);
                    GlobalVariables.view_payment_instructions =  c.getString(7);

                } while (c.moveToNext());
            }
            // Also rewrites the amount label from the matched row, or from the earlier Payment_
            // values when nothing matched.
            lblamount.setText(Payment_currency+ "  " +Payment_amount);
            c.close();

        } catch (Exception e) {
        }



    }

    //------------------------------------------------------------------------------------------
    public void GetPaymentOptionOnselect(){
        // Maps the country name to its ISO code through the Countries table, then calls
        // GetCustomerPaymentOption even when no row matched or the query failed, in which case
        // GlobalVariables.country keeps its previous value.
        try {

            Cursor c = database.rawQuery("SELECT id,name, ISO_code FROM Countries WHERE name = " +
                    "?", new String[]{country+""});
            c.moveToFirst();
            if (!c.isAfterLast()) {
                do {
                   // If the name appears more than once, the last matching row's code is kept.
                   countrycode = c.getString(2);
                    GlobalVariables.country = countrycode;
                 } while (c.moveToNext());
            }
            c.close();

        } catch (Exception e) {
            Log.v(TAG,e.getMessage());
        }

        //call method to load payment option
        GetCustomerPaymentOption();

    }

    /**
     * Replaces a leading zero with a space, e.g. 0712345678 becomes " 712345678"; a number
     * starting with anything else, such as +, is left as typed. The connect button checks the
     * field is non-empty first because charAt(0) throws on an empty string.
     */
    public void formatPhonenumber        () {
        String phone =edpphoneNo.getText().toString();
        char search =phone.charAt(0);
        if (search =='0') {
            // blank out only the leading zero
            String formatednumber = " " + phone.substring(1);
            // Written back to the field so Setvalues, called later by the connect button, reads
            // the changed number.
            edpphoneNo.setText(formatednumber);

        }
    }
}
