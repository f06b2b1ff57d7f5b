/*
 * Follows the mobile money path. On the customer screen an amount of 5000 is typed and the mobile
 * pay button pressed. That opens the provider screen, and then the instruction screen. The
 * provider screen is checked for Tanzania and its provider images. The instructions are checked
 * for their first lines and for the amount carried into them. A missing phone or provider is
 * refused with a toast, and no screen is started.
 */
package com.evdevo.capturesol.aquauwasa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Mobile money in Tanzania: pick a provider, give a phone, read the steps. */
public class MobilePaymentTest extends AppTest {

    MobilePaymentActivity mobileScreen() {
        // Clearing the static choice keeps a provider picked in an earlier test from carrying over
        // into noProviderIsRefused.
        GlobalVariables.MobilePaymentOption = null; // as in a fresh process
        CustomerDetailsActivity details = signIn("0712345678");
        type(details, R.id.edtamount, "5000");
        click(details, R.id.btnmobilePay);
        return next(MobilePaymentActivity.class);
    }

    @Test
    public void airtelShowsItsStepsOneALine() {
        MobilePaymentActivity mobile = mobileScreen();
        assertEquals("Tanzania", ((TextView) mobile.findViewById(R.id.spncountry)).getText().toString());
        LinearLayout images = (LinearLayout) mobile.findViewById(R.id.gridpaymentimages);
        LinearLayout images2 = (LinearLayout) mobile.findViewById(R.id.gridpaymentimages2);
        // Images are matched by the drawable resource they were made from. Only children 0 and 2
        // of the first row and child 0 of the second row are checked.
        assertEquals(R.drawable.airtel, shadowOf(((ImageView) images.getChildAt(0)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.tigo_nw, shadowOf(((ImageView) images.getChildAt(2)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.vodacom, shadowOf(((ImageView) images2.getChildAt(0)).getDrawable()).getCreatedFromResId());

        ((LinearLayout) mobile.findViewById(R.id.gridpaymentradio)).getChildAt(0).performClick();
        type(mobile, R.id.edpphoneNo, "0712345678");
        click(mobile, R.id.btnconnent);

        mobile_payment_instruction steps = next(mobile_payment_instruction.class);
        String text = ((TextView) steps.findViewById(R.id.txtinstruction)).getText().toString();
        // After splitting on newlines, entries 0 and 1 are the first two steps. Entry 6 carries
        // the 5000 typed on the customer screen.
        assertEquals("1.Go to Airtel money Sim tool kit", text.split("\n")[0]);
        assertEquals("2. Select Airtel money option", text.split("\n")[1]);
        assertEquals("7. Enter amount you want to pay - 5000", text.split("\n")[6]);
        // trim drops leading and trailing whitespace first, so a trailing newline does not add an
        // empty last entry to the count of ten.
        assertEquals(10, text.trim().split("\n").length);
    }

    @Test
    public void emptyPhoneIsRefused() {
        MobilePaymentActivity mobile = mobileScreen();
        ((LinearLayout) mobile.findViewById(R.id.gridpaymentradio)).getChildAt(0).performClick();
        type(mobile, R.id.edpphoneNo, "");
        click(mobile, R.id.btnconnent);
        assertEquals("Please enter phone number", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void noProviderIsRefused() {
        MobilePaymentActivity mobile = mobileScreen();
        type(mobile, R.id.edpphoneNo, "0712345678");
        click(mobile, R.id.btnconnent);
        assertEquals("Please select  Payment Option", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
