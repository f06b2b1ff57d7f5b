/*
 * Runs a background login against a remote HTTP JSON API, then copies server records into the
 * app's SQLite database. onStartCommand builds the login request with Login(), stores it in the
 * static JSONobjMAIN array and posts a message to a handler on a background HandlerThread, which
 * calls HttpJobProcess. HttpJobProcess POSTs the array's body to its URL and hands the reply to
 * jobDone. jobDone branches on the job name: it writes rows through MainActivity.database, shows
 * toasts via the main looper, and then either calls stopSelf or calls one of the get* methods.
 * Each get* method refills JSONobjMAIN from shared instance JSON objects and calls HttpJobProcess
 * directly, so a chain of jobs runs as nested calls on the same thread.
 */
package com.evdevo.capturesol.aquauwasa.services;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;
import android.widget.Toast;

import com.evdevo.capturesol.aquauwasa.LoginActivity;
import com.evdevo.capturesol.aquauwasa.MainActivity;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyServiceLogin extends Service {

    /**
     * Base address that every endpoint path below is appended to.
     */
    private static final String surl = "https://www.server.example:7485/";

    private Looper mServiceLooper;
    private ServiceHandler mServiceHandler;
    /**
     * Three-slot job descriptor read by HttpJobProcess: index 0 is the JSON request body, index 1
     * holds the target under "url", and index 2 holds the job name under "httpjob". It is static,
     * so it is written on the main thread in onStartCommand and read on the handler thread.
     */
    private static JSONObject[] JSONobjMAIN;
    private static int startidserv;
    /**
     * serverAuth keeps the Authorization header value from the last successful login reply; it
     * stays null until then and, being static, is shared by every instance of this service.
     */
    private static String serverAuth, Isokay, service_url;
    String url = "", HTTPjob = "",Params ="";
    String resFromServer1;
    JSONObject json = new JSONObject();
    /**
     * json1, jsonurl and jsonjob are reused by every get* method, and each call overwrites their
     * keys, so the three objects only ever describe the most recent job; jsonjob is also filled by
     * Login().
     */
    JSONObject json1 = new JSONObject();
    JSONObject jsonurl = new JSONObject();
    JSONObject jsonjob = new JSONObject();
    JSONObject jsonResult;
    LoginActivity userModel = new LoginActivity();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onCreate() {

        // Background priority keeps the blocking network calls and database writes in
        // HttpJobProcess and jobDone off the main thread.
        HandlerThread thread = new HandlerThread("ServiceStartArguments",
                Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        // The login payload is built before the message is sent, so JSONobjMAIN is already set
        // when the handler thread picks the message up.
        Message msg = mServiceHandler.obtainMessage();
        JSONobjMAIN = Login();
        msg.arg1 = startId;
        mServiceHandler.sendMessage(msg);
        // START_STICKY has the system restart the service after it is killed; because the intent
        // is ignored, each restart simply builds and sends a fresh login job.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Quitting the looper ends the handler thread, and any messages still queued are dropped.
        mServiceLooper.quit();

    }

    /**
     * Builds the login job array without sending anything. The body is {"CurrentUser":
     * {credentials, account, branch, language}, "Language": "English", "IsRenewalPasswordRequest":
     * false}, the url points at the authentication submit endpoint, and the job name is JobLogin.
     * The url holder is a local object, while the job name goes into the shared jsonjob field. A
     * JSONException is only printed, and the array keeps whatever keys were already added.
     */
    public JSONObject[] Login() {


        JSONObject objCURRENTUSER = new JSONObject();
        JSONObject jsonKeys = new JSONObject();
        JSONObject jsonurl = new JSONObject();

        try {
            jsonKeys.put("PassWord", "PASSWORD_PLACEHOLDER");
            jsonKeys.put("UserName", "admin");
            jsonKeys.put("AccountName", "DEMO");
            jsonKeys.put("Branch", "Demo");
            jsonKeys.put("Language", "English");

            jsonurl.put("url", surl + "SystemAccounts/Authentication/login/Submit");
            jsonjob.put("httpjob", "JobLogin");
            objCURRENTUSER.put("CurrentUser", jsonKeys);
            objCURRENTUSER.put("Language", "English");
            objCURRENTUSER.put("IsRenewalPasswordRequest", false);

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        JSONObject[] objTemp = new JSONObject[]{objCURRENTUSER, jsonurl, jsonjob};
        Log.v("KKKKKK", "LLLLLLLLLLLLLL " + objTemp);
        return objTemp;

    }

    /**
     * Handler bound to the background looper; each start request becomes one message whose arg1 is
     * the start id.
     */
    private final class ServiceHandler extends Handler {

        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // The job description itself comes from JSONobjMAIN, not from the message; only the
            // start id travels in the message.
            startidserv = msg.arg1;
            HttpJobProcess();

        }

    }

    /**
     * Sends one job: reads the url, job name and body from JSONobjMAIN, POSTs the body as JSON,
     * and passes the reply text to jobDone, under the job name when the status is 200 or under
     * "failed" otherwise. jobDone may call a get* method that calls back in here, so one start
     * request can run several requests as nested calls, each with its own client.
     */
    private void HttpJobProcess() {
        HttpClient client = new DefaultHttpClient();
        // The connection timeout is given in milliseconds: 100000 ms allows 100 seconds to
        // establish the connection.
        HttpConnectionParams.setConnectionTimeout(client.getParams(), 100000);
        HttpResponse response;

        try {
           // If any slot lacks its key, the JSONException is only printed, and the fields keep the
           // values from the previous job.
           service_url = JSONobjMAIN[1].getString("url");
            HTTPjob = JSONobjMAIN[2].getString("httpjob");
            Params = JSONobjMAIN[0].toString();
            // The login request body carries the password, so it is not logged
            if (!"JobLogin".equalsIgnoreCase(HTTPjob)) {
                Log.v("LLLLLLLLL", " " + Params);
            }
            Log.v("KKKKKKKKK", service_url);


        } catch (JSONException err) {
            err.printStackTrace();
        }

        // For jobs other than login, the request carries serverAuth, the token saved from the
        // login reply.
        HttpPost post = new HttpPost(service_url);
        //Create a header
        if (HTTPjob != "JobLogin")
            post.addHeader("Authorization", serverAuth);
        try {
            StringEntity postingString = new StringEntity(Params);//Create a string containing all params to send to server
            post.addHeader("content-type", "application/json");///HERE ARE THE VALUES FOR SOME HEADERS USED IN THE REQUEST
            post.setEntity(postingString);//Attach the json params to the body of the request
            response = client.execute(post);////Send the request
            int statuscode = response.getStatusLine().getStatusCode();
            Log.i("***  " + HTTPjob + "  <><><><><>   " + statuscode, " >> " + response);

            // Only a 200 reply counts as success. Any other status still reads the body and routes
            // it to jobDone's "failed" branch, which expects a JSON object holding Result.Message.
            if (statuscode == HttpStatus.SC_OK) {
                String resFromServer1 = EntityUtils.toString(response.getEntity());
                this.resFromServer1 = resFromServer1;
                // The login answer carries the password, so it is not logged
                if (!"JobLogin".equalsIgnoreCase(HTTPjob)) {
                    Log.i("***>   ", ""+ resFromServer1);
                }
                response.getAllHeaders();

                if (HTTPjob.equalsIgnoreCase("JobLogin")) {
                    // The token goes into the static serverAuth so later jobs, in this start or a
                    // later one, can send it.
                    serverAuth = response.getFirstHeader("Authorization").getValue();
                    Log.i("HEADER  ", "Authorization received");
                    jobDone(this.resFromServer1, HTTPjob, resFromServer1);
                } else {
                    jobDone(this.resFromServer1, HTTPjob, resFromServer1);
                }
            } else {
                String resFromServer1 = EntityUtils.toString(response.getEntity());
                this.resFromServer1 = resFromServer1;
                Log.i("***>FAILED--------   ", "" + resFromServer1);
                jobDone(this.resFromServer1, "failed", resFromServer1);

            }


        } catch (final ClientProtocolException e) {
            e.printStackTrace();
            Log.i("888888888  ", "++++++++++++++++++++++++++++++++++ " + e.getLocalizedMessage());
            // Toasts must be shown on the main thread, so the message is posted to the main looper
            // before the service stops itself.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();

                }
            });
            stopSelf();

        } catch (final IOException e1) {
            Log.i("88888888888888  ", ">>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>> " + e1.getLocalizedMessage());
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {

                    Toast.makeText(getApplicationContext(), e1.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
            stopSelf();

        } finally {
            // This runs on every path, releasing this client's connections once any nested
            // requests started from jobDone have returned.
            client.getConnectionManager().shutdown();
        }

    }

    /**
     * Dispatches on the job name. JobLogin and failed end the service with stopSelf after a toast.
     * The four sync job names store each element of the reply's Result array and then start the
     * next request, chaining JobGetMembers, then JobSupplierAccs, then JobAllInventory, and
     * separately JobInventoryItems, then JobInventoryItemTypes, then JobAllInventory. A name that
     * matches no branch, such as JobAllInventory, does nothing, so that is where a chain ends.
     */
    public void jobDone(String jobResponse, final String httpjob, String resFromServer) {
        if (httpjob.equals("JobLogin")) {
            final JSONObject jMemberDetails;
            try {

                // The login reply nests the user record two levels deep, as {"Result": {"Result":
                // {"id": ..., "username": ..., ...}}}. A missing level or key throws and lands in
                // the outer catch, which only stops the service without a toast.
                JSONObject events = new JSONObject(jobResponse);
                JSONObject Result = events.getJSONObject("Result");
                JSONObject Result1 = Result.getJSONObject("Result");
                jMemberDetails = Result1;
                int userid = jMemberDetails.getInt("id");
                ContentValues cv = new ContentValues();
                ContentValues cv1log = new ContentValues();
                cv1log.put("user_id", jMemberDetails.getInt("id"));
                cv.put("rid", String.valueOf(jMemberDetails.getInt("id")));
                cv.put("username", jMemberDetails.getString("username"));
                cv.put("password", jMemberDetails.getString("password"));
                cv.put("account_name", "DEMO");
                cv.put("branch", "Demo");
                cv.put("status_id", jMemberDetails.getString("status_id"));
                cv.put("account_id", jMemberDetails.getString("account_id"));
                int rid = jMemberDetails.getInt("id");

                Log.i("???>>>>>>  ", "+++++++++++" + rid);

                // This upserts by rid: it counts the users with this id, inserts when there are
                // none and updates otherwise. For example, a reply with id 7 when a row with rid 7
                // exists gives num 1 and takes the update path.
                Cursor cc = MainActivity.database.rawQuery("SELECT count(*) FROM users WHERE rid = ?", new String[] {""+userid});
                // Used one here because count(*) returns 1 column
                int num = 0;
                // The loop visits the single row that count(*) produces, so num ends up as that
                // count, or stays 0 if the cursor is empty.
                for (cc.moveToFirst(); !cc.isAfterLast(); cc.moveToNext()) {
                    num = cc.getInt(0);
                }
                cc.close();
                if (num <= 0) {
                    MainActivity.database.insert("users", null, cv);
                } else {
                    String[] args = new String[]{"" + rid};
                    try {
                        MainActivity.database.update("users", cv, "rid = ?", args);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                try {
                    // Each successful login appends a logs row holding only the user id; a failed
                    // insert is logged and does not prevent the toast or stopSelf.
                    MainActivity.database.insert("logs", null, cv1log);

                } catch (Exception e) {
                    Log.v("%%%%%%%%%%%% ", "" + e);
                }

                // jMemberDetails is final so the main-thread Runnable can still read the username
                // after this method has returned.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        try {
                            Toast.makeText(getApplicationContext(), "Welcome " + jMemberDetails.getString("username") + ", Please Click Sign in Again.", Toast.LENGTH_LONG).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                stopSelf();
            } catch (Exception ex) {
                ex.printStackTrace();
                stopSelf();
            }
        } else if (httpjob.equals("failed")) {
            try {

                // On a non-200 reply the body is expected to be {"Result": {"Message": ...}}, and
                // that message is shown as a toast. A body that is not such JSON skips the toast
                // but still stops the service.
                JSONObject events = new JSONObject(jobResponse);
                JSONObject Result = events.getJSONObject("Result");
                final JSONObject jMemberss = Result;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        try {
                            Toast.makeText(getApplicationContext(), "" + jMemberss.getString("Message"), Toast.LENGTH_LONG).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                stopSelf();
            } catch (Exception ex) {
                ex.printStackTrace();
                stopSelf();
            }
        } else if(httpjob.equals("JobGetMembers")) {
            try {
                // The members reply is {"Result": {"Result": [ ... ]}}; each element becomes one
                // TBL_members row, with numeric ids stored as strings.
                JSONObject events = new JSONObject(jobResponse);
                JSONObject Result0 = events.getJSONObject("Result");
                JSONArray Result = Result0.getJSONArray("Result");
                Log.i("jj MemberDetails   ", "" + Result.toString(2));
                for (int i = 0; i < Result.length(); i++) {
                    JSONObject product = Result.getJSONObject(i);
                    ContentValues cv = new ContentValues();
                    Log.i("log_tag", "_id" + product.getInt("id") + ", full_name" + product.getString("full_name"));
                    cv.put("member_id", String.valueOf(product.getInt("id")));
                    cv.put("member_no", product.getString("member_no"));
                    cv.put("sub_account_id", String.valueOf(product.getInt("subaccount_id")));
                    cv.put("full_name", product.getString("full_name"));
                    cv.put("reg_date", product.getString("reg_date"));
                    cv.put("nat_id", product.getString("nat_id"));
                    cv.put("date_of_birth", product.getString("date_of_birth"));
                    cv.put("marital_status_id", String.valueOf(product.getInt("marital_status_id")));
                    cv.put("phone1", product.getString("phone1"));
                    cv.put("phone2", product.getString("phone2"));
                    cv.put("gender_type_id", product.getString("gender_type_id"));
                    cv.put("email", product.getString("email"));
                    cv.put("membership_type_id", String.valueOf(product.getString("membership_type_id")));
                    cv.put("membership_sub_type_id", String.valueOf(product.getString("membership_sub_type_id")));
                    cv.put("branch_id", String.valueOf(product.getInt("branch_id")));
                    cv.put("address", product.getString("address"));
                    cv.put("postal_address", product.getString("postal_address"));
                    cv.put("transacting_branch_id", String.valueOf(product.getString("transacting_branch_id")));
                    int id = product.getInt("id");
                    Log.i("???>>>>>>  ", "+++++++++++" + id);

                    try {
                        // insertOrThrow throws when the insert fails, for example on a constraint
                        // conflict. The catch then updates the row whose member_id matches, so an
                        // existing member is refreshed rather than lost.
                        MainActivity.database.insertOrThrow("TBL_members", null, cv);
                    } catch (Exception e) {
                        Log.i("&&&&&&&&&&   ", "+++++++++++" + id + "-----" + cv.size());
                        String[] args = new String[]{"" + id};
                        try {
                            MainActivity.database.update("TBL_members", cv, "member_id = ?", args);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This runs whether or not parsing succeeded, so the chain moves on to supplier
            // accounts even after an unreadable members reply.
            getSupplierAcc();
        }else if(httpjob.equals("JobInventoryItems")) {
            try {
                JSONObject events = new JSONObject(jobResponse);
                JSONObject Result0 = events.getJSONObject("Result");
                JSONArray Result = Result0.getJSONArray("Result");
                for (int i = 0; i < Result.length(); i++) {
                    JSONObject product = Result.getJSONObject(i);
                    ContentValues cv = new ContentValues();
                    cv.put("rid", product.getInt("id"));
                    cv.put("name", product.getString("name"));
                    cv.put("active", 1);
                    try {
                        // Plain insert reports a failure by returning -1 rather than throwing, so
                        // a row the table rejects is skipped, not updated.
                        MainActivity.database.insert("inventory_items_Main", null, cv);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // This runs even if the reply could not be parsed, so item types are always requested
            // next.
            getInventoryItemTypes();
        }else if(httpjob.equals("JobInventoryItemTypes")) {
            try {
                JSONObject events = new JSONObject(jobResponse);
                JSONObject Result0 = events.getJSONObject("Result");
                JSONArray Result = Result0.getJSONArray("Result");
                for (int i = 0; i < Result.length(); i++) {
                    JSONObject product = Result.getJSONObject(i);
                    ContentValues cv = new ContentValues();
                    cv.put("rid", product.getInt("id"));
                    cv.put("name", product.getString("name"));
                    cv.put("inventory_item_id", product.getString("inventory_item_id"));
                    try {
                        MainActivity.database.insert("inventory_item_types", null, cv);
                    } catch (Exception e) {
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            getAllInventory();
        }else if(httpjob.equals("JobSupplierAccs")) {
            try {
                // Unlike the other replies, this one holds the array directly under the top-level
                // Result. Each row's rid comes from its "$id" key, and acc_id fills both
                // account_id and ref_id.
                JSONArray Result = new JSONObject(jobResponse).getJSONArray("Result");
                for (int i = 0; i < Result.length(); i++) {
                    JSONObject product = Result.getJSONObject(i);
                    ContentValues cv = new ContentValues();
                    cv.put("rid", product.getInt("$id"));
                    cv.put("member_id", product.getInt("member_id"));
                    cv.put("account_id", product.getInt("acc_id"));
                    cv.put("ref_id", product.getInt("acc_id"));
                    cv.put("acc_name", product.getString("acc_name"));
                    try {
                        MainActivity.database.insert("TBL_supplier_account", null, cv);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Supplier accounts lead straight to the full inventory request, the last step of this
            // chain.
            getAllInventory();
        }
    }

    /**
     * Points the shared job objects at the inventory items endpoint with skip 0 and take 100,
     * publishes them through JSONobjMAIN, and sends the request synchronously on the calling
     * thread; jobDone then stores the items and calls getInventoryItemTypes.
     */
    public void getInventoryItems() {

        url = surl + "Inventory/InventoryItems/RebindGrid";
        try {
            // take and skip are sent as JSON strings, not numbers.
            json1.put("take", "100");
            json1.put("skip", "0");

            jsonurl.put("url", url);
            jsonjob.put("httpjob", "JobInventoryItems");
            JSONobjMAIN = new JSONObject[]{json1, jsonurl, jsonjob};
            HttpJobProcess();
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same pattern for item types; jobDone stores them in inventory_item_types and then calls
     * getAllInventory.
     */
    public void getInventoryItemTypes() {

        url = surl + "Inventory/InventoryItemsTypes/RebindGrid";
        try {
            json1.put("take", "100");
            json1.put("skip", "0");

            jsonurl.put("url", url);
            jsonjob.put("httpjob", "JobInventoryItemTypes");
            JSONobjMAIN = new JSONObject[]{json1, jsonurl, jsonjob};
            HttpJobProcess();
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same pattern with the job name JobAllInventory, which no branch of jobDone handles, so its
     * reply is not stored and the chain stops after it.
     */
    public void getAllInventory() {

        url = surl + "Inventory/Inventories/GetMobileInventory";
        try {
            // json1 is shared, so this overwrites the take value left by an earlier job; for
            // example, 100 from getInventoryItemTypes becomes 1000 here.
            json1.put("take", "1000");
            json1.put("skip", "0");
            jsonurl.put("url", url);
            jsonjob.put("httpjob", "JobAllInventory");
            JSONobjMAIN = new JSONObject[]{json1, jsonurl, jsonjob};
            HttpJobProcess();
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Requests member accounts with skip 0 and take 1000; jobDone stores them in
     * TBL_supplier_account and then calls getAllInventory.
     */
    public void getSupplierAcc() {

        url = surl + "Members/Members/GetMemberAccs";
        try {
            json1.put("take", "1000");
            json1.put("skip", "0");
            jsonurl.put("url", url);
            jsonjob.put("httpjob", "JobSupplierAccs");
            JSONobjMAIN = new JSONObject[]{json1, jsonurl, jsonjob};
            HttpJobProcess();
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Requests this endpoint with skip 0 and take 100 under the job name
     * JobSupplierPaymentAccount, which matches no branch in jobDone.
     */
    public void getSupplierPaymentAccount() {

        url = surl + "LPO/LPODetails/GeMembDetails";
        try {
            json1.put("take", "100");
            json1.put("skip", "0");

            jsonurl.put("url", url);
            jsonjob.put("httpjob", "JobSupplierPaymentAccount");
            JSONobjMAIN = new JSONObject[]{json1, jsonurl, jsonjob};
            HttpJobProcess();
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }


}
