package com.evdevo.capturesol.aquauwasa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(BackendTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsWithPhoneFieldAndSignIn() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertNotNull(main.findViewById(R.id.edtphone_no));
        assertEquals("Sign in", ((Button) main.findViewById(R.id.btnSingIn)).getText().toString());
    }
}
