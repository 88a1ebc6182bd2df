/*
 * Checks the two report screens over a range of days: act_report_generate opens a report file from
 * the server, and ViewReportActivity lists the payments in a RecyclerView. setUp logs in and pays
 * notices N1001 and N1004 in one call, so a range ending today holds exactly those two payments of
 * 1000 each, while a range from ten to nine days ago holds none. Both screens go through the same
 * error helpers, which check empty dates, an empty range and a screen opened with no stored login.
 */
package com.alrozo.e_challan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alrozo.e_challan.APIModel.LoginResponse.LoginResponse;
import com.alrozo.e_challan.APIModel.PaymentDetails.PayDetails.PayRequestStringText;
import com.alrozo.e_challan.ActivityPkg.Report.GenerateReport.act_report_generate;
import com.alrozo.e_challan.ActivityPkg.Report.ViewReport.ViewReportActivity;
import com.alrozo.e_challan.ORMLite.DataAccessObject.LoginDAO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Scanner;

/** Jobs 11 and 12: generating and viewing the payment reports for a range of days. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2000dp")
public class ReportTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        // The token from this login pays both notices in one call, whose body is a JSON array of
        // notice numbers.
        LoginResponse login = TestSupport.logIn();
        TestSupport.api().payMultipleBody(login.token, new PayRequestStringText(
                "[{\"notice_number\":\"N1001\"},{\"notice_number\":\"N1004\"}]")).execute();
    }

    private static Calendar daysAgo(int days) {
        // Calendar.add rolls across month and year ends, so daysAgo(1) on the first of a month is
        // the last day of the month before.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -days);
        return day;
    }

    /** The from picker, which leads to the to picker; each set to its day and confirmed. */
    private static void pickRange(View lFromDate, Calendar from, Calendar to) {
        // Confirming the from picker opens the to picker, which is why each pass takes the latest
        // dialog.
        lFromDate.performClick();
        for (Calendar day : new Calendar[]{from, to}) {
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Runs the confirm handler so the next picker exists before the loop reads it.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Both empty fields are flagged; then a range without payments finds no report. */
    private static void assertEmptyDatesThenEmptyRangeRefused(Activity screen, View lFromDate, View btnReport) throws Exception {
        btnReport.performClick();
        // Both date fields are looked up by id in the window's view tree.
        View root = screen.getWindow().getDecorView();
        assertEquals("Fill From Date!", ((TextView) root.findViewById(R.id.txtFromDate)).getError().toString());
        assertEquals("Fill To Date!", ((TextView) root.findViewById(R.id.txtToDate)).getError().toString());

        // Ten to nine days ago comes before the payments made in setUp, so the range is filled in
        // but empty.
        pickRange(lFromDate, daysAgo(10), daysAgo(9));
        btnReport.performClick();
        assertEquals("No Report Found.", TestSupport.dialogMessage());
    }

    /** On a screen opened with no stored login, the server refuses the report and the screen stays. */
    private static void assertRefusedWithoutLogin(Activity screen, View lFromDate, View btnReport) throws Exception {
        pickRange(lFromDate, daysAgo(1), daysAgo(0));
        btnReport.performClick();
        // A progress dialog that has closed marks the request as finished; the refusal then leaves
        // the screen open.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void generatedReportOpensTheServersFileWithTheRangesPayments() throws Exception {
        act_report_generate screen = Robolectric.buildActivity(act_report_generate.class).setup().get();
        pickRange(screen.lFromDate, daysAgo(1), daysAgo(0));
        // The to field is shown as dd/MM/yyyy, while requestFromDate is kept as yyyy-MM-dd, so the
        // shown and the requested dates use different formats.
        String today = new SimpleDateFormat("dd/MM/yyyy").format(daysAgo(0).getTime());
        assertEquals(today, TestSupport.text(screen.getWindow().getDecorView(), R.id.txtToDate));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(daysAgo(1).getTime()), screen.requestFromDate);

        screen.btnReport.performClick();
        final Intent[] opened = new Intent[1];
        // The one-slot array lets the lambda keep the intent it found, since a lambda cannot
        // assign a local variable.
        TestSupport.waitFor(() -> (opened[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, opened[0].getAction());
        // The intent's data is a URL to the report; the "\\A" delimiter makes the Scanner read the
        // whole stream as one comma-separated text.
        try (InputStream in = new URL(opened[0].getDataString()).openStream()) {
            String report = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            assertTrue(report, report.contains(",N1001,GJ01AB1234,Ramesh Patel,officer1,1000\n"));
            assertTrue(report, report.contains(",N1004,GJ05CD5678,Sita Shah,officer1,1000\n"));
            // Two payments of 1000 give the closing total line of 2000.
            assertTrue(report, report.endsWith("total,,,,,2000\n"));
        }
    }

    @Test
    public void generateReportErrorPaths() throws Exception {
        act_report_generate screen = Robolectric.buildActivity(act_report_generate.class).setup().get();
        assertEmptyDatesThenEmptyRangeRefused(screen, screen.lFromDate, screen.btnReport);
        assertNull(shadowOf(screen).getNextStartedActivity());

        // Deleting every stored login first means the second screen is built with no stored login.
        new LoginDAO(E_ChallanApp.getAppInstance().getDatabaseHelper()).deleteAll();
        act_report_generate noLogin = Robolectric.buildActivity(act_report_generate.class).setup().get();
        assertRefusedWithoutLogin(noLogin, noLogin.lFromDate, noLogin.btnReport);
        assertNull(shadowOf(noLogin).getNextStartedActivity());
    }

    @Test
    public void viewReportListsTheRangesPayments() throws Exception {
        ViewReportActivity screen = Robolectric.buildActivity(ViewReportActivity.class).setup().get();
        // A one-day range, today to today, still covers the payments made in setUp.
        pickRange(screen.lFromDate, daysAgo(0), daysAgo(0));
        screen.btnReport.performClick();
        // The adapter is set only once the answer arrives; the idle then lays out the rows so
        // their view holders exist.
        TestSupport.waitFor(() -> screen.recycler_view_report.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, screen.recycler_view_report.getAdapter().getItemCount());
        View first = screen.recycler_view_report.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("N1001", TestSupport.text(first, R.id.tvNoticeNumber));
        assertEquals("GJ01AB1234", TestSupport.text(first, R.id.tvVehicleNumber));
        // The amount is shown with a "Rs:" prefix.
        assertEquals("Rs:1000", TestSupport.text(first, R.id.tvAmount));
        assertEquals("Ramesh Patel", TestSupport.text(first, R.id.tvUser));
    }

    @Test
    public void viewReportErrorPaths() throws Exception {
        ViewReportActivity screen = Robolectric.buildActivity(ViewReportActivity.class).setup().get();
        assertEmptyDatesThenEmptyRangeRefused(screen, screen.lFromDate, screen.btnReport);
        // After only refused requests, no adapter was ever set.
        assertNull(screen.recycler_view_report.getAdapter());

        new LoginDAO(E_ChallanApp.getAppInstance().getDatabaseHelper()).deleteAll();
        ViewReportActivity noLogin = Robolectric.buildActivity(ViewReportActivity.class).setup().get();
        assertRefusedWithoutLogin(noLogin, noLogin.lFromDate, noLogin.btnReport);
        assertNull(noLogin.recycler_view_report.getAdapter());
    }
}
