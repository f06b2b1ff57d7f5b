package com.evdevo.capturesol.aquauwasa;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Binding is not supported; onBind always throws UnsupportedOperationException.
 */
public class VerifyUser extends Service {
    public VerifyUser() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
