/*
 * Lists stored token purchases. onCreate opens the database through DatabaseHelper, attaches a
 * MetersAdapter to tokenList, and then has initList read every p_tokens row into that list,
 * highest id first. onDestroy closes the helper that onCreate opened.
 */
package com.evdevo.capturesol.aquauwasa;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import com.evdevo.capturesol.aquauwasa.DOA.DatabaseHelper;
import com.evdevo.capturesol.aquauwasa.adapters.MetersAdapter;
import com.evdevo.capturesol.aquauwasa.models.TokensModel;

import java.util.ArrayList;
import java.util.List;

public class TransHistoryActivity extends AppCompatActivity {
    /**
     * Static, so it is shared by every instance of this screen. It is set in onCreate and closed
     * in onDestroy.
     */
    public static DatabaseHelper databaseHelper_operator;
    static SQLiteDatabase database;
    List<TokensModel> tokenList = new ArrayList<TokensModel>();
    MetersAdapter aAdpt;
    private List<TokensModel> data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trans_history);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        databaseHelper_operator = new DatabaseHelper(TransHistoryActivity.this, DatabaseHelper.DB_NAME);
        database = databaseHelper_operator.openDataBase();

        ListView listview = (ListView) findViewById(R.id.listView);
        listview.setBackgroundColor(Color.TRANSPARENT);
        // initList runs after this line and appends rows to the same list object passed here.
        aAdpt = new MetersAdapter(TransHistoryActivity.this, tokenList);
        listview.setAdapter(aAdpt);
        initList();

    }

    @Override
    protected void onDestroy() {
        databaseHelper_operator.close();
        super.onDestroy();
    }


    private void initList() {
        List<TokensModel> response = new ArrayList<TokensModel>();
        // The column order fixes the indexes 0 to 5 used by getString in initList and
        // cursorToDisplay. Sorting by id DESC puts the highest id first.
        String selectSQL = "SELECT id,token,datetime,meter, amount,amount_currency FROM p_tokens order by id DESC";
        TokensModel trans;
        Cursor cursor = database.rawQuery(selectSQL, null);
        // On an empty result, moveToFirst leaves the cursor after the last row, so the loop body
        // never runs and tokenList stays empty.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            trans = new TokensModel(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5));
            tokenList.add(trans);
            // cursorToDisplay copies only the first five columns and leaves out amount_currency.
            // These copies go into data, not into the list shown by the adapter.
            response.add(cursorToDisplay(cursor));
            cursor.moveToNext();
        }

        cursor.close();
        data = response;

    }

    /**
     * Expects the cursor to be positioned on a row. It reads columns by position, so they must
     * follow the order of the SELECT in initList.
     */
    private TokensModel cursorToDisplay(Cursor cursor) {
        TokensModel token = new TokensModel();
        token.setId(cursor.getString(0));
        token.setToken(cursor.getString(1));
        token.setDatetime(cursor.getString(2));
        token.setMeter(cursor.getString(3));
        token.setAmount(cursor.getString(4));
        return token;
    }

}
