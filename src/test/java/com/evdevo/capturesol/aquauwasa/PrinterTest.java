/*
 * Before each test, two bonded devices are put on an enabled default adapter. The tests check the
 * printer choice on BluetoothSettings and what reaches the chosen device when a receipt is
 * printed. receiptOfAPayment pays 5000 by card from the customer screen, running VerifyUser and
 * then CalinService. printed reads back what was written to an RFCOMM socket on the printer
 * device. Without a chosen printer, the receipt screen stays open and shows the turn-printer-on
 * message instead.
 */
package com.evdevo.capturesol.aquauwasa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.database.Cursor;
import android.widget.ListView;
import android.widget.TextView;

import com.evdevo.capturesol.aquauwasa.services.CalinService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/** The printer is chosen among the paired devices; the receipt is printed on it. */
public class PrinterTest extends AppTest {
    BluetoothDevice printer;

    @Before
    public void pairTwoDevices() {
        // Reading bonded devices and their names needs the connect permission on newer platform
        // levels, so it is granted before the list is built.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothDevice headset = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(headset).setName("Headset");
        printer = ShadowBluetoothDevice.newInstance("66:77:88:99:AA:BB");
        shadowOf(printer).setName("Printer");
        // A HashSet has no fixed order, so the tests find the printer by the text of its row
        // rather than by a set position.
        Set<BluetoothDevice> paired = new HashSet<>();
        paired.add(headset);
        paired.add(printer);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(paired);
    }

    ListView pairedDevices() {
        CustomerDetailsActivity details = signIn("0712345678");
        details.findViewById(R.id.navigatin_settings).performClick();
        return (ListView) next(BluetoothSettings.class).findViewById(R.id.listView);
    }

    void choosePrinter() {
        ListView list = pairedDevices();
        // Taps whichever of the two rows starts with Printer, since the set's order decides where
        // that row lands.
        shadowOf(list).performItemClick(((String) list.getAdapter().getItem(0)).startsWith("Printer") ? 0 : 1);
    }

    @Test
    public void tappedDeviceBecomesThePrinter() {
        ListView list = pairedDevices();
        assertEquals(2, list.getAdapter().getCount());
        // Either device may sit at position 1. The checks compare the stored row with whatever the
        // list showed there, so they hold for both orders.
        shadowOf(list).performItemClick(1);
        Cursor row = MainActivity.database.rawQuery("SELECT printer_name, printer_address FROM printer_settings", null);
        assertTrue(row.moveToFirst());
        assertEquals(list.getAdapter().getItem(1), row.getString(0) + "\n" + row.getString(1));
        assertEquals("Printer set: " + row.getString(0), ShadowToast.getTextOfLatestToast());
        row.close();
    }

    @Test
    public void bluetoothOffListsNothing() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        assertEquals(0, pairedDevices().getAdapter().getCount());
        assertEquals("Turn Bluetooth on first", ShadowToast.getTextOfLatestToast());
    }

    CreditCardConfirmation receiptOfAPayment() {
        CustomerDetailsActivity details = signIn("0712345678");
        type(details, R.id.edtamount, "5000");
        click(details, R.id.btnSaveCustomer);
        // No meter is added here, so the order differs from cardScreen. The pay button's
        // permission request comes first, then VerifyUser has to run before the card form opens.
        passPermissionRequest();
        runService(VerifyUser.class, this::activityStarted);
        CreditCardPaymentActivity card = next(CreditCardPaymentActivity.class);
        CardPaymentTest.fillTestCard(this, card);
        click(card, R.id.btnconfirmdetails);
        runService(CalinService.class, this::activityStarted);
        return next(CreditCardConfirmation.class);
    }

    String printed() throws Exception {
        // Reads the output sink of an RFCOMM socket on the printer device for this UUID. The empty
        // result in the last test is how that test sees that nothing was written.
        BluetoothSocket socket = printer.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"));
        InputStream sink = shadowOf(socket).getOutputStreamSink();
        // available() sizes the buffer to what has been written so far, and a single read is
        // expected to take all of it.
        byte[] bytes = new byte[sink.available()];
        sink.read(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    @Test
    public void printSendsTheReceiptToTheChosenPrinter() throws Exception {
        choosePrinter();
        CreditCardConfirmation receipt = receiptOfAPayment();
        String token = ((TextView) receipt.findViewById(R.id.txttoken)).getText().toString();
        click(receipt, R.id.btnprint);
        // isFinishing turning true is the test's sign that printing is over, so it waits on that
        // before reading the socket.
        await(receipt::isFinishing); // printing runs on its own thread

        String sent = printed();
        assertTrue(sent, sent.contains("Example Water Utility"));
        assertTrue(sent, sent.contains(token));
        assertTrue(sent, sent.contains("Paid Amount 5000.0"));
        assertTrue(receipt.isFinishing());
    }

    @Test
    public void withoutAChosenPrinterNothingIsSent() throws Exception {
        CreditCardConfirmation receipt = receiptOfAPayment();
        click(receipt, R.id.btnprint);
        // With no printer_settings row, the wait ends when the progress dialog has given way to
        // the message dialog.
        await(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals("", printed());
        assertFalse(receipt.isFinishing());
        assertEquals(receipt.getString(R.string.turn_printer_on_message),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
