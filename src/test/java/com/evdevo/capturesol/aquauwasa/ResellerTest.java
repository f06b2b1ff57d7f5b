/*
 * Drives the reseller path. The reseller item on the customer screen opens the login screen, the
 * form is filled and pressed, and a sale is made on ResellerSellToken. Sign-in takes two presses:
 * the first runs MyServiceLogin and stores the account locally, and the second opens the sale
 * screen, which is why resellerScreen presses twice around the service run. Each test checks its
 * outcome through toasts, dialogs, started activities and services, local tables and the log.
 */
package com.evdevo.capturesol.aquauwasa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.evdevo.capturesol.aquauwasa.services.CalinService;
import com.evdevo.capturesol.aquauwasa.services.MyServiceLogin;
import com.evdevo.capturesol.aquauwasa.services.getQualificationService;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The reseller signs in; the reseller sells a token through the backend. */
public class ResellerTest extends AppTest {
    // The account the stand-in holds for MyServiceLogin's login.
    static final String USER = "admin";
    /**
     * The sign-in test searches every log message for this value, so it must not occur in
     * unrelated log text.
     */
    static final String PASSWORD = "PASSWORD_PLACEHOLDER";

    /**
     * Goes through a customer sign-in first, because the reseller navigation item is on the
     * customer details screen.
     */
    LoginActivity loginScreen() {
        CustomerDetailsActivity details = signIn("0712345678");
        details.findViewById(R.id.navigation_reseller).performClick();
        return next(LoginActivity.class);
    }

    /**
     * Only fills the form and presses sign in; any service this starts is left for the caller to
     * run.
     */
    void signInAsReseller(LoginActivity login, String password) {
        type(login, R.id.edtusername, USER);
        type(login, R.id.edtpassword, password);
        click(login, R.id.btnSingIn);
    }

    ResellerSellToken resellerScreen() {
        LoginActivity login = loginScreen();
        signInAsReseller(login, PASSWORD);
        // The first press only fetches the account, and the wait ends once a toast appears. The
        // second press on the same screen then opens the sale.
        runService(MyServiceLogin.class, () -> ShadowToast.getTextOfLatestToast() != null);
        signInAsReseller(login, PASSWORD);
        return next(ResellerSellToken.class);
    }

    @Test
    public void firstSignInFetchesTheAccountAndTheSecondOpensTheSale() {
        LoginActivity login = loginScreen();
        signInAsReseller(login, PASSWORD);
        // peek leaves the queue as it is; null here shows that the first press opens no screen on
        // its own.
        assertNull(shadowOf(app).peekNextStartedActivity());
        runService(MyServiceLogin.class, () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Welcome admin, Please Click Sign in Again.", ShadowToast.getTextOfLatestToast());
        // Exactly one users row holds these credentials under DEMO; a second insert for the same
        // sign-in would make this 2.
        assertEquals(1, count("SELECT count(*) FROM users WHERE username = ? AND password = ? AND account_name = 'DEMO'",
                USER, PASSWORD));
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // String.valueOf turns a null message into "null" instead of throwing, so log items
            // without text pass.
            assertFalse(item.msg, String.valueOf(item.msg).contains(PASSWORD));
        }

        signInAsReseller(login, PASSWORD);
        next(ResellerSellToken.class);
    }

    @Test
    public void wrongPasswordDoesNotOpenTheSale() {
        LoginActivity login = loginScreen();
        signInAsReseller(login, PASSWORD);
        runService(MyServiceLogin.class, () -> ShadowToast.getTextOfLatestToast() != null);
        // The account was already fetched with the right password, so this checks that a second
        // press with a different password is not let through.
        signInAsReseller(login, "wrong");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void emptyFieldIsRefused() {
        LoginActivity login = loginScreen();
        signInAsReseller(login, "");
        assertEquals("Enter User Name and Password", ShadowToast.getTextOfLatestToast());
        // An empty field is refused on the screen itself, before any login service starts.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void saleEndsInAReceiptWithTheBackendsFigures() {
        ResellerSellToken sale = resellerScreen();
        // The figures below depend on this meter's charges, so the sale must be for the seeded
        // meter.
        assertEquals("012016050006", GlobalVariables.meter_number);
        type(sale, R.id.edtamount, "10000");
        type(sale, R.id.edtcustphone, "0712345678");
        click(sale, R.id.btnSaveCustomer);
        passPermissionRequest();
        // The qualification step counts as finished once it has started another service. peek
        // leaves that service queued for the next runService.
        runService(getQualificationService.class, () -> shadowOf(app).peekNextStartedService() != null);
        runService(CalinService.class, this::activityStarted);

        CreditCardConfirmation receipt = next(CreditCardConfirmation.class);
        // 10000 on the Demo meter: fee 500, EWURA 1 %, sewage 10 %, 8400 left at 1663 a cubic metre.
        String table = tableText((TableLayout) receipt.findViewById(R.id.tableLayout1));
        // 10000 − 500 − 100 − 1000 = 8400.
        assertTrue(table, table.contains("Token Amount 8400.00"));
        assertTrue(table, table.contains("Meter Service Charge 500.00"));
        // tableText puts only one space after a label, so the double space means the cell text
        // itself carries one more.
        assertTrue(table, table.contains("EWURA FEE  100.00"));
        assertTrue(table, table.contains("SEWAGE FEE  1000.00"));
        // 8400 / 1663 = 5.0511…, shown to two places.
        assertTrue(table, table.contains("5.05 cubic meters"));
        // Reads the first p_tokens row; the sale is taken to have written the only one.
        Cursor row = MainActivity.database.rawQuery("SELECT token, meter, amount FROM p_tokens", null);
        assertTrue(row.moveToFirst());
        // The receipt groups the token digits with spaces, while the stored token has none.
        assertEquals(((TextView) receipt.findViewById(R.id.txttoken)).getText().toString().replace(" ", ""), row.getString(0));
        assertEquals("012016050006", row.getString(1));
        // The amount is stored as a decimal number, so 10000 reads back as 10000.0.
        assertEquals("10000.0", row.getString(2));
        row.close();
    }

    @Test
    public void saleTheBackendRefusesIsRecordedAndShown() {
        ResellerSellToken sale = resellerScreen();
        type(sale, R.id.edtamount, "100"); // less than the Demo meter's fee of 500
        type(sale, R.id.edtcustphone, "0712345678");
        click(sale, R.id.btnSaveCustomer);
        passPermissionRequest();
        // Waits until the progress dialog held in the static ResellerSellToken.pd is closed.
        runService(getQualificationService.class, () -> !ResellerSellToken.pd.isShowing());
        // The refusal text from the backend must appear unchanged in the dialog.
        assertEquals("The amount does not cover the charges", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // The same refusal must be recorded in error_details exactly once.
        assertEquals(1, count("SELECT count(*) FROM error_details WHERE error = 'The amount does not cover the charges'"));
        // No credit-token service may follow a refused qualification.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void meterAddedOnTheSaleScreenIsVerifiedStoredAndListed() {
        ResellerSellToken sale = resellerScreen();
        CustomerMetersTest.addMeter(this, sale, "012016050007");
        // The wait ends when an activity starts; the next line takes that to be a fresh
        // ResellerSellToken.
        runService(VerifyUser.class, this::activityStarted);
        assertEquals(1, count("SELECT count(*) FROM meters WHERE meter_no = '012016050007'"));
        ResellerSellToken reloaded = next(ResellerSellToken.class);
        Spinner meters = (Spinner) reloaded.findViewById(R.id.spnmeter);
        // A newly added meter comes first in the spinner and becomes the current global meter.
        assertEquals("012016050007", meters.getSelectedItem());
        assertEquals("012016050007", GlobalVariables.meter_number);
        meters.setSelection(1, false); // the seeded Demo meter
        // Spinner selection callbacks are delivered through the main looper. Idling it lets the
        // listener update GlobalVariables before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("012016050006", GlobalVariables.meter_number);
    }

    @Test
    public void amountThatIsNoNumberIsRefused() {
        ResellerSellToken sale = resellerScreen();
        // A lone dot is not a number, so the sale is refused before any service starts.
        type(sale, R.id.edtamount, ".");
        type(sale, R.id.edtcustphone, "0712345678");
        click(sale, R.id.btnSaveCustomer);
        assertEquals("Please Enter Amount", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void shortCustomerPhoneIsRefused() {
        ResellerSellToken sale = resellerScreen();
        type(sale, R.id.edtamount, "10000");
        // Four digits, against the ten of the number used elsewhere.
        type(sale, R.id.edtcustphone, "0712");
        click(sale, R.id.btnSaveCustomer);
        assertEquals("Please Enter Customer Number", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
    }

    /**
     * Flattens a table into text. A row's first cell is followed by a space and each later cell by
     * a line break, so a row holding "Token Amount" and "8400.00" gives "Token Amount 8400.00" and
     * a line break. Every child must be a TableRow and every cell a TextView, or the casts throw.
     */
    static String tableText(TableLayout table) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < table.getChildCount(); i++) {
            TableRow row = (TableRow) table.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                text.append(((TextView) row.getChildAt(j)).getText()).append(j == 0 ? " " : "\n");
            }
        }
        return text.toString();
    }
}
