/*
 * Robolectric tests of the vehicle search, the public and officer challan lists, the details and
 * images buttons, and payments, run against the server that TestSupport.server() provides. The
 * helpers drive the real screens. search builds the search activity in a mode. list types a
 * vehicle number and builds the list screen that was started. row, pay, touch and paySelected act
 * on the rows and dialogs that are laid out. paymentStatus asks the server directly, so a test can
 * check what was recorded there. Officer tests call TestSupport.logIn first, because the officer
 * search is refused without a stored login. The tall screen qualifier keeps every row laid out,
 * since findViewHolderForAdapterPosition finds only bound rows.
 */
package com.alrozo.e_challan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;

import androidx.recyclerview.widget.RecyclerView;

import com.alrozo.e_challan.APIModel.AddNewChallanRequest.AddNewChallanDCMRequest;
import com.alrozo.e_challan.APIModel.PaymentDetails.PayDetails.PayRequestStringText;
import com.alrozo.e_challan.APIModel.UnpaidResponse.PaidResponseData;
import com.alrozo.e_challan.ActivityPkg.Challan.WithOutToken.ChallanListWithOutTokenActivity;
import com.alrozo.e_challan.ActivityPkg.Challan.WithToken.ChallanListWithTokenActivity;
import com.alrozo.e_challan.ActivityPkg.Challan.WithToken.adapter.ChallanWithTokenAdapter;
import com.alrozo.e_challan.ActivityPkg.Login.act_login;
import com.alrozo.e_challan.ActivityPkg.VehicleSearch.search_vehicle_activity;
import com.alrozo.e_challan.ORMLite.DataAccessObject.PrintDataDAO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** Jobs 3 to 7: both searches, the lists, details, images and payments. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2000dp")
public class ChallanListTest {

    @Before
    public void setUp() throws Exception {
        // Ensures the server is up before any screen is built; the returned value is not needed
        // here.
        TestSupport.server();
    }

    static search_vehicle_activity search(String mode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), search_vehicle_activity.class)
                .putExtra("check_login_status", mode);
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // fields and buttons can be used at once.
        return Robolectric.buildActivity(search_vehicle_activity.class, intent).setup().get();
    }

    static <T extends Activity> T list(String mode, String vehicleNo, Class<T> type) throws Exception {
        search_vehicle_activity search = search(mode);
        search.edtEnterVehicle.setText(vehicleNo);
        search.btnSearch.performClick();
        T list = TestSupport.next(search, type);
        // Idling the main looper runs the posted work, including the Retrofit reply callbacks that
        // ApiClient sends to the main thread and the RecyclerView layout, before any rows are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    static View row(RecyclerView recyclerView, int position) {
        // An unbound or unlaid row gives a null holder here, so the test fails at once with a
        // NullPointerException.
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Pay Now on a row, then the mobile number dialog's OK. */
    static Dialog pay(RecyclerView recyclerView, int position, String mobile) {
        row(recyclerView, position).findViewById(R.id.btnPay).performClick();
        // The dialog opened by Pay Now is taken as the latest one shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtMobile)).setText(mobile);
        dialog.findViewById(R.id.btnOk).performClick();
        return dialog;
    }

    static String paymentStatus(String vehicleNo, String noticeNo) throws Exception {
        // A blocking execute() on the test thread reads the server's public view of the vehicle.
        // The return is null when no challan has that notice number.
        for (PaidResponseData challan : TestSupport.api().searchUnpaidVehicleWithout_token(vehicleNo).execute().body().data) {
            if (challan.noticeNo.equals(noticeNo)) {
                return challan.payment_status;
            }
        }
        return null;
    }

    /** A touch on a row's date column, held for the given time. */
    static void touch(RecyclerView recyclerView, int position, long holdMillis) {
        View row = row(recyclerView, position);
        // An x of 5 lies at the row's left edge, where the date column is. The y is 5 pixels below
        // the row's top, in the RecyclerView's coordinates, so findChildViewUnder picks this row.
        float x = 5;
        float y = row.getTop() + 5;
        long down = SystemClock.uptimeMillis();
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding for 1000 ms of looper time passes the long-press timeout, so the detector fires
        // a long press. A hold of 0 gives a plain tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMillis));
        // The up event keeps the down time, so the two events form one gesture.
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void publicSearchListsTheChallansWithTheServersDates() throws Exception {
        ChallanListWithOutTokenActivity list = list("with_out_token", "gj01ab1234", ChallanListWithOutTokenActivity.class);
        // The number was typed in lower case and comes back in upper case on the list screen.
        assertEquals("GJ01AB1234", list.txtVehicleNumber.getText().toString());
        // The server holds three challans for this vehicle, and the third one is already paid.
        assertEquals(3, list.recyclerView.getAdapter().getItemCount());

        View first = row(list.recyclerView, 0);
        // The server's date is split into three columns: the day, the month with its year, and the
        // weekday.
        assertEquals("05", TestSupport.text(first, R.id.tvDay));
        assertEquals("November 2026", TestSupport.text(first, R.id.tvMonth));
        assertEquals("Thursday", TestSupport.text(first, R.id.tvWeekDay));
        assertEquals("N1001", TestSupport.text(first, R.id.tvNoticeNumber));
        assertEquals("Over Speeding", TestSupport.text(first, R.id.tvViolation));
        assertEquals("Paldi Cross Road", TestSupport.text(first, R.id.tvLocation));
        assertEquals("Rs:1000", TestSupport.text(first, R.id.tvAmount));
        assertEquals("Unpaid", TestSupport.text(first, R.id.tvStatus));
        assertTrue(first.findViewById(R.id.btnPay).isEnabled());

        // An evening time is the case where a time-zone shift between parsing and display would
        // move the day forward, so the day and weekday are checked again here.
        View evening = row(list.recyclerView, 1);
        assertEquals("21", TestSupport.text(evening, R.id.tvDay));
        assertEquals("Saturday", TestSupport.text(evening, R.id.tvWeekDay));

        // A paid challan's button reads paid and is disabled, so it cannot be paid twice.
        Button paid = row(list.recyclerView, 2).findViewById(R.id.btnPay);
        assertEquals("paid", paid.getText().toString());
        assertFalse(paid.isEnabled());
    }

    @Test
    public void officerSearchSendsTheTokenAndListsTheChallans() throws Exception {
        TestSupport.logIn();
        ChallanListWithTokenActivity list = list("with_token", "GJ05CD5678", ChallanListWithTokenActivity.class);
        // The officer list for this vehicle has a single challan.
        assertEquals(1, list.recyclerView.getAdapter().getItemCount());
        View row = row(list.recyclerView, 0);
        assertEquals("01", TestSupport.text(row, R.id.tvDay));
        assertEquals("December 2026", TestSupport.text(row, R.id.tvMonth));
        assertEquals("Tuesday", TestSupport.text(row, R.id.tvWeekDay));
        assertEquals("Rs:1000", TestSupport.text(row, R.id.tvAmount));
    }

    @Test
    public void searchErrorPaths() throws Exception {
        search_vehicle_activity empty = search("with_out_token");
        empty.btnSearch.performClick();
        // An empty vehicle number is caught on the search screen: the field shows its error and no
        // list is started.
        assertEquals("Enter Vehicle Number.", empty.edtEnterVehicle.getError().toString());
        assertNull(shadowOf(empty).getNextStartedActivity());

        ChallanListWithOutTokenActivity none = list("with_out_token", "GJ18EF9012", ChallanListWithOutTokenActivity.class);
        // A vehicle with no challans still opens the list screen, which shows an alert and swaps
        // its main panel for the new-entry panel.
        assertEquals("No Challan Found.", TestSupport.dialogMessage());
        assertEquals(View.VISIBLE, none.rlNewEntry.getVisibility());
        assertEquals(View.GONE, none.rlMain.getVisibility());

        // the server refuses the officer search without a stored login, and says so
        search_vehicle_activity refused = search("with_token");
        refused.edtEnterVehicle.setText("GJ01AB1234");
        refused.btnSearch.performClick();
        // The refusal arrives through the asynchronous reply, so the test waits for the toast text
        // instead of checking it at once.
        TestSupport.waitFor(() -> "Unauthorized".equals(ShadowToast.getTextOfLatestToast()));
        // A refused search starts no list.
        assertNull(shadowOf(refused).getNextStartedActivity());
    }

    @Test
    public void challanWithoutDateOrOwnerIsListedInBothLists() throws Exception {
        // This vehicle's only challan has neither a date nor an owner. It must still be listed,
        // with empty date columns, in the public list and the officer list alike.
        ChallanListWithOutTokenActivity open = list("with_out_token", "GJ27GH3456", ChallanListWithOutTokenActivity.class);
        assertEquals(1, open.recyclerView.getAdapter().getItemCount());
        assertEquals("N1005", TestSupport.text(row(open.recyclerView, 0), R.id.tvNoticeNumber));
        assertEquals("", TestSupport.text(row(open.recyclerView, 0), R.id.tvDay));

        TestSupport.logIn();
        ChallanListWithTokenActivity officer = list("with_token", "GJ27GH3456", ChallanListWithTokenActivity.class);
        assertEquals("N1005", TestSupport.text(row(officer.recyclerView, 0), R.id.tvNoticeNumber));
        assertEquals("", TestSupport.text(row(officer.recyclerView, 0), R.id.tvWeekDay));
    }

    @Test
    public void backFromThePublicSearchReturnsToLogin() throws Exception {
        search_vehicle_activity search = search("with_out_token");
        // Back on the public search must start a new login screen as the next activity.
        search.onBackPressed();
        TestSupport.next(search, act_login.class);
    }

    @Test
    public void detailsDialogAndImagesButton() throws Exception {
        ChallanListWithOutTokenActivity list = list("with_out_token", "GJ01AB1234", ChallanListWithOutTokenActivity.class);
        row(list.recyclerView, 0).findViewById(R.id.btnChallanDetail).performClick();
        View details = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The details dialog shows the challan's owner, place, offence and amount. Here the amount
        // is the bare number, without the list row's Rs: prefix.
        assertEquals("Ramesh Patel", TestSupport.text(details, R.id.txtOwnerName));
        assertEquals("12 Ashram Road, Ahmedabad", TestSupport.text(details, R.id.txtOwnerAddress));
        assertEquals("N1001", TestSupport.text(details, R.id.txtNoticeNo));
        assertEquals("GJ01AB1234", TestSupport.text(details, R.id.txtVehicleNo));
        assertEquals("Paldi Cross Road", TestSupport.text(details, R.id.txtPlaceOfViolation));
        assertEquals("Over Speeding", TestSupport.text(details, R.id.txtViolationType));
        assertEquals("1000", TestSupport.text(details, R.id.txtAmount));

        // Images queues exactly one download and opens a viewer on the URI of that download
        // request.
        row(list.recyclerView, 0).findViewById(R.id.btnImages).performClick();
        DownloadManager downloads = (DownloadManager) list.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        Intent view = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(shadowOf(shadowOf(downloads).getRequest(0)).getUri(), view.getData());
    }

    @Test
    public void payOneInThePublicList() throws Exception {
        ChallanListWithOutTokenActivity list = list("with_out_token", "GJ01AB1234", ChallanListWithOutTokenActivity.class);
        Dialog dialog = pay(list.recyclerView, 0, "");
        EditText mobile = dialog.findViewById(R.id.edtMobile);
        // An empty mobile number puts an error on the field and keeps the dialog open.
        assertEquals("Enter Mobile Number", mobile.getError().toString());
        assertTrue(dialog.isShowing());

        mobile.setText("9898989898");
        dialog.findViewById(R.id.btnOk).performClick();
        // After a successful payment the paid row leaves the list, three rows become two, and the
        // server records status "1" for N1001.
        TestSupport.waitFor(() -> list.recyclerView.getAdapter().getItemCount() == 2);
        assertFalse(dialog.isShowing());
        assertEquals("1", paymentStatus("GJ01AB1234", "N1001"));
    }

    @Test
    public void payOneInTheOfficerListStoresItsReceipt() throws Exception {
        TestSupport.logIn();
        ChallanListWithTokenActivity list = list("with_token", "GJ01AB1234", ChallanListWithTokenActivity.class);
        // Pays row 1, which is N1002.
        pay(list.recyclerView, 1, "9898989898");
        TestSupport.waitFor(() -> list.recyclerView.getAdapter().getItemCount() == 2);

        // An officer payment also stores one local receipt holding the challan's server date, the
        // payer's mobile number and a user number, and starts the print service with printingType
        // payNow.
        List<AddNewChallanDCMRequest> receipts = new PrintDataDAO(E_ChallanApp.getAppInstance().getDatabaseHelper()).getAll();
        assertEquals(1, receipts.size());
        assertEquals("N1002", receipts.get(0).noticeNumber);
        assertEquals("2026-11-21 18:40:00", receipts.get(0).challanDate);
        assertEquals("9898989898", receipts.get(0).mobileNo);
        assertEquals("9825000001", receipts.get(0).userNumber);
        Intent print = shadowOf(list).getNextStartedService();
        assertEquals("com.mosambee.printService.PrinterService", print.getComponent().getClassName());
        assertEquals("payNow", print.getStringExtra("printingType"));
        assertEquals("1", paymentStatus("GJ01AB1234", "N1002"));
    }

    @Test
    public void rowPaidUnderAFilterStaysGoneWhenTheFilterIsCleared() throws Exception {
        TestSupport.logIn();
        ChallanListWithTokenActivity list = list("with_token", "GJ01AB1234", ChallanListWithTokenActivity.class);
        Filter byNotice = ((ChallanWithTokenAdapter) list.recyclerView.getAdapter()).getFilter();
        // The lower-case text n1002 finds N1002, so the filter ignores case.
        byNotice.filter("n1002");
        TestSupport.waitFor(() -> list.recyclerView.getAdapter().getItemCount() == 1);
        pay(list.recyclerView, 0, "9898989898");
        // Paying the only filtered row leaves the filtered view empty.
        TestSupport.waitFor(() -> list.recyclerView.getAdapter().getItemCount() == 0);

        byNotice.filter("");
        TestSupport.waitFor(() -> list.recyclerView.getAdapter().getItemCount() != 0);
        // Clearing the filter must rebuild from data that no longer holds N1002, so two rows
        // remain and N1001 comes first.
        assertEquals(2, list.recyclerView.getAdapter().getItemCount());
        assertEquals("N1001", TestSupport.text(row(list.recyclerView, 0), R.id.tvNoticeNumber));
    }

    @Test
    public void refusedPaymentLeavesTheRow() throws Exception {
        TestSupport.logIn();
        ChallanListWithTokenActivity list = list("with_token", "GJ01AB1234", ChallanListWithTokenActivity.class);
        // another device pays N1001 first, so the server refuses this payment
        TestSupport.api().payMultipleBody(null, new PayRequestStringText("[{\"notice_number\":\"N1001\"}]")).execute();

        // The refused payment closes the dialog but keeps all three rows, stores no receipt and
        // starts no print service.
        Dialog dialog = pay(list.recyclerView, 0, "9898989898");
        TestSupport.waitFor(() -> !dialog.isShowing());
        assertEquals(3, list.recyclerView.getAdapter().getItemCount());
        assertTrue(new PrintDataDAO(E_ChallanApp.getAppInstance().getDatabaseHelper()).getAll().isEmpty());
        assertNull(shadowOf(list).getNextStartedService());
    }

    @Test
    public void multiSelectTakesUnpaidRowsAndCountsThem() throws Exception {
        TestSupport.logIn();
        ChallanListWithTokenActivity list = list("with_token", "GJ01AB1234", ChallanListWithTokenActivity.class);
        // A held touch on row 0 starts the selection with one row, and the action mode's title
        // shows the count. A tap on the paid row 2 changes nothing. Two taps on row 1 add it and
        // then remove it. Removing the last row closes the action mode and ends multi-select.
        touch(list.recyclerView, 0, 1000);
        assertEquals("1", list.actionMode.getTitle().toString());
        touch(list.recyclerView, 2, 0);
        assertEquals("1", list.actionMode.getTitle().toString());
        touch(list.recyclerView, 1, 0);
        assertEquals("2", list.actionMode.getTitle().toString());
        touch(list.recyclerView, 1, 0);
        assertEquals("1", list.actionMode.getTitle().toString());
        touch(list.recyclerView, 0, 0);
        assertNull(list.actionMode);
        assertFalse(list.isMultiSelect);
    }

    /** The action mode's Pay, then the mobile number dialog's OK; waits for the answer. */
    static void paySelected(ChallanListWithTokenActivity list) throws Exception {
        // performIdentifierAction runs the action mode's handler for the Pay item, as a tap on it
        // would.
        list.actionMode.getMenu().performIdentifierAction(R.id.action_pay, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtMobile)).setText("9898989898");
        dialog.findViewById(R.id.btnOk).performClick();
        // The action mode is closed once the reply is handled, so the test treats a null
        // actionMode as the end of the payment.
        TestSupport.waitFor(() -> list.actionMode == null);
    }

    @Test
    public void paySeveralInOneRequest() throws Exception {
        TestSupport.logIn();
        ChallanListWithTokenActivity list = list("with_token", "GJ01AB1234", ChallanListWithTokenActivity.class);
        touch(list.recyclerView, 0, 1000);
        touch(list.recyclerView, 1, 0);
        paySelected(list);

        // Both selected rows are paid together: one row remains, two receipts are stored, the
        // print service is started with payNow, and the server marks both notices paid.
        assertEquals(1, list.recyclerView.getAdapter().getItemCount());
        assertEquals(2, new PrintDataDAO(E_ChallanApp.getAppInstance().getDatabaseHelper()).getAll().size());
        assertEquals("payNow", shadowOf(list).getNextStartedService().getStringExtra("printingType"));
        assertEquals("1", paymentStatus("GJ01AB1234", "N1001"));
        assertEquals("1", paymentStatus("GJ01AB1234", "N1002"));
    }

    @Test
    public void aClosedSelectionIsNotPaidWithTheNextOne() throws Exception {
        TestSupport.logIn();
        ChallanListWithTokenActivity list = list("with_token", "GJ01AB1234", ChallanListWithTokenActivity.class);
        touch(list.recyclerView, 0, 1000);
        list.actionMode.finish(); // closed without paying, as Back does
        shadowOf(Looper.getMainLooper()).idle();
        touch(list.recyclerView, 1, 1000);
        paySelected(list);

        // Only N1002, selected after the first selection was closed, is paid. N1001 keeps status
        // "0", so ending the action mode must clear the earlier selection.
        assertEquals(2, list.recyclerView.getAdapter().getItemCount());
        assertEquals("0", paymentStatus("GJ01AB1234", "N1001"));
        assertEquals("1", paymentStatus("GJ01AB1234", "N1002"));
    }
}
