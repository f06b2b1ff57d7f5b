/*
 * Drives a customer from sign-in, through meter and amount, to the card form and on to the token
 * receipt. CalinService is run in place of the system, and results are read back from the screens
 * and from MainActivity.database. cardScreen stops at the card form. pay fills the form, waits
 * until CalinService has started a screen, and opens that screen as CreditCardConfirmation. The
 * tests check the receipt, a refusal made before any service runs, a refusal recorded in
 * error_details, and the order of the token history.
 */
package com.evdevo.capturesol.aquauwasa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.widget.ListView;
import android.widget.TextView;

import com.evdevo.capturesol.aquauwasa.services.CalinService;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The test card pays for a token on the 47 meter; the token history lists it. */
public class CardPaymentTest extends AppTest {

    /**
     * Any meter given here must start with 47. CustomerMetersTest shows such a meter is stored at
     * once without a verification service, so the next started activity is the reloaded customer
     * screen.
     */
    CreditCardPaymentActivity cardScreen(String meter, String amount) {
        GlobalVariables.PaidAmount = null; // as in a fresh process: only a reseller's sale sets it
        CustomerDetailsActivity details = signIn("0712345678");
        CustomerMetersTest.addMeter(this, details, meter);
        details = next(CustomerDetailsActivity.class);
        type(details, R.id.edtamount, amount);
        click(details, R.id.btnSaveCustomer);
        CreditCardPaymentActivity card = next(CreditCardPaymentActivity.class);
        // The permission request is queued after the card screen's intent. Popping it here leaves
        // the queue clear for the screen the service starts later.
        passPermissionRequest();
        return card;
    }

    static void fillTestCard(AppTest test, CreditCardPaymentActivity card) {
        test.type(card, R.id.edtcardholder, "Asha Juma");
        test.type(card, R.id.card1, "5424");
        test.type(card, R.id.card2, "0000");
        test.type(card, R.id.card3, "0000");
        test.type(card, R.id.card4, "0015");
        test.type(card, R.id.edtmonth, "12");
        test.type(card, R.id.edtyear, "30");
        test.type(card, R.id.cvvno, "123");
    }

    CreditCardConfirmation pay(String amount) {
        CreditCardPaymentActivity card = cardScreen("47000000001", amount);
        fillTestCard(this, card);
        click(card, R.id.btnconfirmdetails);
        // activityStarted turns true once CalinService has asked for a screen, and next then
        // checks that the screen is the receipt.
        runService(CalinService.class, this::activityStarted);
        return next(CreditCardConfirmation.class);
    }

    @Test
    public void testCardEndsInAReceiptWithTheToken() {
        CreditCardConfirmation receipt = pay("5000");
        assertEquals(receipt.getString(R.string.pay_ment_confirmation),
                ((TextView) receipt.findViewById(R.id.header)).getText().toString());
        String token = ((TextView) receipt.findViewById(R.id.txttoken)).getText().toString();
        // The receipt shows the twenty digits in groups of four with single spaces, while p_tokens
        // holds them without spaces; that is why replace is used below.
        assertTrue(token, token.matches("\\d{4} \\d{4} \\d{4} \\d{4} \\d{4}"));

        Cursor row = MainActivity.database.rawQuery("SELECT token, meter, amount FROM p_tokens", null);
        assertTrue(row.moveToFirst());
        assertEquals(token.replace(" ", ""), row.getString(0));
        assertEquals("47000000001", row.getString(1));
        // The amount is stored as the text of a double, so a typed 5000 reads back as 5000.0.
        assertEquals("5000.0", row.getString(2));
        row.close();

        click(receipt, R.id.btnFinish);
        next(CustomerDetailsActivity.class);
    }

    @Test
    public void emptyHolderNameIsRefused() {
        CreditCardPaymentActivity card = cardScreen("47000000001", "5000");
        fillTestCard(this, card);
        type(card, R.id.edtcardholder, "");
        click(card, R.id.btnconfirmdetails);
        assertEquals("Please fill the holder name", ShadowToast.getTextOfLatestToast());
        // An empty service queue shows the refusal happened before CalinService was started.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void tokenTheBackendRefusesIsRecordedAndShown() {
        CreditCardPaymentActivity card = cardScreen("47999999999", "5000"); // a meter the backend lacks
        fillTestCard(this, card);
        click(card, R.id.btnconfirmdetails);
        // Here no screen is started, so the wait ends when the progress dialog closes.
        runService(CalinService.class, () -> !CreditCardPaymentActivity.pd.isShowing());
        assertEquals("Unknown meter or no amount", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(1, count("SELECT count(*) FROM error_details WHERE error = 'Unknown meter or no amount'"));
        assertFalse(activityStarted());
    }

    @Test
    public void tokenHistoryListsPaymentsNewestFirst() {
        String first = ((TextView) pay("5000").findViewById(R.id.txttoken)).getText().toString();
        String second = ((TextView) pay("7000").findViewById(R.id.txttoken)).getText().toString();

        CustomerDetailsActivity details = signIn("0712345678");
        details.findViewById(R.id.navigation_tokens).performClick();
        TransHistoryActivity history = next(TransHistoryActivity.class);
        ListView list = (ListView) history.findViewById(R.id.listView);
        shadowOf(list).populateItems();
        // populateItems lays the rows out so that getChildAt works. Child 0 is the later payment
        // of 7000, which shows the history puts the newest first.
        assertEquals(2, list.getChildCount());
        assertEquals(second.replace(" ", ""), ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.dist)).getText().toString().endsWith(": 7000.0 TZS"));
        assertEquals(first.replace(" ", ""), ((TextView) list.getChildAt(1).findViewById(R.id.name)).getText().toString());
    }
}
