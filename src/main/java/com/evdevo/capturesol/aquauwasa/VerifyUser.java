/*
 * Handles each start request on a background HandlerThread. It logs in, then verifies
 * GlobalVariables.meter_number with one POST, and passes a result string to verified. verified
 * posts that result to the main thread. The login response's Authorization header is kept in
 * serverAuth and added by request to every later POST from this service instance.
 */
package com.evdevo.capturesol.aquauwasa;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import com.evdevo.capturesol.aquauwasa.services.getQualificationService;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Verifies GlobalVariables.meter_number with the backend: a login, then one call with MeterNumber
 * and PaidAmount. A meter being added (isResellerValidatingUser "no_sir") is answered "good" or
 * "Error" through stopVerify; a quick pay goes on to the card screen through stopPDMPOS, or is
 * refused through CustomerDetailsActivity.stopVerify.
 * Binding is not supported; onBind always throws UnsupportedOperationException.
 */
public class VerifyUser extends Service {
    /**
     * Base address for the verification call. The login URL is not taken from here; it comes from
     * the second object that Login returns.
     */
    private static final String surl = "https://service.example:7485/";
    /**
     * A single client, reused for every POST this service instance makes.
     */
    HttpClient httpclient = new DefaultHttpClient();
    ServiceHandler mServiceHandler;
    /**
     * Null until a login succeeds. Once set, it stays set, so a later start of the same instance
     * sends it on the login request too.
     */
    String serverAuth;

    public VerifyUser() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The network calls run on this background-priority looper thread, not the main thread.
        // Its handler takes one message at a time, so overlapping starts are handled one after
        // another.
        HandlerThread thread = new HandlerThread("ServiceStartArguments", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        mServiceHandler = new ServiceHandler(thread.getLooper());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The startId travels in arg1 so that handleMessage can pass it to stopSelf.
        // stopSelf(startId) only stops the service once the most recent start has been handled.
        Message msg = mServiceHandler.obtainMessage();
        msg.arg1 = startId;
        mServiceHandler.sendMessage(msg);
        // START_NOT_STICKY means that if the system kills the service, it is not restarted to redo
        // the verification.
        return START_NOT_STICKY;
    }

    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                // The same login as the qualification service, on the same backend.
                JSONObject[] login = new getQualificationService().Login();
                // The first object from Login is sent as the body. The second supplies the URL.
                HttpResponse response = request(login[1].getString("url"), login[0]);
                // The body is parsed before the status is checked. A non-JSON body throws
                // JSONException, which is reported as try_again.
                JSONObject answer = new JSONObject(EntityUtils.toString(response.getEntity()));
                if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                    // A failed login passes on the server's Result.Message. verified then sends it
                    // to the stopVerify of the screen that asked.
                    verified(answer.getJSONObject("Result").getString("Message"));
                } else {
                    serverAuth = response.getFirstHeader("Authorization").getValue();

                    JSONObject json = new JSONObject();
                    json.put("MeterNumber", GlobalVariables.meter_number);
                    json.put("PaidAmount", GlobalVariables.paying_amount);
                    response = request(surl + "Services/MeterVerification/VerifyMeter", json);
                    answer = new JSONObject(EntityUtils.toString(response.getEntity()));
                    // Only an HTTP 200 counts as registered. Any other status, whatever its body
                    // says, leads to "Error" on every path.
                    boolean registered = response.getStatusLine().getStatusCode() == HttpStatus.SC_OK;

                    // Adding a meter only needs good or Error, so the message check below is
                    // skipped.
                    if ("no_sir".equals(GlobalVariables.isResellerValidatingUser)) {
                        verified(registered ? "good" : "Error");
                    } else if (!registered) {
                        verified("Error");
                    } else if (answer.getString("Message").equalsIgnoreCase(getString(R.string.minimum_a))) {
                        GlobalVariables.min_amount_to_pay = answer.getJSONObject("Result").getString("MinimumAmount");
                        verified(getString(R.string.minimum_a));
                    } else {
                        // "000" is the code that verified turns into
                        // CustomerDetailsActivity.stopPDMPOS.
                        verified("000");
                    }
                }
            } catch (IOException | JSONException e) {
                Log.v("VerifyUser", "" + e);
                verified(getString(R.string.try_again));
            }
            // Reached after every result, including the caught failures, so each handled start is
            // stopped.
            stopSelf(msg.arg1);
        }
    }

    /**
     * Sends the JSON as a synchronous POST on the calling thread. It adds serverAuth as
     * Authorization whenever it is set.
     */
    private HttpResponse request(String url, JSONObject json) throws IOException {
        HttpPost httpPost = new HttpPost(url);
        if (serverAuth != null) {
            httpPost.addHeader("Authorization", serverAuth);
        }
        httpPost.addHeader("content-type", "application/json");
        httpPost.setEntity(new StringEntity(json.toString()));
        return httpclient.execute(httpPost);
    }

    /**
     * Hands the answer to the screen on the main thread: "000" opens the card screen, anything else
     * goes to the stopVerify of the screen that asked.
     */
    private void verified(final String result) {
        // reseller is true only when the flag is "no_sir" and my_service equals Reseller, ignoring
        // case. It is worked out before the flag is cleared on the next line.
        final boolean reseller = "no_sir".equals(GlobalVariables.isResellerValidatingUser)
                && "Reseller".equalsIgnoreCase(GlobalVariables.my_service);
        // Clearing the flag means the next start is treated as a quick pay unless a screen sets it
        // again.
        GlobalVariables.isResellerValidatingUser = "";
        // The result is delivered on the main thread. A result of "000" always goes to stopPDMPOS,
        // whether or not reseller is true.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result.equals("000")) {
                    CustomerDetailsActivity.stopPDMPOS(result);
                } else if (reseller) {
                    ResellerSellToken.stopVerify(result);
                } else {
                    CustomerDetailsActivity.stopVerify(result);
                }
            }
        });
    }
}
