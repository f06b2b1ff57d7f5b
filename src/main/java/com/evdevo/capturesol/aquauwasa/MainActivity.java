/*
 * Sets up the app's local SQLite database and the sign-in screen that records a customer's phone
 * number before moving on to the customer details screen. onCreate opens the database through
 * DatabaseHelper and puts it in a static field, then pre-fills the phone box from the consumer
 * table. It then runs a long series of probes: each runs a SELECT that names a table or column
 * and, if SQLite throws because it is missing, creates the table, adds the column or seeds rows in
 * the catch. CreateTables continues the same pattern for the remaining tables. Most probe counts
 * are read into locals that nothing later uses; only the sign-in click and the three named-country
 * checks act on the value they read.
 */
package com.evdevo.capturesol.aquauwasa;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.evdevo.capturesol.aquauwasa.DOA.DBHelper;
import com.evdevo.capturesol.aquauwasa.DOA.DatabaseHelper;

public class MainActivity extends AppCompatActivity {

    /**
     * Shared handle to the opened database, set in onCreate; because it is static, other code
     * reaches it as MainActivity.database, and it stays null until this activity's onCreate has
     * run.
     */
    public static SQLiteDatabase database;
    /**
     * Helper that opens the database; kept static beside the handle it produces.
     */
    public static DatabaseHelper databaseHelper_operator;
    public static DBHelper dbHelper;
    Button btnSingIn;
    EditText edtphone_no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        // Opens the database file named by DatabaseHelper.DB_NAME; every query below goes through
        // the handle this returns, so this must come first.
        databaseHelper_operator = new DatabaseHelper(this,DatabaseHelper.DB_NAME);
        database =databaseHelper_operator.openDataBase();

        // Looked up before the consumer query so the loop below can write into it.
        edtphone_no=(EditText)findViewById(R.id.edtphone_no);

        // This query is not inside a try, so the consumer table must already exist in the opened
        // file here; a missing table would throw out of onCreate before CreateTables could create
        // it.
        Cursor co = database.rawQuery("SELECT _id,email,consumer_tel FROM consumer", null);
        // For an empty result moveToFirst finds no row and isAfterLast is true, so the do-while
        // body is skipped and the field keeps its layout text.
        co.moveToFirst();
        if (!co.isAfterLast()) {
            do {

                 // Column 2 is consumer_tel because of the select order _id, email, consumer_tel;
                 // each row overwrites the field, so with rows holding 111 and then 222 the box
                 // ends up showing 222.
                 edtphone_no.setText(co.getString(2));
            }while (co.moveToNext());
        }
        // Closed before any other query so the cursor does not stay open for the life of the
        // activity.
        co.close();

        //sign-in button: registers the phone number and opens the customer details screen
        btnSingIn=(Button)findViewById(R.id.btnSingIn);
        // The click runs on the main thread and does its query and insert synchronously on the
        // shared static database.
        btnSingIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only length is checked, not digits; for example "12" (length 2) is rejected with
                // a toast, while "123" or "abc" passes.
                if (edtphone_no.getText().toString().length()<3){

                    Toast.makeText(getApplicationContext(),"Enter valid Phone Number",Toast.LENGTH_LONG).show();
                }else{
                    // Stays 0 if the count query fails, so a failed query lets the registration go
                    // ahead.
                    int currency_status=0;
                    try{
                        // count(currency_name) counts only non-null values. When consumer has no
                        // currency_name column, as in the schema CreateTables creates, the query
                        // throws, the empty catch leaves currency_status at 0 and the insert
                        // always runs.
                        Cursor cu = MainActivity.database.rawQuery("SELECT count(currency_name) FROM consumer", null);
                        cu.moveToFirst();
                        if (!cu.isAfterLast()) {
                            do {

                                // A count query returns exactly one row, so this loop runs once
                                // and reads the single count.
                                currency_status = cu.getInt(0);

                            } while (cu.moveToNext());
                        }
                        cu.close();
                    }catch (Exception ex){

                    }

                    // Registration happens only while the count is below 10; at 10 or more the
                    // click does nothing and shows no message.
                    if(currency_status < 10 ){
                        // Stored in a static field on GlobalVariables so the number outlives this
                        // activity and is there when the next screen starts.
                        GlobalVariables.mobilenum=edtphone_no.getText().toString();

                        // Cleared so no customer number left from an earlier sign-in is carried
                        // into this one.
                        GlobalVariables.customer_no="";

                        // Builds a new consumer row with only the phone filled; address, meter
                        // value and status are set to "pending" and the other text fields to empty
                        // strings.
                        ContentValues cv = new ContentValues();
                        cv.put("consumer_name", "");
                        cv.put("consumer_nat", "");
                        cv.put("consumer_tel", edtphone_no.getText().toString());
                        cv.put("consumer_add", "pending");
                        cv.put("consumer_meterno", "");
                        cv.put("consumer_meterval", "pending");
                        cv.put("status", "pending");
                        cv.put("email", "");


                        // Adds a new row on every accepted click, so pressing the button twice
                        // with the same number stores two rows; insert reports failure through its
                        // return value, which is not read here.
                        MainActivity.database.insert("consumer", null, cv);

                        //starting the correct activity for the next screend
                        Intent mns = new Intent(getApplicationContext(),CustomerDetailsActivity.class);
                        // Started only after the insert, so the next screen runs with the new row
                        // already in consumer.
                        startActivity(mns);

                    }


                }


            }
        });


        //keep the soft keyboard hidden
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Creates currencies when it is missing. This must run before the all_currencies block
        // below, whose catch clears and reseeds currencies and would fail on a missing table.
        int currency_status=0;
        try{
            Cursor cu = database.rawQuery("SELECT count(currency_name) FROM currencies", null);
            cu.moveToFirst();
            if (!cu.isAfterLast()) {
                do {

                    currency_status = cu.getInt(0);

                } while (cu.moveToNext());
            }
            cu.close();
        }catch (Exception ex){

            // Eleven columns in this order: id, currency_name, code, symbol, decimal_defininition,
            // country, notes, sync_date, status, default_cur, icmp_code. The positional inserts
            // further down depend on this order.
            database.execSQL("CREATE TABLE currencies " +
                    "(id integer PRIMARY KEY, " +
                    "currency_name VARCHAR, " +
                    "code VARCHAR, " +
                    "symbol VARCHAR, " +
                    "decimal_defininition VARCHAR, " +
                    "country VARCHAR, " +
                    "notes VARCHAR, " +
                    "sync_date LONG, " +
                    "status VARCHAR, " +
                    "default_cur BOOL DEFAULT 0, " +
                    "icmp_code VARCHAR)");
        }

        // Creates my_country with only an id and a name when it is missing; nothing is seeded.
        int mycountry_status=0;
        try{
            Cursor cu = database.rawQuery("SELECT count(id) FROM my_country", null);
            cu.moveToFirst();
            if (!cu.isAfterLast()) {
                do {

                    mycountry_status = cu.getInt(0);

                } while (cu.moveToNext());
            }
            cu.close();
        }catch (Exception ex){

            database.execSQL("CREATE TABLE my_country " +
                    "(id integer PRIMARY KEY, " +
                    "name VARCHAR)");
        }

        // Creates p_tokens when it is missing; the probes after this one add further columns to
        // it, so this block must come first.
        int stokens_status=0;
        try{
            Cursor cu = database.rawQuery("SELECT count(id) FROM p_tokens", null);
            cu.moveToFirst();
            if (!cu.isAfterLast()) {
                do {

                    stokens_status = cu.getInt(0);

                } while (cu.moveToNext());
            }
            cu.close();
        }catch (Exception ex){

            database.execSQL("CREATE TABLE p_tokens " +
                    "(id integer PRIMARY KEY, " +
                    "token VARCHAR, " +
                    "datetime VARCHAR, " +
                    "meter VARCHAR, " +
                    "amount VARCHAR, " +
                    "amount_currency VARCHAR)");
        }

        // Probes FirstName on p_tokens; when it is missing, the catch adds FirstName, volume and
        // charges together in one pass.
        int balance_status=0;
        try{
            Cursor cu = database.rawQuery("SELECT count(FirstName) FROM p_tokens", null);
            cu.moveToFirst();
            if (!cu.isAfterLast()) {
                do {

                    balance_status = cu.getInt(0);

                } while (cu.moveToNext());
            }
            cu.close();
        }catch (Exception ex){

            // The three ALTERs run one after another, so FirstName, volume and charges are added
            // together when FirstName is missing.
            database.execSQL("ALTER TABLE p_tokens ADD COLUMN FirstName VARCHAR");
            database.execSQL("ALTER TABLE p_tokens ADD COLUMN volume VARCHAR");
            database.execSQL("ALTER TABLE p_tokens ADD COLUMN charges VARCHAR");
        }

        // Covers a table that already has FirstName but no charges; after the block above has
        // added charges, this probe succeeds and nothing changes.
        try{
            Cursor cu = database.rawQuery("SELECT count(charges) FROM p_tokens", null);
            cu.moveToFirst();
            if (!cu.isAfterLast()) {
                do {

                    balance_status = cu.getInt(0);

                } while (cu.moveToNext());
            }
            cu.close();
        }catch (Exception ex){
            database.execSQL("ALTER TABLE p_tokens ADD COLUMN charges VARCHAR");
        }
        // Only reads volume; a missing volume column is ignored here and added by the later volume
        // probe.
        try{
            Cursor cu = database.rawQuery("SELECT count(volume) FROM p_tokens", null);
            cu.moveToFirst();
            if (!cu.isAfterLast()) {
                do {

                    balance_status = cu.getInt(0);

                } while (cu.moveToNext());
            }
            cu.close();
        }catch (Exception ex){
        }

        // Creates languages with an autoincrement id when it is missing.
        int langs_status=0;
        try{
            Cursor cu = database.rawQuery("SELECT count(language_name) FROM languages", null);
            cu.moveToFirst();
            if (!cu.isAfterLast()) {
                do {
                    langs_status = cu.getInt(0);

                } while (cu.moveToNext());
            }
            cu.close();
        }catch (Exception ex){
            database.execSQL("CREATE TABLE languages " +
                    "(id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , " +
                    "language_name VARCHAR, " +
                    "datetime VARCHAR)");
        }

        // Adds a status column to p_tokens when selecting it throws.
        int status=0;
        try{
            Cursor cu = database.rawQuery("SELECT count(status) FROM p_tokens", null);
            cu.moveToFirst();
            if (!cu.isAfterLast()) {
                do {

                    status = cu.getInt(0);

                } while (cu.moveToNext());
            }
            cu.close();
        }catch (Exception ex){

            database.execSQL("ALTER TABLE p_tokens ADD COLUMN status VARCHAR");
        }

        // Adds volume to a p_tokens table that has FirstName and charges but lacks volume; when
        // the FirstName block has already run, this probe succeeds.
        try{
            Cursor cu = database.rawQuery("SELECT count(volume) FROM p_tokens", null);
            cu.moveToFirst();
            if (!cu.isAfterLast()) {
                do {

                    status = cu.getInt(0);

                } while (cu.moveToNext());
            }
            cu.close();
        }catch (Exception ex){

            database.execSQL("ALTER TABLE p_tokens ADD COLUMN volume VARCHAR");
        }

        // The WHERE id = 3 does not decide anything: the count query succeeds whether or not row 3
        // exists, so only a missing all_currencies table triggers the seeding. Once the table
        // exists, its rows are never reseeded here, even if they are later deleted.
        int main_currencies = 0;
        try{
            Cursor cu = database.rawQuery("SELECT COUNT(status) FROM all_currencies where id = 3", null);
            cu.moveToFirst();
            if (!cu.isAfterLast()) {
                do {
                    main_currencies = cu.getInt(0);

                } while (cu.moveToNext());
            }
            cu.close();
        }catch (Exception ex){
            Log.v("Creating Currencies","LLLLLLLLLLL Creating main currecncies");
            // IF NOT EXISTS plus the DELETE below means the catch starts from an empty
            // all_currencies table even if this statement did not create it.
            database.execSQL("CREATE TABLE IF NOT EXISTS all_currencies " +
                    "(id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , " +
                    "cur TEXT, " +
                    "var TEXT, " +
                    "isactive TEXT, " +
                    "status VARCHAR)");
            database.execSQL("DELETE from all_currencies");

            // Clears currencies, which the earlier currencies block guarantees exists, so the two
            // fixed rows below replace whatever it held.
            database.execSQL("DELETE from currencies");

            // Five positional values per row match the columns id, cur, var, isactive, status; of
            // the four rows only id 2 has isactive set to '1'.
            database.execSQL("INSERT INTO all_currencies VALUES('1','TZS and USD', '1', '0','')");
            database.execSQL("INSERT INTO all_currencies VALUES('2','KES and USD', '2', '1','')");
            database.execSQL("INSERT INTO all_currencies VALUES('3','RWF and  USD', '3', '0','')");
            database.execSQL("INSERT INTO all_currencies VALUES('4','UGX and  USD', '4', '0','')");


            // Cleared again just before its rows are inserted.
            database.execSQL("DELETE from currencies");
            // Eleven positional values in the column order of the currencies CREATE TABLE; adding
            // a column to currencies would make these inserts fail.
            database.execSQL("INSERT INTO currencies VALUES(1,'Tanzania Shilling','TZS','TZS',null,'Tanzania',null,1368685182,null,0,'0404')");
            database.execSQL("INSERT INTO currencies VALUES(4,'Dollar','USD','$','null','USD dollar',null,1356991261,null,0,'0840')");
        }

        //CREATING all the tables that we will be using
        CreateTables();


        //getting the number of records in the table
        try{
            // Reuses the closed co variable; the count is read but not kept, and any error is
            // swallowed by the empty catch.
            co = database.rawQuery("SELECT count(_id) FROM consumer", null);
            co.moveToFirst();
            if (!co.isAfterLast()) {
                do {

                    co.getInt(0);

                }while (co.moveToNext());
            }
            co.close();
        }catch (Exception ex){
        }
    }

    /**
     * Runs a long series of probe-and-create steps in order; several later steps alter or seed
     * tables created by earlier ones, so the blocks cannot be reordered freely. Apart from the
     * three named-country checks, counts read here do not affect what happens next.
     */
    public void CreateTables() {

        // each probe query throws when its table or column is missing; the catch then creates it

        int service_type=0;
        try {
            // Creates Service_types when it is missing; the count itself is not used.
            Cursor cer = MainActivity.database.rawQuery("SELECT count(service_type) FROM Service_types", null);
            cer.moveToFirst();
            if (!cer.isAfterLast()) {
                do {

                    service_type = cer.getInt(0);

                } while (cer.moveToNext());
            }
            cer.close();
        } catch (Exception ex) {

            MainActivity.database.execSQL("CREATE TABLE Service_types " +
                    "(id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE , " +
                    "service_type VARCHAR, " +
                    "sync_date LONG, " +
                    "Status VARCHAR, " +
                    "service_code LONG)");
        }

        int consumer_token_exists_status=0;
        try {
            // Creates users when selecting its username column throws; rid is declared UNIQUE, so
            // two users rows cannot share a rid.
            Cursor cer = database.rawQuery("SELECT count(username) FROM users", null);
            cer.moveToFirst();
            if (!cer.isAfterLast()) {
                do {

                    consumer_token_exists_status = cer.getInt(0);

                } while (cer.moveToNext());
            }
            cer.close();
        } catch (Exception ex) {

            database.execSQL("CREATE TABLE \"users\" " +
                    "(\"_id\" INTEGER PRIMARY KEY  NOT NULL ," +
                    "\"username\" VARCHAR," +
                    "\"password\" VARCHAR," +
                    "\"agent_id\" INTEGER," +
                    "\"status_id\" VARCHAR DEFAULT (null) ," +
                    "\"sync_datetime\" LONG," +
                    "\"email_address\" VARCHAR," +
                    "\"phone_no\" VARCHAR," +
                    "\"account_id\" INTEGER," +
                    "\"employee_id\" INTEGER," +
                    "\"account_name\" VARCHAR," +
                    "\"rid\" INTEGER UNIQUE , \"branch\" VARCHAR, \"branch_id\" INTEGER, \"name\" VARCHAR)");
        }

        int reseller = 0;
        try{
            // Creates reseller when it is missing.
            Cursor cu = database.rawQuery("SELECT count(id) FROM reseller", null);
            cu.moveToFirst();
            if (!cu.isAfterLast()) {
                do {
                    reseller = cu.getInt(0);

                } while (cu.moveToNext());
            }
            cu.close();

        }catch (Exception ex){
            database.execSQL("CREATE TABLE reseller " +
                    "(id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE , " +
                    "amount VARCHAR, " +
                    "sync_date LONG, " +
                    "Status VARCHAR)");
        }


        int reseller_transactions = 0;
        try{
            // Creates reseller_deduct, which also carries a token and a meter number per row.
            Cursor cu = database.rawQuery("SELECT count(id) FROM reseller_deduct", null);
            cu.moveToFirst();
            if (!cu.isAfterLast()) {
                do {
                    reseller_transactions = cu.getInt(0);

                } while (cu.moveToNext());
            }
            cu.close();

        }catch (Exception ex){
            database.execSQL("CREATE TABLE reseller_deduct " +
                    "(id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE , " +
                    "amount VARCHAR, " +
                    "sync_date LONG, " +
                    "Status VARCHAR, " +
                    "token VARCHAR, " +
                    "meter_number VARCHAR)");
        }

        int trans = 0;
        try{
            // Creates coordinates when selecting its latitude column throws.
            Cursor cu = database.rawQuery("SELECT count(latitude) FROM coordinates", null);
            cu.moveToFirst();
            if (!cu.isAfterLast()) {
                do {
                    trans = cu.getInt(0);

                } while (cu.moveToNext());
            }
            cu.close();

        }catch (Exception ex){
            database.execSQL("CREATE TABLE coordinates " +
                    "(id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE , " +
                    "latitude VARCHAR, " +
                    "longitude VARCHAR, " +
                    "datetime DATETIME, " +
                    "status VARCHAR, " +
                    "user_id INTEGER, " +
                    "sync_date LONG, " +
                    "transaction_token VARCHAR, " +
                    "company_id VARCHAR)");
        }

        int currency_status=0;
        try{
            // Unlike the onCreate block for the same table, a missing currencies table is ignored
            // here; onCreate has already created it before calling this method.
            Cursor cu = database.rawQuery("SELECT count(currency_name) FROM currencies", null);
            cu.moveToFirst();
            if (!cu.isAfterLast()) {
                do {

                    currency_status = cu.getInt(0);

                } while (cu.moveToNext());
            }
            cu.close();
        }catch (Exception ex){

        }


        int expdate_status=0;
        try{
            // Creates expdate, with month and year stored as text, when it is missing.
            Cursor cu = database.rawQuery("SELECT count(month) FROM expdate", null);
            cu.moveToFirst();
            if (!cu.isAfterLast()) {
                do {

                    expdate_status = cu.getInt(0);

                } while (cu.moveToNext());
            }
            cu.close();
        }catch (Exception ex){

            database.execSQL("CREATE TABLE expdate " +
                    "(id INTEGER PRIMARY KEY  NOT NULL ," +
                    "month VARCHAR DEFAULT (null) ," +
                    "year VARCHAR DEFAULT (null) " +
                    ", sync_date LONG)");
        }

        int statuses=0;
        try{
            // Creates icmp_status when selecting its icmp_no column throws.
            Cursor cu = database.rawQuery("SELECT count(icmp_no) FROM icmp_status", null);
            cu.moveToFirst();
            if (!cu.isAfterLast()) {
                do {

                    statuses = cu.getInt(0);

                } while (cu.moveToNext());
            }
            cu.close();
        }catch (Exception ex){

            database.execSQL("CREATE TABLE icmp_status " +
                    "(id INTEGER PRIMARY KEY  NOT NULL, " +
                    "icmp_no VARCHAR, " +
                    "status BOOL)");
        }


        // Probes the same column again; once the block above has created the table this probe
        // succeeds and the catch does not run.
        statuses=0;
        try{
            Cursor cu = database.rawQuery("SELECT count(icmp_no) FROM icmp_status", null);
            cu.moveToFirst();
            if (!cu.isAfterLast()) {
                do {

                    statuses = cu.getInt(0);

                } while (cu.moveToNext());
            }
            cu.close();
        }catch (Exception ex){

            database.execSQL("CREATE TABLE icmp_status " +
                    "(id INTEGER PRIMARY KEY  NOT NULL, " +
                    "icmp_no VARCHAR, " +
                    "status BOOL)");
        }

        int paymentoptions=0;
        try{
            // Creates payment_options when it is missing; the next block then adds instructions,
            // so this one must run first.
            Cursor cu = database.rawQuery("SELECT count(country) FROM payment_options", null);
            cu.moveToFirst();
            if (!cu.isAfterLast()) {
                do {

                    paymentoptions = cu.getInt(0);

                } while (cu.moveToNext());
            }
            cu.close();
        }catch (Exception ex){

            database.execSQL("CREATE TABLE payment_options " +
                    "(id INTEGER PRIMARY KEY  NOT NULL ," +
                    "country VARCHAR," +
                    "countryCode VARCHAR," +
                    "paymentname VARCHAR," +
                    "amount DOUBLE," +
                    "currency VARCHAR," +
                    "cell_prefix VARCHAR DEFAULT (null) )");
        }

        paymentoptions=0;
        try{
            // Adds the instructions column to payment_options when selecting it throws, covering
            // tables created before that column existed.
            Cursor cu = database.rawQuery("SELECT count(instructions) FROM payment_options", null);
            cu.moveToFirst();
            if (!cu.isAfterLast()) {
                do {

                    paymentoptions = cu.getInt(0);

                } while (cu.moveToNext());
            }
            cu.close();
        }catch (Exception ex){

            database.execSQL("ALTER TABLE payment_options ADD COLUMN instructions VARCHAR");
        }

        int virtualpayment=0;
        try{
            // Creates temp_transaction when selecting its firstname column throws.
            Cursor cu = database.rawQuery("SELECT count(firstname) FROM temp_transaction", null);
            cu.moveToFirst();
            if (!cu.isAfterLast()) {
                do {

                    virtualpayment = cu.getInt(0);

                } while (cu.moveToNext());
            }
            cu.close();
        }catch (Exception ex){

            database.execSQL("CREATE TABLE " +
                    "temp_transaction " +
                    "(id INTEGER PRIMARY KEY  NOT NULL ," +
                    "firstname VARCHAR DEFAULT (null) ," +
                    "lastname VARCHAR DEFAULT (null) ," +
                    "email VARCHAR DEFAULT (null) ," +
                    "phone VARCHAR DEFAULT (null) ," +
                    "country VARCHAR DEFAULT (null) ," +
                    "servicetype VARCHAR DEFAULT (null) ," +
                    "transaction_date VARCHAR DEFAULT (null) ," +
                    "description VARCHAR DEFAULT (null) ," +
                    "orderref VARCHAR DEFAULT (null) ," +
                    "currency VARCHAR DEFAULT (null) ," +
                    "amount VARCHAR DEFAULT (null) , " + //11
                    "success VARCHAR, " + //12
                    "reason VARCHAR, " + //13
                    "status VARCHAR, " + //14
                    "company_id VARCHAR, " + //15
                    "sync_date LONG, " + //16
                    "transaction_token VARCHAR)"); //17
        }

        int trans_tokens = 0;
        try{
            // Creates trans_confirmation; the meter_no and tran_type probes below add columns to
            // it, so this block must come first.
            Cursor cu = database.rawQuery("SELECT count(trans_token) FROM trans_confirmation", null);
            cu.moveToFirst();
            if (!cu.isAfterLast()) {
                do {
                    trans_tokens = cu.getInt(0);

                } while (cu.moveToNext());
            }
            cu.close();

        }catch (Exception ex){
            database.execSQL("CREATE TABLE trans_confirmation " +
                    "(id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , " +
                    "trans_token VARCHAR, " +
                    "status VARCHAR, " +
                    "cust_name VARCHAR, " +
                    "CustomerCredit VARCHAR, " +
                    "CustomerCreditType VARCHAR, " +
                    "TransactionApproval VARCHAR, " +
                    "TransactionCurrency VARCHAR, " +
                    "TransactionAmount DOUBLE, " +
                    "TransactionNetAmount DOUBLE, " +
                    "TransactionSettlementDate VARCHAR, " +
                    "CustomerPhone VARCHAR, " +
                    "CustomerCountry VARCHAR, " +
                    "company_token VARCHAR)");
        }

        trans_tokens = 0;
        try{
            // Creates accounts with an id key; the card, is_active, account_id and company_token
            // probes further down alter this table.
            Cursor cu = database.rawQuery("SELECT count(id) FROM accounts", null);
            cu.moveToFirst();
            if (!cu.isAfterLast()) {
                do {
                    trans_tokens = cu.getInt(0);

                } while (cu.moveToNext());
            }
            cu.close();

        }catch (Exception ex){
            database.execSQL("CREATE TABLE accounts " +
                    "(id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL," +
                    "account_id INTEGER, " + //1
                    "water_company VARCHAR, " +
                    "address VARCHAR, " +
                    "country VARCHAR, " +
                    "email VARCHAR, " +
                    "tel_code VARCHAR, " +
                    "company_token VARCHAR, " + //7
                    "service_name VARCHAR, " +
                    "service_code VARCHAR)");         //9
        }

        int meter_no = 0;
        try {
            // Adds meter_no to trans_confirmation when selecting it throws.
            Cursor ct = database.rawQuery("SELECT count(meter_no) FROM trans_confirmation", null);
            ct.moveToFirst();
            if (!ct.isAfterLast()) {
                do {
                    meter_no = ct.getInt(0);

                } while (ct.moveToNext());
            }
            ct.close();
        } catch (Exception ex) {

            database.execSQL("ALTER TABLE trans_confirmation ADD COLUMN meter_no VARCHAR");
        }

        int tran_type = 0;
        try {
            // Adds tran_type to trans_confirmation when selecting it throws.
            Cursor ct = database.rawQuery("SELECT count(tran_type) FROM trans_confirmation", null);
            ct.moveToFirst();
            if (!ct.isAfterLast()) {
                do {
                    tran_type = ct.getInt(0);

                } while (ct.moveToNext());
            }
            ct.close();
        } catch (Exception ex) {

            database.execSQL("ALTER TABLE trans_confirmation ADD COLUMN tran_type VARCHAR");
        }
        try{
            // Creates trans_notification when it is missing; trans_tokens is reused as a scratch
            // variable.
            Cursor cu = database.rawQuery("SELECT count(trans_token) FROM trans_notification", null);
            cu.moveToFirst();
            if (!cu.isAfterLast()) {
                do {
                    trans_tokens = cu.getInt(0);

                } while (cu.moveToNext());
            }
            cu.close();

        }catch (Exception ex){
            database.execSQL("CREATE TABLE trans_notification " +
                    "(id INTEGER PRIMARY KEY  NOT NULL , " +
                    "trans_token VARCHAR, " +
                    "status VARCHAR)");
        }
        try{
            // Creates all_logs when it is missing.
            Cursor cu = database.rawQuery("SELECT count(id) FROM all_logs", null);
            cu.moveToFirst();
            if (!cu.isAfterLast()) {
                do {
                    trans_tokens = cu.getInt(0);

                } while (cu.moveToNext());
            }
            cu.close();

        }catch (Exception ex){
            database.execSQL("CREATE TABLE all_logs " +
                    "(id INTEGER PRIMARY KEY  NOT NULL, " +
                    "trans_token VARCHAR, " +
                    "status VARCHAR, " +
                    "amount VARCHAR, " +
                    "customer VARCHAR, " +
                    "all_message VARCHAR, " +
                    "error VARCHAR, " +
                    "service VARCHAR, " +
                    "phone VARCHAR, " +
                    "country VARCHAR, " +
                    "datetime VARCHAR)");
        }

        // Verbose log lines around the meters probe; the probe logs the row count it reads.
        Log.v("KKKKKKKKKKK","KKKKKKKKKKKKKKKK ");
        try {
            Cursor ct = database.rawQuery("SELECT count(id) FROM meters", null);
            ct.moveToFirst();
            if (!ct.isAfterLast()) {
                do {
                    trans_tokens = ct.getInt(0);
                    Log.v("KKKKKKKKKKK","KKKKKKKKKKKKKKKK "+ct.getInt(0));
                } while (ct.moveToNext());
            }
            ct.close();
        } catch (Exception ex) {

            // Creates meters with three columns and seeds one row; the three positional values fit
            // only because the ALTERs that add account_id and country run afterwards.
            database.execSQL("CREATE TABLE meters " +
                    "(id INTEGER PRIMARY KEY  NOT NULL, " +
                    "meter_no VARCHAR, " +
                    "status VARCHAR)");

            database.execSQL("INSERT INTO meters VALUES('1','Demo','active')");


        }

        int account_id = 0;
        try {
            // Adds account_id to meters; it must follow the seeding insert above.
            Cursor ct = database.rawQuery("SELECT count(account_id) FROM meters", null);
            ct.moveToFirst();
            if (!ct.isAfterLast()) {
                do {
                    account_id = ct.getInt(0);

                } while (ct.moveToNext());
            }
            ct.close();
        } catch (Exception ex) {
            database.execSQL("ALTER TABLE meters ADD COLUMN account_id VARCHAR");
        }

        int company_country_id = 0;
        try {
            // Adds country to meters when selecting it throws.
            Cursor ct = database.rawQuery("SELECT count(country) FROM meters", null);
            ct.moveToFirst();
            if (!ct.isAfterLast()) {
                do {
                    company_country_id = ct.getInt(0);

                } while (ct.moveToNext());
            }
            ct.close();
        } catch (Exception ex) {
            database.execSQL("ALTER TABLE meters ADD COLUMN country VARCHAR");
        }

        int country = 0;
        try {
            // Probes code_prefix, not just the table, so the catch also runs when Countries exists
            // without a code_prefix column, which is why it uses IF NOT EXISTS.
            Cursor ct = database.rawQuery("SELECT count(code_prefix) FROM Countries", null);
            ct.moveToFirst();
            if (!ct.isAfterLast()) {
                do {
                    country = ct.getInt(0);

                } while (ct.moveToNext());
            }
            ct.close();
        } catch (Exception ex) {

            database.execSQL("CREATE TABLE IF NOT EXISTS Countries " +
                    "(id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE, " +
                    "Name VARCHAR, " +
                    "ISO_code VARCHAR, " +
                    "sync_date LONG, " +
                    "def_country BOOL DEFAULT 0)");

            // Must come before the inserts: each insert gives six positional values, and
            // code_prefix becomes the sixth column only after this ALTER.
            database.execSQL("ALTER TABLE Countries ADD COLUMN code_prefix VARCHAR");

            // Cleared so the four fixed rows below are the only ones, with ids 116, 220, 221 and
            // 184.
            database.execSQL("Delete From Countries");
            database.execSQL("INSERT INTO Countries VALUES(116,'Kenya','KE',1356991261,0,'254')");
            database.execSQL("INSERT INTO Countries VALUES(220,'Tanzania','TZ',1356991261,0,'255')");
            database.execSQL("INSERT INTO Countries VALUES(221,'Uganda','UG',1356991261,0,'256')");
            database.execSQL("INSERT INTO Countries VALUES(184,'Rwanda','RW',1356991261,0,'250')");
        }

        int c_ = 0;
        try {
            // count(code_prefix) ignores nulls, so a row named Oman with no prefix still counts as
            // 0 and leads to another insert with id 2000; an insert error, such as a taken id, is
            // swallowed by the empty catch.
            Cursor ct = database.rawQuery("SELECT count(code_prefix) FROM Countries WHERE Name =?", new String[]{"Oman"});
            ct.moveToFirst();
            if (!ct.isAfterLast()) {
                do {
                    Log.v("KKKKKKKKK","LLLLLLLLLLL"+ct.getInt(0));
                    c_ = ct.getInt(0);
                    // Checked inside the loop, which runs once since a count query returns one
                    // row, so at most one Oman row is added per call.
                    if(c_ < 1){
                        database.execSQL("INSERT INTO Countries VALUES(2000,'Oman','OM',1356991261,0,'968')");
                    }


                } while (ct.moveToNext());
            }
            ct.close();
        } catch (Exception ex) {


        }

        c_ = 0;
        try {
            // Same check-then-insert as for Oman, using id 2001; a second call finds the row
            // already there and inserts nothing.
            Cursor ct = database.rawQuery("SELECT count(code_prefix) FROM Countries WHERE Name =?", new String[]{"Nigeria"});
            ct.moveToFirst();
            if (!ct.isAfterLast()) {
                do {
                    Log.v("KKKKKKKKK","LLLLLLLLLLL"+ct.getInt(0));
                    c_ = ct.getInt(0);
                    if(c_ < 1){
                        database.execSQL("INSERT INTO Countries VALUES(2001,'Nigeria','NG',1356991261,0,'234')");
                    }


                } while (ct.moveToNext());
            }
            ct.close();
        } catch (Exception ex) {


        }
        c_ = 0;
        try {
            // Same check-then-insert, using id 2002; the name must match exactly, including the
            // space.
            Cursor ct = database.rawQuery("SELECT count(code_prefix) FROM Countries WHERE Name =?", new String[]{"Ivory Coast"});
            ct.moveToFirst();
            if (!ct.isAfterLast()) {
                do {
                    Log.v("KKKKKKKKK","LLLLLLLLLLL"+ct.getInt(0));
                    c_ = ct.getInt(0);
                    if(c_ < 1){
                        database.execSQL("INSERT INTO Countries VALUES(2002,'Ivory Coast','CI',1356991261,0,'225')");
                    }


                } while (ct.moveToNext());
            }
            ct.close();
        } catch (Exception ex) {


        }
        country = 0;
        try {
            // Creates Country_active with the same shape as Countries, including code_prefix, but
            // seeds no rows.
            Cursor ct = database.rawQuery("SELECT count(code_prefix) FROM Country_active", null);
            ct.moveToFirst();
            if (!ct.isAfterLast()) {
                do {
                    country = ct.getInt(0);

                } while (ct.moveToNext());
            }
            ct.close();
        } catch (Exception ex) {

            database.execSQL("CREATE TABLE IF NOT EXISTS Country_active " +
                    "(id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE, " +
                    "Name VARCHAR, " +
                    "ISO_code VARCHAR, " +
                    "sync_date LONG, " +
                    "def_country BOOL DEFAULT 0)");

            database.execSQL("ALTER TABLE Country_active ADD COLUMN code_prefix VARCHAR");

        }
        country = 0;
        try {
            // Creates meterreading and seeds one sample row when selecting meternumber throws.
            Cursor ct = database.rawQuery("SELECT count(meternumber) FROM meterreading", null);
            ct.moveToFirst();
            if (!ct.isAfterLast()) {
                do {
                    country = ct.getInt(0);

                } while (ct.moveToNext());
            }
            ct.close();
        } catch (Exception ex) {

            database.execSQL("CREATE TABLE meterreading " +
                    "(_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , " +
                    "meternumber VARCHAR, " +
                    "oldreading VARCHAR, " +
                    "newreading VARCHAR, " +
                    "consumerid VARCHAR, " +
                    "status VARCHAR, " +
                    "longitude LONG, " +
                    "latitude LONG, " +
                    "condition VARCHAR, " +
                    "accountno VARCHAR, " +
                    "activated VARCHAR)");

            //sample reading row

            database.execSQL("INSERT INTO meterreading VALUES(1,'No150','Nonem3','22m3','demo','PENDING',36.8247565,-1.2559004,'New Meter','afinv','active')");

        }
        country = 0;

        try {
            // Only the table's existence matters: the loop body is empty and no value is read.
            Cursor ct = database.rawQuery("SELECT _id FROM consumer", null);
            ct.moveToFirst();
            if (!ct.isAfterLast()) {
                do {

                } while (ct.moveToNext());
            }
            ct.close();
        } catch (Exception ex) {
            // Thirteen columns, with no currency_name; the country column is added by the next
            // block, so it must run after this one.
            database.execSQL("CREATE TABLE consumer (" +
                    "_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , " +
                    "consumer_name VARCHAR, " +
                    "consumer_nat VARCHAR, " + //2
                    "consumer_tel VARCHAR, " +
                    "consumer_add VARCHAR, " +  //4
                    "consumer_meterno VARCHAR, " +//5
                    "consumer_meterval VARCHAR, " +//6
                    "status VARCHAR, " + //7
                    "meterimage VARCHAR, " + //8
                    "meterdescription VARCHAR, " + //9
                    "houseno VARCHAR, " + //10
                    "plotno VARCHAR, " +
                    "email VARCHAR" +
                    ")");
        }

        country = 0;

        try {
            // Adds country to consumer when selecting it throws.
            Cursor ct = database.rawQuery("SELECT count(country) FROM consumer", null);
            ct.moveToFirst();
            if (!ct.isAfterLast()) {
                do {
                    country = ct.getInt(0);

                } while (ct.moveToNext());
            }
            ct.close();
        } catch (Exception ex) {
            database.execSQL("ALTER TABLE consumer ADD COLUMN country VARCHAR");
        }



        //Creating languages table
        try {
            // Creates langs with an id, a language and a status when selecting id throws.
            Cursor ct = database.rawQuery("SELECT id FROM langs", null);
            ct.moveToFirst();
            if (!ct.isAfterLast()) {
                do {

                } while (ct.moveToNext());
            }
            ct.close();
        } catch (Exception ex) {
            database.execSQL(
                    "CREATE TABLE IF NOT EXISTS langs" +
                            "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                            "language VARCHAR," +
                            "status VARCHAR)");
        }

        country = 0;
        try {
            // Selects _id, while the accounts table created above has id and no _id, so this probe
            // can throw even when accounts exists; the IF NOT EXISTS then leaves the existing
            // table unchanged.
            Cursor ct = database.rawQuery("SELECT _id FROM accounts", null);
            ct.moveToFirst();
            if (!ct.isAfterLast()) {
                do {

                } while (ct.moveToNext());
            }
            ct.close();
        } catch (Exception ex) {
            database.execSQL("CREATE TABLE IF NOT EXISTS accounts(" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "water_company VARCHAR," +
                    "address VARCHAR," +
                    "tel_code VARCHAR," +
                    "country VARCHAR," +
                    "email VARCHAR)");
        }

        try {
            // Creates printer_settings when it is missing.
            Cursor ct = database.rawQuery("SELECT id FROM printer_settings", null);
            ct.moveToFirst();
            if (!ct.isAfterLast()) {
                do {

                } while (ct.moveToNext());
            }
            ct.close();
        } catch (Exception ex) {

            database.execSQL("CREATE TABLE IF NOT EXISTS printer_settings(" +
                    "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "printer_name VARCHAR," +
                    "printer_address VARCHAR," +
                    "status VARCHAR)");
        }

        int for_cards = 0;
        try{
            // When card_no is missing, the catch adds card_no, ext_month, exp_year, cvv and
            // card_name together.
            Cursor cu = database.rawQuery("SELECT count(card_no) FROM accounts", null);
            cu.moveToFirst();
            if (!cu.isAfterLast()) {
                do {

                    for_cards = cu.getInt(0);

                } while (cu.moveToNext());
            }
            cu.close();
        }catch (Exception ex){

            database.execSQL("ALTER TABLE accounts ADD COLUMN card_no VARCHAR");
            database.execSQL("ALTER TABLE accounts ADD COLUMN ext_month VARCHAR");
            database.execSQL("ALTER TABLE accounts ADD COLUMN exp_year VARCHAR");
            database.execSQL("ALTER TABLE accounts ADD COLUMN cvv VARCHAR");
            database.execSQL("ALTER TABLE accounts ADD COLUMN card_name VARCHAR");

        }

        int is_active = 0;
        try {
            Cursor ct = database.rawQuery("SELECT count(is_active) FROM accounts", null);
            ct.moveToFirst();
            if (!ct.isAfterLast()) {
                do {
                    is_active = ct.getInt(0);

                } while (ct.moveToNext());
            }
            ct.close();
        } catch (Exception ex) {

            // SQLite fills this default into every row already in accounts, so existing accounts
            // read is_active as 0.
            database.execSQL("ALTER TABLE accounts ADD COLUMN is_active VARCHAR DEFAULT 0");
        }

        is_active = 0;
        try {
            // Adds account_id to an accounts table that lacks it.
            Cursor ct = database.rawQuery("SELECT count(account_id) FROM accounts", null);
            ct.moveToFirst();
            if (!ct.isAfterLast()) {
                do {
                    is_active = ct.getInt(0);

                } while (ct.moveToNext());
            }
            ct.close();
        } catch (Exception ex) {

            database.execSQL("ALTER TABLE accounts ADD COLUMN account_id VARCHAR");
        }

        is_active = 0;
        try {
            // Probes company_token; when it is missing, the catch adds company_token, service_name
            // and service_code in one pass.
            Cursor ct = database.rawQuery("SELECT count(company_token) FROM accounts", null);
            ct.moveToFirst();
            if (!ct.isAfterLast()) {
                do {
                    is_active = ct.getInt(0);

                } while (ct.moveToNext());
            }
            ct.close();
        } catch (Exception ex) {

            database.execSQL("ALTER TABLE accounts ADD COLUMN company_token VARCHAR");
            database.execSQL("ALTER TABLE accounts ADD COLUMN service_name VARCHAR");
            database.execSQL("ALTER TABLE accounts ADD COLUMN service_code VARCHAR");
        }

    }
}
