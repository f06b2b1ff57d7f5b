/*
 * Covers MainActivity's first start and its sign-in. It checks the tables and seed rows created on
 * first start, the phone number saved and shown again on the next start, the refusal of a
 * too-short number, and the columns that DBAssistance.onUpgrade adds. Each test reads results
 * through MainActivity.database once the screen is built.
 */
package com.evdevo.capturesol.aquauwasa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.EditText;

import com.evdevo.capturesol.aquauwasa.DOA.DBAssistance;
import com.evdevo.capturesol.aquauwasa.DOA.DatabaseHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTest {
    @Test
    public void freshInstallStartsWithSeededTables() {
        MainActivity main = startApp();
        assertEquals("", ((EditText) main.findViewById(R.id.edtphone_no)).getText().toString());
        assertEquals("Sign in", ((Button) main.findViewById(R.id.btnSingIn)).getText().toString());
        // Seed rows are checked by content, so extra currencies or countries would not fail these
        // lines.
        assertEquals(2, count("SELECT count(*) FROM currencies WHERE code IN ('TZS', 'USD')"));
        assertEquals(1, count("SELECT count(*) FROM Countries WHERE Name = 'Tanzania' AND code_prefix = '255'"));
        assertEquals(1, count("SELECT count(*) FROM Countries WHERE Name = 'Nigeria' AND ISO_code = 'NG' AND code_prefix = '234'"));
        assertEquals(1, count("SELECT count(*) FROM Countries WHERE Name = 'Ivory Coast' AND ISO_code = 'CI' AND code_prefix = '225'"));
        assertEquals(1, count("SELECT count(*) FROM meters WHERE meter_no = 'Demo'"));
    }

    @Test
    public void signInStoresThePhoneAndOpensCustomerDetails() {
        signIn("0712345678");
        assertEquals(1, count("SELECT count(*) FROM consumer WHERE consumer_tel = ?", "0712345678"));

        MainActivity again = startApp();
        assertEquals("0712345678", ((EditText) again.findViewById(R.id.edtphone_no)).getText().toString());
        // A second start probes the tables it made and seeds nothing twice.
        assertEquals(1, count("SELECT count(*) FROM meters"));
    }

    @Test
    public void upgradeAddsTheNewColumns() {
        startApp();
        // onUpgrade is called directly, for versions 1 to 2, on the database MainActivity opened;
        // the file is not reopened with a higher version.
        new DBAssistance(app, DatabaseHelper.DB_NAME).onUpgrade(MainActivity.database, 1, 2);
        // count(column) returns 0 on an empty table. The query fails only if the column is
        // missing, and that is what these lines test.
        assertEquals(0, count("SELECT count(customer_type) FROM consumer"));
        assertEquals(0, count("SELECT count(user_id) FROM users"));
    }

    @Test
    public void shortPhoneNumberIsRefused() {
        MainActivity main = startApp();
        type(main, R.id.edtphone_no, "12");
        click(main, R.id.btnSingIn);
        assertEquals("Enter valid Phone Number", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
        // No consumer row shows that nothing was stored before the refusal.
        assertEquals(0, count("SELECT count(*) FROM consumer"));
    }
}
