/*
 * Checks the typed user name and password against the local users table. On a match it opens
 * ResellerSellToken. Otherwise it starts MyServiceLogin and shows nothing, so the screen stays as
 * it was. The helper and the open database are kept in static fields set in onCreate, and the
 * click handler reads them.
 */
package com.evdevo.capturesol.aquauwasa;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.evdevo.capturesol.aquauwasa.DOA.DatabaseHelper;
import com.evdevo.capturesol.aquauwasa.services.MyServiceLogin;

/**
 * The reseller's sign-in. An account already in the users table opens ResellerSellToken; any
 * other sign-in starts MyServiceLogin, which fetches the account, and the user signs in again.
 */
public class LoginActivity extends AppCompatActivity {

    public static DatabaseHelper databaseHelper_operator;
    static SQLiteDatabase database;
    Button btnSingIn;
    EditText edtusername, edtpassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        databaseHelper_operator = new DatabaseHelper(this, DatabaseHelper.DB_NAME);
        database = databaseHelper_operator.openDataBase();

        edtusername = (EditText) findViewById(R.id.edtusername);
        edtpassword = (EditText) findViewById(R.id.edtpassword);

        btnSingIn = (Button) findViewById(R.id.btnSingIn);
        btnSingIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String username = edtusername.getText().toString();
                String password = edtpassword.getText().toString();
                // Both fields need at least one character. Whitespace counts, so a single space
                // passes this check.
                if (username.length() < 1 || password.length() < 1) {
                    Toast.makeText(getApplicationContext(), "Enter User Name and Password", Toast.LENGTH_LONG).show();
                } else {
                    int users = 0;
                    // The user name and password are bound as parameters rather than joined into
                    // the SQL, so quotes in the input stay part of the values. count() yields one
                    // row, with 0 when nothing matches.
                    Cursor cu = database.rawQuery("SELECT count(rid) FROM users WHERE username = ? AND password = ?", new String[]{username, password});
                    cu.moveToFirst();
                    // If the cursor comes back without a row, users stays 0 and the service path
                    // is taken.
                    if (!cu.isAfterLast()) {
                        users = cu.getInt(0);
                    }
                    cu.close();

                    if (users > 0) {
                        startActivity(new Intent(getApplicationContext(), ResellerSellToken.class));
                    } else {
                        startService(new Intent(getApplicationContext(), MyServiceLogin.class));
                    }
                }
            }
        });
    }
}
