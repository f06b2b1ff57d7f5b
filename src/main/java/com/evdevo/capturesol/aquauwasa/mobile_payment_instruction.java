/*
 * Shows the text stored in GlobalVariables.view_payment_instructions, with each ';' turned into a
 * line break. The back button clears that global, finishes this screen and opens MainActivity.
 */
package com.evdevo.capturesol.aquauwasa;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class mobile_payment_instruction extends AppCompatActivity {
    String instruction;
    TextView txtinstruction;
    private Button btnback;
    private TextView title_left_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_payment_instruction);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        txtinstruction=(TextView)findViewById(R.id.txtinstruction);

        btnback = (Button) findViewById(R.id.btnback);
        btnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), MainActivity.class);
                // Clearing the global means the instruction text is not kept once the user leaves
                // this screen.
                GlobalVariables.view_payment_instructions="";
                mobile_payment_instruction.this.finish();
                startActivity(i);
            }
        });


        // The global is read once, in onCreate. Changing it while this screen is open does not
        // update the text.
        instruction= GlobalVariables.view_payment_instructions;
        Log.v("MSWIPE",""+instruction);
        txtinstruction.setText(instruction);

        // Each ';' starts a new line. For example, "Step one;Step two" is shown as two lines.
        txtinstruction.setText(txtinstruction.getText().toString().replace(";","\n"));


    }


}
