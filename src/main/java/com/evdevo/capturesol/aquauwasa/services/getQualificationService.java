/*
 * Runs a two-step HTTP exchange on a background thread each time the service is started: it logs
 * in to get an authorization token, then asks the server what volume a meter qualifies for given
 * the amount paid. onStartCommand posts a message to ServiceHandler on the HandlerThread;
 * handleMessage opens the database, builds the login request with Login() and sends it with
 * HttpJobProcess(). A successful login stores the Authorization header in serverAuth, and
 * jobDone() then calls generateToken(), whose answer jobDone() copies into GlobalVariables before
 * notifying a screen on the main thread. Non-200 answers are logged to the error_details table,
 * and every failure path reports through CalinService.notifyFailed and stops the service.
 */
package com.evdevo.capturesol.aquauwasa.services;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import com.evdevo.capturesol.aquauwasa.CreditCardPaymentActivity;
import com.evdevo.capturesol.aquauwasa.DOA.DatabaseHelper;
import com.evdevo.capturesol.aquauwasa.GlobalVariables;
import com.evdevo.capturesol.aquauwasa.ResellerSellToken;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.WeakHashMap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Started service with no binding; all network and database work happens on its own HandlerThread,
 * never on the main thread.
 */
public class getQualificationService extends Service {

    /**
     * Base address for generateToken(), which appends the endpoint path; the login address is
     * written out in full in Login() instead.
     */
    private static final String surl = "https://service.example:7485/";

    /**
     * Start id of the request most recently taken by handleMessage.
     */
    int startidserv;

    /**
     * Static helper created again on each handled start and closed in onDestroy.
     */
    public  static DatabaseHelper databaseHelper_operator;

    /**
     * Same handle as databaseservice; both are set together in handleMessage.
     */
    static SQLiteDatabase database;

    /**
     * Worker thread created in onCreate, whose looper drives ServiceHandler.
     */
    HandlerThread thread;

    String resFromServer, resFromServer1;

    /**
     * Job description built by Login(): index 0 is the request body, 1 holds "url" and 2 holds
     * "httpjob"; HttpJobProcess reads those exact indexes.
     */
    JSONObject[] JSONobjMAIN;

    String service_url;

    /**
     * Token taken from the login response's Authorization header and sent on the qualified-volume
     * request; it is null until a login succeeds.
     */
    String serverAuth;
    ServiceHandler mServiceHandler;

    /**
     * Quits the worker looper so the thread can end, then closes the database helper if
     * handleMessage created one.
     */
    @Override
    public void onDestroy() {
        thread.quit();
        if (databaseHelper_operator != null) {
            databaseHelper_operator.close();
        }
    }

    Looper mServiceLooper;

    public getQualificationService() {
        super();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Start up the thread running the service. Note that we create a
        // separate thread because the service normally runs in the process's
        // main thread, which we don't want to block. We also make it
        // background priority so CPU-intensive work will not disrupt our UI.
        thread = new HandlerThread("ServiceStartArguments",
                Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();

        // Get the HandlerThread's Looper and use it for our Handler
        mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);
    }

    /**
     * Hands each start request to the worker thread as a message carrying its startId; messages
     * are handled one at a time on that looper, so overlapping starts run in sequence.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Message msg = mServiceHandler.obtainMessage();
        msg.arg1 = startId;
        mServiceHandler.sendMessage(msg);

        // The service is not restarted by the system if it gets killed.
        return START_NOT_STICKY;
    }

    String TransporterIdField2;

    long TComparer, TComparer1, TComparer3;
    JSONObject jsontrans = new JSONObject();
    JSONObject json = new JSONObject();
    JSONObject json1 = new JSONObject();
    JSONObject jsonurl = new JSONObject();
    JSONObject jsonjob = new JSONObject();

    String userId, receipt_no, transporter_id,Isokay,session_id_id,
    member_acc,nat_id;

    /**
     * Packs the login request into a three-element array in the order HttpJobProcess expects:
     * body, URL holder, job name. The job name goes into the shared jsonjob field, so each call
     * overwrites its "httpjob" key. If a put throws, the partly filled objects are still returned.
     */
    public JSONObject[] Login() {

        JSONObject result=new JSONObject();
       JSONObject urljob=new JSONObject();

        JSONObject ur1 = new JSONObject();

        try {
            //Login Details Packing
            result.put("PassWord", "YOUR_PASSWORD");
            result.put("UserName", "YOUR_USERNAME");
            result.put("AccountName", "YOUR_ACCOUNT");
            result.put("Branch", "Demo");
            result.put("Language", "English");

            //URL Packing
            urljob.put("url", "https://service.example:7485/SystemAccounts/Authentication/Login/Submit");

            //Job type Identifying
            jsonjob.put("httpjob", "JobLogin");

            //Author payload packing up
            ur1.put("CurrentUser", result);
            // The server expects the credentials nested under "CurrentUser", beside the language
            // and renewal flag.
            ur1.put("Language", "English");
            ur1.put("IsRenewalPasswordRequest", false);

            android.util.Log.v("QQQQQQQQQQQQQ", "QQQQQQQQQQQQQQQQQQQQQQQQqq ");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject[] jsonAllJobs={ur1,urljob,jsonjob};

        return jsonAllJobs;

    }


    /**
     * Name and body of the request in flight; HttpJobProcess and generateToken both overwrite
     * them, and jobDone dispatches on the name.
     */
    String HTTPjob, Params;

    int quntitynew;

    /**
     * Sends the request that Login() placed in JSONobjMAIN, so it must run after JSONobjMAIN is
     * set. A 200 answer goes to jobDone under the job name, which for the login continues the
     * chain into generateToken; any other status sends the body to jobDone as "failed". Network
     * and protocol errors report "Failed" and stop the service.
     */
    private void HttpJobProcess(){
        try {


            try {
                //getting Url from the job array
                service_url = JSONobjMAIN[1].getString("url");
                //getting Job name from the job array
                HTTPjob = JSONobjMAIN[2].getString("httpjob");
               //getting Appended json string from the job array
                Params = JSONobjMAIN[0].toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            //setting after 5 minutes http timeout

            HttpConnectionParams.setConnectionTimeout(httpclient.getParams(),300000);


            HttpPost httppost = new HttpPost(service_url);


            // The login request goes without a token, because it is the call that obtains one.
            if(HTTPjob != "JobLogin"){
                //Adding authorization credentials in header
                httppost.addHeader("Authorization",serverAuth);
            }

            try {

                StringEntity se = new StringEntity(Params);

                httppost.addHeader("content-type", "application/json");

                httppost.setEntity(se);

                // Blocking call, which is why this runs on the worker thread; the connect timeout
                // is 300000 ms, that is 5 minutes.
                HttpResponse response = httpclient.execute(httppost);

                int statusCode = response.getStatusLine().getStatusCode();


                if (statusCode == HttpStatus.SC_OK) {


                    //getting server response

                    String responseBody = new BasicResponseHandler().handleResponse(response);

                    resFromServer = responseBody;

                    // The login answer carries the password, so it is not logged
                    if (!HTTPjob.matches("JobLogin")) {
                        Log.i("*****"+ HTTPjob + "  <><>   "+statusCode, " >> " + resFromServer);
                    }

                    if(HTTPjob.matches("JobLogin")){

                        // getFirstHeader returns null when the header is absent, so a 200 login
                        // without one throws here, lands in the outer catch and reports "Failed".
                        serverAuth = response.getFirstHeader("Authorization")
                                .getValue();

                        // Both branches call jobDone the same way; the login branch differs only
                        // by saving the token first.
                        jobDone(resFromServer, HTTPjob,responseBody);

                    }
                    else {jobDone(resFromServer, HTTPjob,responseBody);
                    }

                }
                else {

                    resFromServer = EntityUtils.toString(response.getEntity());
                    Log.i("***>FAILED--------   ", ""+resFromServer);

                    // Passing "failed" as the job name sends the raw error body to the
                    // error-logging branch, whichever request failed.
                    jobDone(resFromServer,"failed",resFromServer);

                }


            } catch (ClientProtocolException e) {
                e.printStackTrace();
                CalinService.notifyFailed("Failed");
                stopSelf();
            } catch (IOException e) {
                e.printStackTrace();
                CalinService.notifyFailed("Failed");
                stopSelf();
            }

        } catch (Exception e) {
            e.printStackTrace();
            CalinService.notifyFailed("Failed");
            stopSelf();
        }
    }

    String collection_id;
    /**
     * One client serves both requests in the chain; handleMessage sets its 300000 ms connect
     * timeout before each run.
     */
    HttpClient httpclient = new DefaultHttpClient();

    String inserting_session = "", member_no, center_id, collection_date,
            full_name, finger_inserting_print_id, gross_weight, net_quantity, latitude, longitude;

    String id, url;

    Double total_price;

    int y12 = 1, z12 = 0, counter12 = 1000000, counter112 = 1000, counter113 = 1000, z13 = 0, counter = 1000000, counter1 = 1000;

    InputStream is = null;
    JSONObject jsonResult = null;

    int cnt = 0,count_session = 0;

    WeakHashMap<String, List<String>> MemeberDetails_CollectionsList_ret = new WeakHashMap<String, List<String>>();


    SQLiteDatabase databaseservice;


    int weight_bridge_count = 0;

    String weight_bridge_id = "";

    String plucker = null;

    int Plucker_Cost_id = 0;




    static int y = 1,z = 0;

    String session_no = "ses1";


    int mode_of_identification_id = 1;


    /**
     * Dispatches on the job name. "JobLogin" calls generateToken directly, so the whole
     * login-then-query chain runs nested in one call on the worker thread. A name that matches no
     * case does nothing and does not stop the service.
     */
    @SuppressLint("NewApi")
    public void jobDone(String resp, String ResParam,String ErrorJson) {
        switch (ResParam) {
            case "JobLogin":

                generateToken();

                break;

            case "InsertLPO":
                try {
                    // Expects {"Message":..., "Result":{QualifiedVolume, PaidAmount, TokenAmount,
                    // SewageAmount, EwuraFee, AdditionalFeesList}}; a missing key throws
                    // JSONException, and any GlobalVariables fields already set keep their new
                    // values.
                    JSONObject jsonObjResult = new JSONObject(resp);
                    String message= jsonObjResult.getString("Message");
                    JSONObject resulta= jsonObjResult.getJSONObject("Result");
                    android.util.Log.v("KKKKKKK","KKKKKKKKKKK volume "+resulta.toString());
                    // The top-level Message is kept as the recharge token and is also what the
                    // non-reseller screen receives.
                    GlobalVariables.rechargeToken=message;
                    Log.v("KKKKKKK","KKKKKKKKKKK vlume "+resulta.getString("QualifiedVolume"));
                    final String volume=resulta.getString("QualifiedVolume");
                    final String paidAmount=resulta.getString("PaidAmount");
                    GlobalVariables.recharge_curreny=""+paidAmount;
                    GlobalVariables.PaidAmount=paidAmount;
                    GlobalVariables.TokenAmount=resulta.getString("TokenAmount");
                    GlobalVariables.SewageAmount=resulta.getString("SewageAmount");
                    GlobalVariables.EwuraFee=resulta.getString("EwuraFee");
                    // AdditionalFeesList must be a JSON object, not an array, or getJSONObject
                    // throws and the failure path runs.
                    JSONObject additionalFeesList= resulta.getJSONObject("AdditionalFeesList");
                    android.util.Log.v("OOOOOOO","CHARGES "+additionalFeesList);
                    GlobalVariables.other_charges=additionalFeesList;

                    // The value of GlobalVariables.my_service picks which screen is told; the
                    // callbacks are posted to the main looper so they run on the main thread
                    // instead of the worker thread.
                    if(GlobalVariables.my_service.equalsIgnoreCase("Reseller")) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // The reseller screen gets the qualified volume, with an empty
                                // first argument.
                                ResellerSellToken.stopPDUUWI("",volume);                            }
                        });
                    }
                    else {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // Other flows get the fixed tag "synctokennow" together with the
                                // server message.
                                CreditCardPaymentActivity.stopPD("synctokennow",message);
                            }
                        });
                    }


                    // Stopping here does not cancel the runnables already posted, because they
                    // belong to the main looper rather than to the service.
                    stopSelf();
                } catch (JSONException e) {

                    e.printStackTrace();
                    CalinService.notifyFailed("Failed");

                    stopSelf();
                }


                break;

            // Tries three sources for the error text in turn: Result.Message, then a top-level
            // Message, then the parser's own exception message. Each level writes one row with
            // error and datetime into error_details, reports, and stops the service.
            case "failed":

                try {
                    JSONObject jsonObjResult = new JSONObject(resp);

                    JSONObject Result = jsonObjResult.getJSONObject("Result");

                    ContentValues values = new ContentValues();
                    // The two patterns are joined with a space below, giving a stored value shaped
                    // like "yyyy/MM/dd HH:mm:ss" in the device's default time zone.
                    SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
                    SimpleDateFormat df1 = new SimpleDateFormat("HH:mm:ss");
                    Date date = new Date();
                    Date date1 = new Date();
                    String text = df.format(date);
                    String text1 = df1.format(date1);

                    values.put("error", Result.getString("Message") );
                    values.put("datetime", text+" "+text1);

                    // databaseservice is set in handleMessage, which always runs before any
                    // request, so the handle is open here.
                    databaseservice.insert( "error_details", null, values);
                    CalinService.notifyFailed(Result.getString("Message"));

                    stopSelf();
                } catch (Exception e) {

                    e.printStackTrace();
                    try {
                        // Fall back to a top-level "Message" when there is no "Result" object
                        JSONObject jsonObjResult = new JSONObject(resp);

                        ContentValues values = new ContentValues();
                        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
                        SimpleDateFormat df1 = new SimpleDateFormat("HH:mm:ss");
                        Date date = new Date();
                        Date date1 = new Date();
                        String text = df.format(date);
                        String text1 = df1.format(date1);

                        values.put("error", jsonObjResult.getString("Message") );
                        values.put("datetime", text+" "+text1);

                        databaseservice.insert( "error_details", null, values);
                        CalinService.notifyFailed(jsonObjResult.getString("Message"));

                        stopSelf();
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                        ContentValues values = new ContentValues();
                        SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
                        SimpleDateFormat df1 = new SimpleDateFormat("HH:mm:ss");
                        Date date = new Date();
                        Date date1 = new Date();
                        String text = df.format(date);
                        String text1 = df1.format(date1);

                        values.put("error", e2.getMessage());
                        values.put("datetime", text + " " + text1);

                        databaseservice.insert("error_details", null, values);
                        CalinService.notifyFailed("Failed");

                        stopSelf();
                    }
                }


                break;

        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    // Handler that receives messages from the thread
    private final class ServiceHandler extends Handler {
        /**
         * Binds the handler to the worker thread's looper, so handleMessage runs there.
         */
        public ServiceHandler(Looper looper) {
            super(looper);
        }


        /**
         * Runs once per start request on the worker thread. It records the start id, opens the
         * database and assigns it to both the static field and databaseservice, which jobDone uses
         * to log errors. It then resets the timeout and starts the login chain.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            startidserv = msg.arg1;

            databaseHelper_operator = new DatabaseHelper(getApplicationContext(), DatabaseHelper.DB_NAME);
            database = databaseHelper_operator.openDataBase();
            databaseservice = database;
            HttpConnectionParams.setConnectionTimeout(httpclient.getParams(),300000);

            // Login() has to fill JSONobjMAIN before HttpJobProcess reads it.
            JSONobjMAIN = Login();
            HttpJobProcess();

        }
    }

    /**
     * Second step, called from jobDone after a successful login. It posts MeterNumber and
     * PaidAmount from GlobalVariables to the qualified-volume endpoint, using the serverAuth
     * token. It sets HTTPjob to "InsertLPO" so that jobDone parses the answer, overwriting the
     * shared request fields.
     */
    public void generateToken() {
        try {
            JSONObject json1 = new JSONObject();
            json1.put("MeterNumber", GlobalVariables.meter_number);
            json1.put("PaidAmount", GlobalVariables.paying_amount);

            android.util.Log.v("JJJJJJJJJJJJJJJ","KKKKKKKKKKKKK "+json1);

            url = surl+ "Services/QualifiedVolume/GetCustomerVolumeQualified";

            service_url = url;

            HTTPjob = "InsertLPO";

            Params = json1.toString();

            HttpPost httppost = new HttpPost(service_url);


            // HTTPjob was just set to "InsertLPO", so the token header is added here.
            if (HTTPjob != "JobLogin") {
                httppost.addHeader("Authorization", serverAuth);
            }

            try {
                StringEntity se = new StringEntity(Params);
                httppost.addHeader("content-type", "application/json");
                httppost.setEntity(se);
                HttpResponse response = httpclient.execute(httppost);
                int statusCode = response.getStatusLine().getStatusCode();

                Log.i("***********  " + HTTPjob + "   " + statusCode, " >> " + response);


                if (statusCode == HttpStatus.SC_OK) {

                    String responseBody = new BasicResponseHandler()
                            .handleResponse(response);
                    resFromServer = responseBody;
                    resFromServer1 = resFromServer;
                    if (HTTPjob.matches("JobLogin")) {

                        serverAuth = response.getFirstHeader("Authorization")
                                .getValue();
                        Log.i("HEADER  ", "Authorization received");

                        jobDone(resFromServer1, HTTPjob,responseBody);

                    }
                    else {jobDone(resFromServer1, HTTPjob,responseBody);
                    }

                } else {

                    // Non-200 bodies are read in full and passed to the same "failed" branch the
                    // login uses.
                    String responseBody = EntityUtils.toString(response.getEntity());
                    resFromServer1 = responseBody;

                    jobDone(resFromServer1, "failed",responseBody);


                }


            } catch (ClientProtocolException e) {
                // Protocol and I/O errors go straight to a generic report instead of the error
                // table.
                e.printStackTrace();
                CalinService.notifyFailed("Failed");
                stopSelf();
            } catch (IOException e) {
                e.printStackTrace();
                CalinService.notifyFailed("Failed");
                stopSelf();
            }
        } catch (Exception e) {
            e.printStackTrace();
            CalinService.notifyFailed("Failed");
            stopSelf();
        }


    }

}
