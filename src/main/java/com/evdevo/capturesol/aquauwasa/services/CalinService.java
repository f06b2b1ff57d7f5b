/*
 * Android background service that logs in to a remote HTTP API and then asks it for a credit token
 * for the meter number, volume and paid amount held in GlobalVariables. onStartCommand queues a
 * message to a HandlerThread, whose handleMessage opens the local database, builds the login
 * request through Login and posts it through HttpJobProcess. A successful login stores the reply's
 * Authorization header in serverAuth and calls generateToken, which posts the token request with
 * that header. Both requests route their replies into jobDone by job name, which passes the token
 * or an error to ResellerSellToken or CreditCardPaymentActivity on the main thread, picked by
 * GlobalVariables.my_service. Server errors are also saved as rows in the error_details table.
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
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class CalinService extends Service {
    HandlerThread thread;

    int counter12=1000000,counter112=1000,y12=1,z12=0,counter113=1000,z13=0;
    String plucker=null;

 /**
  * Static, so it is shared by every instance of this service and replaced each time a start
  * message is handled.
  */
 static   SQLiteDatabase database;
    /**
     * Static helper that opens the database; handleMessage creates a new one for each start
     * message, and onDestroy closes whichever is current.
     */
    public static DatabaseHelper databaseHelper_operator;
InputStream is;
int startidserv;

    /**
     * Same database object as the static field; jobDone writes its error_details rows through this
     * reference.
     */
    SQLiteDatabase databaseservice ;

    String resFromServer,resFromServer1;

    Double total_price ;
    /**
     * Authorization header value copied from the login reply, then sent on the token request so
     * the server accepts it.
     */
    String serverAuth ;

    String inserting_session = "" ;
    String session_no = "ses1";




    WeakHashMap<String, List<String>> MemeberDetails_CollectionsList_ret = new WeakHashMap<String, List<String>>();
    /**
     * Base address that generateToken joins to its path; the login address in Login is written out
     * in full instead.
     */
    private   static final String surl = "https://api.example:7485/";
    /**
     * Request state shared by HttpJobProcess and generateToken: service_url is the target, HTTPjob
     * the job name jobDone switches on, Params the JSON body.
     */
    String url,HTTPjob,service_url,Params,TransporterIdField2,transporter_id ;

    String userId;

    long TComparer,TComparer3, TComparer1;



    /**
     * One client serves both the login and the token request, so settings made on its params carry
     * over between them.
     */
    HttpClient httpclient = new DefaultHttpClient();
    /**
     * Filled by Login in a fixed order: index 0 is the request body, 1 holds the url, 2 holds the
     * job name.
     */
    JSONObject[] JSONobjMAIN;
    JSONObject jsonResult;
    JSONObject jsontrans = new JSONObject();
    JSONObject json=new JSONObject();
    JSONObject json1=new JSONObject();
    JSONObject jsonurl = new JSONObject();
    JSONObject jsonjob = new JSONObject();


    // members collection details

    String full_name,member_no,id,member_acc,center_id,receipt_no;

    String collection_id;
    String collection_date,nat_id,session_id_id,Isokay;


    int cnt =0,count_session = 0,weight_bridge_count = 0;
    String weight_bridge_id= "", gross_weight,latitude,longitude,net_quantity,finger_inserting_print_id;


    int mode_of_identification_id = 1,Plucker_Cost_id = 0;

static int y=1,z;
int counter=1000000,counter1=1000,quntitynew;

    /**
     * Returns null, so clients cannot bind; the service only runs through start requests.
     */
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        // Start up the thread running the service. Note that we create a
        // separate thread because the service normally runs in the process's
        // main thread,
        // we make it work in another thread

        // Priority 10. Background thread.

        thread = new HandlerThread("ServiceStartArguments", Process.THREAD_PRIORITY_BACKGROUND);

        // The thread must be started before getLooper, because HandlerThread.getLooper returns
        // null for a thread that is not yet alive.
        thread.start();

        // Get the Handler that runs the thread we've just created.
        mServiceLooper = thread.getLooper();

        // Create a new Handler with this thread's Looper.
        mServiceHandler = new ServiceHandler(mServiceLooper);
        super.onCreate();

    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The start id rides along in arg1 so handleMessage can record it in startidserv.
        Message msg = mServiceHandler.obtainMessage();
        msg.arg1 = startId;

        // Queue up the msg to be processed later. The handleMessage that we
        // wrote before will be called on the
        // thread specify in Looper in order to process the message.
        mServiceHandler.sendMessage(msg);

        // START_NOT_STICKY: if the process is killed, the system does not restart this service
        // until a new start request comes.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Quitting the looper drops any start messages still queued, so a pending token request is
        // abandoned.
        thread.quit();
        if (databaseHelper_operator != null) {
            databaseHelper_operator.close();
        }
    }

    Looper mServiceLooper;
    ServiceHandler mServiceHandler;

    // ///////////////////////////////////////////////////////////////////////////
    // ///////////////////////////////////////////////////////////////////////////
    // ////////////////// This is the handler that runs in a specific
    // thread ///////////////
    // ///////////////////////////////////////////////////////////////////////////
    private final class ServiceHandler extends Handler {

        // This is the constructor we specify earlier. Just calling the super
        // constructor.
        public ServiceHandler(Looper looper) {
            super(looper);


        }


        // This is a method that will be called when we call
        // sendMessage(msg) later inside
        // onStartCommand of the Service class
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs on the HandlerThread, so the blocking network calls below never occupy the main
            // thread.
            startidserv = msg.arg1;



            databaseHelper_operator = new DatabaseHelper(getApplicationContext(), DatabaseHelper.DB_NAME);
            database = databaseHelper_operator.openDataBase();
            databaseservice = database;


            // 5 * 60000 ms is 300000 ms, a five-minute limit for opening a connection.
            HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 5 * 60000);


            // Login only builds the request; HttpJobProcess sends it, and a token request follows
            // only if the login answers 200.
            JSONobjMAIN = Login();
            HttpJobProcess();

        } // end handleMessage


    } // end ServiceHandler



    /**
     * Returns the login body, its url and its job name as three JSON objects, in the order
     * HttpJobProcess reads them.
     */
    public JSONObject[] Login() {
        JSONObject json = new JSONObject();
        JSONObject json2 = new JSONObject();

        JSONObject jsonLogin = new JSONObject();
        try {

            json.put("PassWord", "YOUR_PASSWORD");
            json.put("UserName", "admin");
            json.put("AccountName", "YOUR_ACCOUNT_NAME");
            json.put("Branch", "Demo");
            json.put("Language", "English");

            jsonLogin.put("url", "https://api.example:7485/SystemAccounts/Authentication/Login/Submit");

            // Writes into the shared jsonjob field, so the same object is returned on every call.
            jsonjob.put("httpjob","JobLogin");

            // The credentials are nested under CurrentUser beside the language and renewal flag.
            json2.put("CurrentUser",json);
            json2.put("Language",  "English");
            json2.put("IsRenewalPasswordRequest", false);

            Log.v("QQQQQQQQQQQQQ", "QQQQQQQQQQQQQQQQQQQQQQQQqq " +json.optString("UserName"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new JSONObject[]{json2, jsonLogin,jsonjob};
    }  // end Login

    /**
     * Sends the request described by JSONobjMAIN and hands the reply to jobDone under the job
     * name, or under "failed" when the status is not 200.
     */
    private void HttpJobProcess() {

        try {
            try {
                // If a key is missing, the exception is only printed, and the fields keep whatever
                // values they held before.
                service_url = JSONobjMAIN[1].getString("url");
                HTTPjob = JSONobjMAIN[2].getString("httpjob");
                Params = JSONobjMAIN[0].toString();

            } catch (JSONException e) {
                e.printStackTrace();
            }


            HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), 5 * 60000);
            HttpPost httpPost = new HttpPost(service_url);



            if (HTTPjob!="JobLogin") {
                httpPost.addHeader("Authorization",serverAuth);
            }



            try {

                StringEntity se = new StringEntity(Params);

                httpPost.addHeader("content-type", "application/json");
                httpPost.setEntity(se);

                HttpResponse httpResponse = httpclient.execute(httpPost);
                final int code=httpResponse.getStatusLine().getStatusCode();
                // Only status 200 counts as success; any other status, including other 2xx codes,
                // goes to the error path.
                if (code == 200) {
                    ResponseHandler<String> handler = new BasicResponseHandler();
                    resFromServer = handler.handleResponse(httpResponse);

                    // The login answer carries the password, so it is not logged
                    if (!HTTPjob.matches("JobLogin")) {
                        Log.i("*****" + HTTPjob + "  <><>   " + code, " >> " + resFromServer);
                    }



                    if (HTTPjob.matches("JobLogin")) {

                        // The token request needs this header, so it is saved before jobDone
                        // starts that request.
                        serverAuth = httpResponse.getFirstHeader("Authorization").getValue();

                        jobDone(resFromServer,HTTPjob,resFromServer);

                    } else {

                        jobDone(resFromServer,HTTPjob,resFromServer);

                    }

                } else {
                    // The error body is read raw so jobDone can try to pull a Message out of it.
                    String response = EntityUtils.toString(httpResponse.getEntity());
                    resFromServer = response;

                    Log.i("***>FAILED--------   ", "" + resFromServer);

                    jobDone(resFromServer,"failed",resFromServer);

                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                notifyFailed("Failed");
                stopSelf();
            } catch (IOException e) {
                e.printStackTrace();
                notifyFailed("Failed");
                stopSelf();
            }

        }catch (Exception e){
            e.printStackTrace();
            notifyFailed("Failed");
            stopSelf();
        }
    } // end HttpJob Process

        @SuppressLint("NewApi")
    public void jobDone(String result, String HTTPJob, final String wholeresult ) {

        switch (HTTPJob) {
            case "JobLogin":
                // The token request runs at once on this same background thread, inside the
                // login's call stack.
                generateToken();
                break;
            case "InsertLPO":
                final String Message;
                try {

                    // The reply must be a JSON object with a Message string; that string is the
                    // token kept in GlobalVariables.rechargeToken.
                    JSONObject jsonObject = new JSONObject(result);

                   Message=jsonObject.getString("Message");
                    GlobalVariables.rechargeToken=Message;


                    Log.v("KKKKKKK", "KKKKKKKKKKK TOKEN " +Message);


                    if(GlobalVariables.my_service.equalsIgnoreCase("Reseller")){
                        // stopPD runs on the main thread, with "synctokennow" first and the token
                        // second; failures reverse this, with the message first and an empty
                        // second value.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                ResellerSellToken.stopPD("synctokennow",Message );
                            }
                        });
                    }else {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                CreditCardPaymentActivity.stopPD("synctokennow", Message);
                            }
                        });

                    }

                stopSelf();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    notifyFailed("Failed");
                stopSelf();
            }

                break;
            // The error body is tried in three shapes: a Result object holding Message, then
            // Message at the top level, then non-JSON text, for which the parser's own error text
            // is stored instead.
            case "failed":
                try {

                    JSONObject jsonObject = new JSONObject(result).getJSONObject("Result");

                    final ContentValues values3 = new ContentValues();
                    // The two formats join into one "yyyy/MM/dd HH:mm:ss" value in local time for
                    // the datetime column.
                    String date_insert = new SimpleDateFormat("yyyy/MM/dd").format(new Date());

                    String time_insert = new SimpleDateFormat("HH:mm:ss").format(new Date());

                    values3.put("error", jsonObject.getString("Message"));
                    values3.put("datetime", date_insert + " " + time_insert);


                    databaseservice.insert("error_details", null, values3);
                    notifyFailed(jsonObject.getString("Message"));

                    stopSelf();

                } catch (Exception e) {
                    e.printStackTrace();

                    try{

                        JSONObject jsonObject1 = new JSONObject(result);




                        final ContentValues values3 = new ContentValues();
                        String date_insert = new SimpleDateFormat("yyyy/MM/dd").format(new Date());

                        String time_insert = new SimpleDateFormat("HH:mm:ss").format(new Date());

                        values3.put("error", jsonObject1.getString("Message"));
                        values3.put("datetime", date_insert + " " + time_insert);


                        databaseservice.insert("error_details", null, values3);
                        notifyFailed(jsonObject1.getString("Message"));

                        stopSelf();


                    }catch (JSONException e1){
                        e1.printStackTrace();

                        final ContentValues values3 = new ContentValues();
                        String date_insert = new SimpleDateFormat("yyyy/MM/dd").format(new Date());

                        String time_insert = new SimpleDateFormat("HH:mm:ss").format(new Date());

                        values3.put("error",e1.getMessage() );
                        values3.put("datetime", date_insert + " " + time_insert);


                        databaseservice.insert("error_details", null, values3);
                        notifyFailed("Failed");

                        stopSelf();
                    }

                }
                break;
            // Other job names do nothing and do not stop the service.
            default:
                break;
        }
    }


    /**
     * Posts the meter number, volume and paid amount to the token endpoint, then passes the reply
     * to jobDone as "InsertLPO", or as "failed" when the status is not 200.
     */
    public void generateToken() {
                        JSONObject json = new JSONObject();

        try {

                         json.put("MeterNumber",GlobalVariables.meter_number);
                                                    json.put("volume", GlobalVariables.chargevolume);
                                                    json.put("PaidAmount", GlobalVariables.PaidAmount);


            Log.v("JJJJJJJJJJJJJJJ", "KKKKKKKKKKKKK " +json);




            url = surl + "Calin/GenerateToken/GenCreditToken";
            service_url = url;
            // Setting the job name to "InsertLPO" is what makes jobDone read the reply as a token.
            HTTPjob = "InsertLPO";
            Params = json.toString();

            HttpPost httpPost = new HttpPost(service_url);



            // HTTPjob was just set to "InsertLPO", so the serverAuth header is always added here.
            if (HTTPjob!="JobLogin") {
                httpPost.addHeader("Authorization",serverAuth);
            }



            try {

                StringEntity se = new StringEntity(Params);

                httpPost.addHeader("content-type", "application/json");
                httpPost.setEntity(se);

                HttpResponse httpResponse = httpclient.execute(httpPost);
                final int code=httpResponse.getStatusLine().getStatusCode();

                // Logs the response object itself, not its body, because the body can be read only
                // once and is read below.
                Log.i("***********  " + HTTPjob + "   " + code, " >> " + httpResponse);

                if (code == 200) {
                    ResponseHandler<String> handler = new BasicResponseHandler();
                    resFromServer = handler.handleResponse(httpResponse);
                    resFromServer1 = resFromServer;



                    if (HTTPjob.matches("JobLogin")) {

                        serverAuth = httpResponse.getFirstHeader("Authorization").getValue();
                        Log.i("HEADER  ", "Authorization header received");
                        jobDone(resFromServer1, HTTPjob,resFromServer);

                    } else {

                        jobDone(resFromServer1, HTTPjob,resFromServer);

                    }

                } else {

                    // The raw error body goes to the same three-shape parsing in jobDone's
                    // "failed" case.
                    resFromServer1 = EntityUtils.toString(httpResponse.getEntity());

                    jobDone(resFromServer1, "failed",resFromServer1);

                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                notifyFailed("Failed");
                stopSelf();
            } catch (IOException e) {
                e.printStackTrace();
                notifyFailed("Failed");
                stopSelf();
            }

        }catch (Exception e){
            e.printStackTrace();
            notifyFailed("Failed");
            stopSelf();
        }
    } // end generateToken

    // A call failed: the paying screen is told on the main thread, so that its wait ends.
    // "Failed" shows "Try again later"; any other text is shown as the reason. Also used by
    // getQualificationService.
    static void notifyFailed(final String message) {
        // GlobalVariables.my_service is read when the runnable runs on the main thread, not when
        // it is posted.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (GlobalVariables.my_service.equalsIgnoreCase("Reseller")) {
                    ResellerSellToken.stopPD(message, "");
                } else {
                    CreditCardPaymentActivity.stopPD(message, "");
                }
            }
        });
    }






}
