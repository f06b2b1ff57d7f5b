/*
 * Drives the customer payment form. payByCard signs in by phone, confirms the seeded meter is
 * selected, types an amount and presses pay. Each test then checks where that leads: the card
 * screen, a minimum-amount dialog, or a refusal toast with no service started.
 */
package com.evdevo.capturesol.aquauwasa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Paying from the customer screen on the seeded Demo meter, checked by the backend. */
public class QuickPayTest extends AppTest {

    CustomerDetailsActivity payByCard(String amount) {
        CustomerDetailsActivity details = signIn("0712345678");
        assertEquals("012016050006", GlobalVariables.meter_number);
        type(details, R.id.edtamount, amount);
        click(details, R.id.btnSaveCustomer);
        // Only all-digit amounts such as 5000 or 500 reach the permission prompt. The test expects
        // "" and "." to be refused first, so no request is answered for them.
        if (amount.matches("\\d+")) {
            passPermissionRequest();
        }
        return details;
    }

    @Test
    public void amountAboveTheMinimumGoesOnToTheCardScreen() {
        payByCard("5000");
        runService(VerifyUser.class, this::activityStarted);
        CreditCardPaymentActivity card = next(CreditCardPaymentActivity.class);
        assertEquals("TZS 5000.0", ((TextView) card.findViewById(R.id.lblAmount)).getText().toString());
    }

    @Test
    public void amountBelowTheMinimumShowsTheMinimum() {
        CustomerDetailsActivity details = payByCard("500");
        // The condition holds once the latest dialog is no longer a ProgressDialog, that is, once
        // the result dialog has taken its place.
        runService(VerifyUser.class, () -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals(details.getString(R.string.minimum) + " 1000",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The 500 payment must leave the customer on this screen, with no activity started.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void amountThatIsNoNumberIsRefused() {
        for (String amount : new String[]{"", "."}) {
            CustomerDetailsActivity details = payByCard(amount);
            assertEquals(details.getString(R.string.enter_amount), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(app).getNextStartedService());
        }
    }
}
