/*
 * Covers receipts for new and paid challans, the print queue kept through PrintDataDAO, and the
 * scanner's serial commands. A screen queues its receipt in the database and asks the print
 * service to start. The test then answers as the print service by broadcasting "MY_ACTION" with a
 * device type, a state and two open flags, and reads the printed text back from
 * PrinterInstance.PRINTED. A printed receipt empties the queue, so an empty PrintDataDAO marks
 * success, while any non-zero number prints nothing. setUp clears the shared static lists and
 * saves the default time zone for tearDown.
 */
package com.alrozo.e_challan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrozo.e_challan.APIModel.AddNewChallanRequest.AddNewChallanDCMRequest;
import com.alrozo.e_challan.APIModel.UnpaidResponse.PaidResponseData;
import com.alrozo.e_challan.ActivityPkg.AddNewChallan.AddNewChallanActivity;
import com.alrozo.e_challan.ActivityPkg.AddNewChallan.AddNewChallanMultipleSelectActivity;
import com.alrozo.e_challan.ActivityPkg.Challan.WithToken.ChallanListWithTokenActivity;
import com.alrozo.e_challan.ActivityPkg.Splash.act_splash;
import com.alrozo.e_challan.ORMLite.DataAccessObject.PrintDataDAO;
import com.mmsc.serial.SerialPortIOManage;
import com.printer.sdk.PrinterInstance;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import standin.ChallanServer;

/** Jobs 8, 9, 10 and 14: receipts through the print service's broadcast, new challans, scanner. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2000dp")
public class ReceiptTest {
    /**
     * The server from TestSupport; tests synchronize on it to hold back its answers and reset it
     * to make it forget issued tokens.
     */
    private ChallanServer server;
    private PrintDataDAO printDB;
    private TimeZone zone;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        printDB = new PrintDataDAO(E_ChallanApp.getAppInstance().getDatabaseHelper());
        // PRINTED and SENT are static lists shared by all tests, so they are cleared here to hold
        // only this test's output.
        PrinterInstance.PRINTED.clear();
        SerialPortIOManage.SENT.clear();
        // Saved because afternoon() replaces the JVM-wide default zone, which would otherwise leak
        // into later tests.
        zone = TimeZone.getDefault();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    /** The device's print service answering a screen's request. */
    private static void printServiceAnswers(String deviceType, int state, int open1, int open2) {
        // Every receiver registered for "MY_ACTION" gets the device type and the three numbers;
        // the idle runs those receivers before this helper returns.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("MY_ACTION")
                .putExtra("deviceType", deviceType).putExtra("deviceState", state)
                .putExtra("deviceOpen1", open1).putExtra("deviceOpen2", open2));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String receipt() {
        // Each print call adds one piece, in order; joining them gives the whole receipt so
        // assertions can match text that spans pieces.
        return String.join("", PrinterInstance.PRINTED);
    }

    private static void assertPrintServiceAsked(String printingType) {
        // Consumes the next recorded service start, so each call checks one request; the class
        // name and extras identify a print request of the given type.
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.mosambee.printService.PrinterService", request.getComponent().getClassName());
        assertEquals("Printer", request.getStringExtra("deviceType"));
        assertEquals(printingType, request.getStringExtra("printingType"));
    }

    private AddNewChallanActivity publicForm() {
        // Idled after setup so work the form posted while starting is done before the test touches
        // its widgets.
        AddNewChallanActivity form = Robolectric.buildActivity(AddNewChallanActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return form;
    }

    @Test
    public void newPublicChallanIsStoredAndItsReceiptPrinted() throws Exception {
        AddNewChallanActivity form = publicForm();
        // Position 4 of the public form's offence list, which the next line checks is "Over
        // Speeding Rs.1000".
        form.spinnerSelectOffence.setSelection(4);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Over Speeding Rs.1000", ((TextView) form.spinnerSelectOffence.getSelectedView()).getText().toString());
        form.edtLicenseNumber.setText("DL-0420110012345");
        form.edtViolatorName.setText("Kiran Desai");
        form.edtMobileNumber.setText("9898989898");
        form.edtArea.setText("Paldi Cross Road");
        form.btnSubmit.performClick();

        // After submit the receipt waits in the print queue until the printer answers.
        assertEquals(1, printDB.getAll().size());
        assertPrintServiceAsked("addNewChallan");
        // State 0 with both open flags 0 is a ready printer; only that answer prints the receipt
        // and empties the queue.
        printServiceAnswers("Printer", 0, 0, 0);

        String receipt = receipt();
        assertTrue(receipt, receipt.contains("Violate Name:-Kiran Desai\n"));
        assertTrue(receipt, receipt.contains("License No:-DL-0420110012345\n"));
        assertTrue(receipt, receipt.contains("Over Speeding Rs.1000\n"));
        assertTrue(receipt, receipt.contains("Violation Place:-Paldi Cross Road\n"));
        // Only the start of the year is checked, since the full date depends on the clock.
        assertTrue(receipt, receipt.contains("Received Date:-20"));
        assertTrue(printDB.getAll().isEmpty());
    }

    @Test
    public void publicFormChecksEveryField() throws Exception {
        AddNewChallanActivity form = publicForm();
        form.btnSubmit.performClick();
        assertEquals("Enter License Number", form.edtLicenseNumber.getError().toString());
        assertEquals("Enter Violator Name", form.edtViolatorName.getError().toString());
        assertEquals("Enter Mobile Number", form.edtMobileNumber.getError().toString());
        assertEquals("Enter Violation Area", form.edtArea.getError().toString());
        assertTrue(printDB.getAll().isEmpty());
        // No started service shows the print service was never asked.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void printerThatIsNotReadyPrintsNothingAndKeepsTheQueue() throws Exception {
        AddNewChallanActivity form = publicForm();
        form.edtLicenseNumber.setText("L1");
        form.edtViolatorName.setText("V1");
        form.edtMobileNumber.setText("1");
        form.edtArea.setText("A1");
        form.btnSubmit.performClick();

        // Each answer sets exactly one of the three numbers to 1, so a non-zero state, first open
        // flag or second open flag each blocks printing on its own.
        printServiceAnswers("Printer", 1, 0, 0);
        printServiceAnswers("Printer", 0, 1, 0);
        printServiceAnswers("Printer", 0, 0, 1);
        assertTrue(PrinterInstance.PRINTED.isEmpty());
        // The receipt stays queued for a later attempt, such as the one the splash makes in
        // splashPrintsWhatIsQueued.
        assertEquals(1, printDB.getAll().size());
    }

    private AddNewChallanMultipleSelectActivity officerForm(String vehicleNo) {
        // The vehicle number arrives as the "vehicleNo" extra; passing null gives the form no
        // number, which the error test uses to get the empty-field error.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddNewChallanMultipleSelectActivity.class)
                .putExtra("vehicleNo", vehicleNo);
        return Robolectric.buildActivity(AddNewChallanMultipleSelectActivity.class, intent).setup().get();
    }

    /** Ticks one offence of the offence dialog by its row and the others by their check boxes, then OK. */
    private static void pickOffences(AddNewChallanMultipleSelectActivity form, int byRow, int... byCheckbox) {
        // Opens the offence dialog; its rows exist only after the main looper runs, hence the idle
        // before the view holders are looked up.
        form.lSelectOffenceMultipleType.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView offences = dialog.findViewById(R.id.recy_mul);
        shadowOf(Looper.getMainLooper()).idle();
        // A row can be ticked by clicking the row or its check box, and this helper uses both;
        // pickOffences(form, 0, 4) ticks row 0 by its row and row 4 by its box.
        offences.findViewHolderForAdapterPosition(byRow).itemView.performClick();
        for (int row : byCheckbox) {
            offences.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.checkbox).performClick();
        }
        dialog.findViewById(R.id.btnOk).performClick();
    }

    /** Sets the default time zone so that it is 15:30 now, an afternoon (tearDown restores it). */
    private static void afternoon() {
        // Offset is 15:30 minus the current UTC time of day, wrapped into one day; at 10:00 UTC
        // that is 5.5 h, giving UTC+5:30.
        long day = Duration.ofDays(1).toMillis();
        long offset = Math.floorMod(Duration.ofMinutes(15 * 60 + 30).toMillis() - System.currentTimeMillis(), day);
        // Offsets above half a day are moved back by a day: at 20:00 UTC the wrapped offset is
        // 19.5 h, which becomes -4.5 h, and 20:00 minus 4.5 h is again 15:30.
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > day / 2 ? offset - day : offset), "Afternoon"));
    }

    private static void fill(AddNewChallanMultipleSelectActivity form) {
        form.edtLicenseNumber.setText("DL-77");
        form.edtViolatorName.setText("Arjun Mehta");
        form.edtMobileNumber.setText("9000000001");
        form.edtArea.setText("SG Highway");
    }

    @Test
    public void newOfficerChallanIsPostedStoredAndPrinted() throws Exception {
        afternoon();
        TestSupport.logIn();
        AddNewChallanMultipleSelectActivity form;
        // the repeat fine type is chosen before the server's (first-time) offence types come in
        synchronized (server) {
            form = officerForm("GJ18EF9012");
            // The selection and the idle run while this thread holds the server's lock, so the
            // server cannot answer the form's request for offence types until the block ends.
            form.spinnerSelectOffenceFineType.setSelection(1);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Gives the released server a second to answer; the idle then runs what that answer posted
        // to the main thread.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        fill(form);
        pickOffences(form, 0, 4);
        // In the repeat list Over Speeding costs Rs.2000, where the public form showed Rs.1000;
        // 300 plus 2000 gives 2300.0.
        assertEquals("Not to wear helmet or Not having helmet of specified standard Rs.300,Over Speeding Rs.2000,",
                form.txtMultipleType.getText().toString());
        assertEquals("2300.0", form.txtAmount.getText().toString());

        form.btnSubmit.performClick();
        // The form finishes only after a successful post, so waiting on isFinishing orders the
        // checks below after it.
        TestSupport.waitFor(form::isFinishing);
        assertEquals(1, printDB.getAll().size());
        // Reads the challan back through the public search, where the total is "2300" and the
        // offences form one comma-separated string without prices.
        List<PaidResponseData> listed = TestSupport.api().searchUnpaidVehicleWithout_token("GJ18EF9012").execute().body().data;
        assertEquals(1, listed.size());
        assertEquals("2300", listed.get(0).amount);
        assertEquals("Not to wear helmet or Not having helmet of specified standard, Over Speeding", listed.get(0).violationType);

        assertPrintServiceAsked("addNewChallan");
        printServiceAnswers("Printer", 0, 0, 0);
        String receipt = receipt();
        assertTrue(receipt, receipt.contains("Vehicle No:-GJ18EF9012\n"));
        assertTrue(receipt, receipt.contains("standard Rs.300\nOver Speeding Rs.2000\n"));
        // Hour 15 follows from afternoon(); the minutes are not checked because the clock moves on
        // during the test.
        assertTrue(receipt, receipt.contains("Received Date:-" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 15:"));
        assertTrue(receipt, receipt.contains("Total:-2300.0\n"));
        assertTrue(printDB.getAll().isEmpty());
    }

    @Test
    public void officerFormErrorsAndRefusalKeepTheForm() throws Exception {
        TestSupport.logIn();
        AddNewChallanMultipleSelectActivity form = officerForm(null);
        // Lets the form finish starting before the empty submit.
        shadowOf(Looper.getMainLooper()).idle();
        form.btnSubmit.performClick();
        assertEquals("Enter Vehicle Number", form.edtVehicleNumber.getError().toString());
        assertEquals("Select Offence", form.txtMultipleType.getError().toString());
        assertEquals("Enter License Number", form.edtLicenseNumber.getError().toString());

        server.reset(); // the server no longer knows the stored token
        form.edtVehicleNumber.setText("GJ18EF9012");
        fill(form);
        pickOffences(form, 1);
        form.btnSubmit.performClick();
        // A progress dialog that has been shown and then closed marks the refused request as
        // finished.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing());
        // A refusal keeps the form open, queues no receipt and leaves no challan on the server.
        assertFalse(form.isFinishing());
        assertTrue(printDB.getAll().isEmpty());
        assertTrue(TestSupport.api().searchUnpaidVehicleWithout_token("GJ18EF9012").execute().body().data.isEmpty());
    }

    @Test
    public void paidChallansReceiptsPrintFromTheOfficerList() throws Exception {
        TestSupport.logIn();
        // Two challans of one vehicle are selected and paid together, so one ready answer prints
        // both notices on a single receipt with the total 1100.
        ChallanListWithTokenActivity several = ChallanListTest.list("with_token", "GJ01AB1234", ChallanListWithTokenActivity.class);
        ChallanListTest.touch(several.recyclerView, 0, 1000);
        ChallanListTest.touch(several.recyclerView, 1, 0);
        ChallanListTest.paySelected(several);
        printServiceAnswers("Printer", 0, 0, 0);
        assertTrue(receipt(), receipt().contains("Notice No:-N1001\n"));
        assertTrue(receipt(), receipt().contains("Notice No:-N1002\n"));
        assertTrue(receipt(), receipt().contains("Total:-1100\n"));

        // the next receipt, from another list, finds the printer free again
        PrinterInstance.PRINTED.clear();
        ChallanListWithTokenActivity list = ChallanListTest.list("with_token", "GJ05CD5678", ChallanListWithTokenActivity.class);
        ChallanListTest.pay(list.recyclerView, 0, "9898989898");
        // The paid row leaves the list; waiting for an empty adapter puts the print answer after
        // the payment has gone through.
        TestSupport.waitFor(() -> list.recyclerView.getAdapter().getItemCount() == 0);

        printServiceAnswers("Printer", 0, 0, 0);
        String receipt = receipt();
        // The receipt carries the paid row's challan number, notice number, violator name and
        // total.
        assertTrue(receipt, receipt.contains("Challan No:-104\n"));
        assertTrue(receipt, receipt.contains("Notice No:-N1004\n"));
        assertTrue(receipt, receipt.contains("Violate Name:-Sita Shah\n"));
        assertTrue(receipt, receipt.contains("Total:-1000\n"));
        assertTrue(printDB.getAll().isEmpty());
    }

    @Test
    public void splashPrintsWhatIsQueued() throws Exception {
        // Two receipts of 100 and 1000 are queued straight into the database, with no screen
        // asking for them.
        for (String amount : new String[]{"100", "1000"}) {
            AddNewChallanDCMRequest queued = new AddNewChallanDCMRequest();
            queued.ownerName = "Queued Owner " + amount;
            queued.selectOffence = "Dark Film On Glass Rs." + amount;
            queued.totalAmount = amount;
            printDB.create(queued);
        }
        // Starting the splash is enough to send the queue to the printer; one ready answer prints
        // both receipts with a total of 100 + 1000 = 1100.
        Robolectric.buildActivity(act_splash.class).setup();

        printServiceAnswers("Printer", 0, 0, 0);
        assertTrue(receipt(), receipt().contains("Violate Name:-Queued Owner 100\n"));
        assertTrue(receipt(), receipt().contains("Violate Name:-Queued Owner 1000\n"));
        assertTrue(receipt(), receipt().contains("Total:-1100\n"));
        assertTrue(printDB.getAll().isEmpty());
    }

    @Test
    public void scannerBroadcastStartsTheSerialServiceAndSendsItsCommands() throws Exception {
        AddNewChallanActivity form = publicForm();
        // A "Scanner" answer with all zeros makes the form start the serial service on
        // "dev/ttyMT1".
        printServiceAnswers("Scanner", 0, 0, 0);

        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.mmsc.serial.SerialPortService", service.getComponent().getClassName());
        assertEquals("dev/ttyMT1", service.getStringExtra("serial"));
        // The commands go out over time, so the clock is advanced 1.1 s before both are compared
        // in order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(Arrays.asList("00", "04 E4 04 00 FF 14"), SerialPortIOManage.SENT);

        SerialPortIOManage.SENT.clear();
        // A non-zero scanner state sends no commands, and the form stays open.
        printServiceAnswers("Scanner", 1, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(SerialPortIOManage.SENT.isEmpty());
        assertFalse(form.isFinishing());
    }
}
