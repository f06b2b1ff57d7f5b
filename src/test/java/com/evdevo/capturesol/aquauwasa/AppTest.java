package com.evdevo.capturesol.aquauwasa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import dalvik.system.CloseGuard;

/**
 * Helpers that play the user's and the system's part: the app is started from its launcher, and
 * each screen or service it asks for is started from the intent it recorded.
 */
@RunWith(BackendTestRunner.class)
public abstract class AppTest {
    protected final Application app = RuntimeEnvironment.getApplication();

    /** The screens never close their databases; this keeps the leak reports out of the output. */
    @Before
    public void quietCloseGuard() {
        CloseGuard.setEnabled(false);
    }

    protected MainActivity startApp() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    protected CustomerDetailsActivity signIn(String phone) {
        MainActivity main = startApp();
        type(main, R.id.edtphone_no, phone);
        main.findViewById(R.id.btnSingIn).performClick();
        return next(CustomerDetailsActivity.class);
    }

    /** Starts the screen the app asked for last, which must be of the given class. */
    protected <T extends Activity> T next(Class<T> screen) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Runs the service the app started last, which must be of the given class, until done. */
    protected void runService(Class<? extends Service> service, BooleanSupplier done) {
        Intent intent = shadowOf(app).getNextStartedService();
        assertNotNull("no service was started", intent);
        assertEquals(service.getName(), intent.getComponent().getClassName());
        Robolectric.buildService(service, intent).create().startCommand(0, 1);
        await(done);
    }

    /** The services answer from their own thread: idles the main thread until done. */
    protected void await(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("no answer in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The pay buttons ask for storage permissions on the way; the user lets the request pass. */
    protected void passPermissionRequest() {
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", request.getAction());
    }

    protected boolean activityStarted() {
        return shadowOf(app).peekNextStartedActivity() != null;
    }

    /** Taps the field, then types. Robolectric's activity keeps its own record of the focus. */
    protected void type(Activity screen, int id, String text) {
        EditText field = (EditText) screen.findViewById(id);
        field.requestFocus();
        shadowOf(screen).setCurrentFocus(field);
        field.setText(text);
    }

    protected void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected int count(String sql, String... args) {
        Cursor cursor = MainActivity.database.rawQuery(sql, args);
        cursor.moveToFirst();
        int count = cursor.getInt(0);
        cursor.close();
        return count;
    }
}
