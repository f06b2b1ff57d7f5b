/*
 * Checks the three outcomes of the meter dialog. A short number is refused on the spot. A number
 * starting with 47 is stored without a service. Any other number goes to VerifyUser, which either
 * stores it as good and reloads the customer screen, or refuses it with a dialog and stores
 * nothing. addMeter is shared with CardPaymentTest: it presses btnnew, types the number into the
 * dialog and confirms.
 */
package com.evdevo.capturesol.aquauwasa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Adding a meter on the customer screen, verified by the backend where it must be. */
public class CustomerMetersTest extends AppTest {

    static void addMeter(AppTest test, Activity screen, String number) {
        test.click(screen, R.id.btnnew);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edittext)).setText(number);
        dialog.findViewById(R.id.btnok).performClick();
    }

    @Test
    public void registeredMeterIsVerifiedStoredAndListed() {
        CustomerDetailsActivity details = signIn("0712345678");
        addMeter(this, details, "012016050007");
        // activityStarted turns true when VerifyUser reopens the customer screen after storing the
        // meter.
        runService(VerifyUser.class, this::activityStarted);
        assertEquals(1, count("SELECT count(*) FROM meters WHERE meter_no = '012016050007' AND status = 'good'"));

        CustomerDetailsActivity reloaded = next(CustomerDetailsActivity.class);
        Spinner meters = (Spinner) reloaded.findViewById(R.id.spnmeter);
        assertEquals("012016050007", meters.getSelectedItem());
        assertEquals("012016050007", GlobalVariables.meter_number);
    }

    @Test
    public void unregisteredMeterIsRefusedAndNotStored() {
        CustomerDetailsActivity details = signIn("0712345678");
        addMeter(this, details, "999999999999");
        // On refusal no screen starts, so the wait ends once the latest dialog is the refusal
        // message rather than the progress dialog.
        runService(VerifyUser.class, () -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals(details.getString(R.string.unregistred),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(0, count("SELECT count(*) FROM meters WHERE meter_no = '999999999999'"));
    }

    @Test
    public void shortMeterNumberIsRefusedWithoutAskingTheBackend() {
        CustomerDetailsActivity details = signIn("0712345678");
        // This number has eleven digits, where the verified meter has twelve. The 47 meter below
        // also has eleven digits and is accepted, so the length rule depends on the prefix.
        addMeter(this, details, "01201605000");
        assertEquals(details.getString(R.string.valid_meter_no), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void meterStartingWith47IsStoredAtOnce() {
        CustomerDetailsActivity details = signIn("0712345678");
        addMeter(this, details, "47000000001");
        // No service intent shows the 47 meter skipped VerifyUser.
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(1, count("SELECT count(*) FROM meters WHERE meter_no = '47000000001'"));
        CustomerDetailsActivity reloaded = next(CustomerDetailsActivity.class);
        assertEquals("47000000001", ((Spinner) reloaded.findViewById(R.id.spnmeter)).getSelectedItem());
    }
}
