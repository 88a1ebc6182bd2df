/*
 * Shows the challans for one vehicle, parsed from the "json_data" intent extra, and lets the user
 * pay several unpaid ones in one request. A long press starts a contextual action mode run by this
 * activity. Taps then toggle rows through multiSelect, which keeps selectedIds and
 * paidResponseDataListForRequestList in step. The pay action asks for a mobile number and posts
 * every selected challan in one call. Each challan the server marks as paid is saved to the local
 * print table and dropped from challanList, the print service is started, and ending the action
 * mode clears both selection lists.
 */
package com.alrozo.e_challan.ActivityPkg.Challan.WithToken;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrozo.e_challan.APIModel.AddNewChallanRequest.AddNewChallanDCMRequest;
import com.alrozo.e_challan.APIModel.GetPayChallan.GetSearchUnpaidResponse;
import com.alrozo.e_challan.APIModel.LoginResponse.LoginResponse;
import com.alrozo.e_challan.APIModel.PaymentDetails.PayDetails.PayDetailsRequest;
import com.alrozo.e_challan.APIModel.PaymentDetails.PayDetails.PayDetailsResponse;
import com.alrozo.e_challan.APIModel.PaymentDetails.PayDetails.PayRequestStringText;
import com.alrozo.e_challan.APIModel.UnpaidResponse.PaidResponseData;
import com.alrozo.e_challan.ActivityPkg.AddNewChallan.AddNewChallanMultipleSelectActivity;
import com.alrozo.e_challan.ActivityPkg.Challan.ClickListener.RecyclerItemClickListener;
import com.alrozo.e_challan.ActivityPkg.Challan.WithToken.adapter.ChallanWithTokenAdapter;
import com.alrozo.e_challan.ActivityPkg.Print.BroadcastReceiver.PrintBroadcastReceiver;
import com.alrozo.e_challan.E_ChallanApp;
import com.alrozo.e_challan.ORMLite.DataAccessObject.LoginDAO;
import com.alrozo.e_challan.ORMLite.DataAccessObject.PrintDataDAO;
import com.alrozo.e_challan.R;
import com.alrozo.e_challan.RetrofitPkg.ApiClient;
import com.alrozo.e_challan.RetrofitPkg.ApiFortiusStagingServer;
import com.alrozo.e_challan.RetrofitPkg.ApiInterface;
import com.alrozo.e_challan.StartUp.FixLabels;
import com.alrozo.e_challan.Utility.LionUtilities;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own ActionMode.Callback, so startActionMode(activity) routes the contextual
 * bar's create, click and destroy events to the methods below.
 */
public class ChallanListWithTokenActivity  extends AppCompatActivity implements ActionMode.Callback {

    public Context context;
    public ChallanListWithTokenActivity activity;
    public Button btnAddVehicle;
    public RecyclerView recyclerView;
    public Intent getIntentData;
    /**
     * Replaced twice in onCreate: first by a fresh empty list, then by the parsed server data if
     * any exists.
     */
    public List<PaidResponseData> challanList = new ArrayList<>();
    private ChallanWithTokenAdapter mAdapter;
    /**
     * The selected challan objects themselves, added and removed together with their ids in
     * selectedIds; the payment request is built only from this list.
     */
    public List<PaidResponseData> paidResponseDataListForRequestList;
    public ApiInterface apiService;
    public String json_data;
    public RelativeLayout rlNewEntry;
    public RelativeLayout rlMain;
    /**
     * Starts as an empty LoginResponse, so reads of username, token or mobile_no give null fields
     * rather than failing on a null object when no login row is stored.
     */
    public LoginResponse loginData;
    public String vehicleNo;


    public PrintDataDAO printDataDAO;
    /**
     * True from the first long press until onDestroyActionMode runs; while it is false, plain taps
     * on rows do nothing.
     */
    public boolean isMultiSelect = false;
    public LoginDAO loginDAO;
    public String totalAmountStr;
    public TextView txtVehicleNumber;
    /**
     * Non-null only while the contextual bar is shown; multiSelect ignores every toggle while it
     * is null.
     */
    public ActionMode actionMode;
    /**
     * Holds the challanId of each selected row and is handed to the adapter after every change.
     */
    public List<String> selectedIds = new ArrayList<>();
    public FloatingActionButton fabAdd;
    private ProgressDialog progressDialog;
    /**
     * A new receiver is built on each onStart and released on the matching onStop.
     */
    public PrintBroadcastReceiver myReceiver;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challan_list_with_token);
        activity=this;
        context=activity;

        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The default object keeps the later payment code working even if reading the login table
        // fails.
        loginData = new LoginResponse();
        txtVehicleNumber=findViewById(R.id.txtVehicleNumber);
        recyclerView = findViewById(R.id.recycler_view);
        rlNewEntry=findViewById(R.id.rlNewEntry);
        rlMain=findViewById(R.id.rlMain);
        btnAddVehicle=findViewById(R.id.btnAddVehicle);
        fabAdd=findViewById(R.id.fabAdd);
        rlNewEntry.setVisibility(View.GONE);
        getIntentData=getIntent();
        json_data = getIntentData.getStringExtra("json_data");
        vehicleNo= getIntentData.getStringExtra("vehicleNo");
        challanList=new ArrayList<PaidResponseData>();
        paidResponseDataListForRequestList=new ArrayList<>();
        loginDAO = new LoginDAO(E_ChallanApp.getAppInstance().getDatabaseHelper());
        printDataDAO = new PrintDataDAO(E_ChallanApp.getAppInstance().getDatabaseHelper());
        try {
            // Only the first stored login row is used.
            if (loginDAO.getAll().size() > 0) {
                loginData = loginDAO.getAll().get(0);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        txtVehicleNumber.setText(vehicleNo);
        btnAddVehicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This button only leaves the screen; it does not open an entry form.
                onBackPressed();
            }
        });

        fabAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The floating button opens the manual multi-offence entry screen for the same
                // vehicle number.
                Intent intent=new Intent(activity,AddNewChallanMultipleSelectActivity.class);
                intent.putExtra("vehicleNo",vehicleNo);
                startActivity(intent);
            }
        });

        apiService = ApiFortiusStagingServer.getClient(FixLabels.Server).create(ApiInterface.class);

        try {
            Gson gson = new Gson();
            // A missing extra makes Gson return null, and fixAllData.data then throws; that and
            // any ParseException are caught below, so no dialog appears. A bad date partway
            // through leaves challanList assigned, with only the earlier rows reformatted.
            GetSearchUnpaidResponse fixAllData = gson.fromJson(json_data, GetSearchUnpaidResponse.class);
            if (fixAllData.data.size() > 0) {
                challanList = fixAllData.data;
                for (PaidResponseData paidResponseDataForDate : challanList) {
                    // Parsing uses the shared server format, so every challanDate must match it or
                    // the whole loop stops at that row.
                    Date dateTxnDate = getDateFromString(paidResponseDataForDate.challanDate, FixLabels.serverDateFormat);
                    Calendar calendarTxnDate = Calendar.getInstance();
                    calendarTxnDate.setTime(dateTxnDate);
                    // challanDate is overwritten in place with the form the adapter parses. Every
                    // later use, both the payment request and the stored print row, sends this
                    // form rather than the server's original.
                    paidResponseDataForDate.challanDate = getStringFromDate(calendarTxnDate.getTime(), "yyyy-MM-dd HH:mm:ss");
                }
                rlNewEntry.setVisibility(View.GONE);
                rlMain.setVisibility(View.VISIBLE);
            }
            else {
                // An empty result swaps the list layout for the new-entry layout and shows an
                // alert.
                rlNewEntry.setVisibility(View.VISIBLE);
                rlMain.setVisibility(View.GONE);
                AlertDialog dialog = new AlertDialog.Builder(activity)
                        .setTitle("E-Challan Payment - Ahmedabad Traffic Police")

                        .setCancelable(false)
                        .setMessage("No Challan Found.")
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .create();
                // Both flags are off, so the dialog cannot be dismissed by back or an outside
                // touch; only the OK button closes it.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();

            }

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }


        // The adapter gets challanList as it stands after parsing, which is an empty list if
        // parsing failed.
        mAdapter = new ChallanWithTokenAdapter(activity, challanList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        // A plain tap toggles a row only during multi-select; a long press always toggles and also
        // starts multi-select when needed.
        recyclerView.addOnItemTouchListener(new  RecyclerItemClickListener (activity, recyclerView, new  RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (isMultiSelect)
                    multiSelect(position);
            }

            @Override
            public void onItemLongClick(View view, int position) {
                if (!isMultiSelect) {
                    // The first long press starts a fresh selection, then falls through to
                    // multiSelect so the pressed row becomes the first selected one.
                    selectedIds = new ArrayList<String>();
                    isMultiSelect = true;

                    // The null check stops a second action mode from starting over one that is
                    // still open.
                    if (actionMode == null) {
                        actionMode = startActionMode(activity); //show ActionMode.
                    }
                }
                multiSelect(position);
            }
        }));

    }
    /**
     * Toggles the row at position; a null item or a closed action mode leaves everything
     * unchanged. For example, a long press on an unpaid row A sets the title to "1". A second tap
     * on A removes it, the count falls to 0, and the bar is finished, which triggers
     * onDestroyActionMode. A long press on a paid row adds nothing, so the bar closes at once.
     */
    public void multiSelect(int position) {
        PaidResponseData data = mAdapter.getItem(position);
        if (data != null) {
            if (actionMode != null) {
                // Membership is decided by challanId, and the matching object is removed from the
                // request list at the same time so the two lists never diverge.
                if (selectedIds.contains(data.challanId)) {
                    paidResponseDataListForRequestList.remove(data);
                    selectedIds.remove(data.challanId);
                }
                else {
                    // only unpaid challans can be selected
                    if (data.payment_status.equalsIgnoreCase("0")) {
                        selectedIds.add(data.challanId);
                        paidResponseDataListForRequestList.add(data);
                    }
                }
                if (selectedIds.size() > 0)
                    actionMode.setTitle(String.valueOf(selectedIds.size())); //show selected item count on action mode.
                else {
                    actionMode.setTitle(""); //remove item count from action mode.
                    actionMode.finish(); //hide action mode.
                }
                // The adapter receives the current selection after every toggle, including the one
                // that empties it.
                mAdapter.setSelectedIds(selectedIds);
            }
        }
    }


    /**
     * The English locale makes parsing independent of the device language; a mismatch throws
     * ParseException to the caller.
     */
    public Date getDateFromString(String date, String dateFormat) throws ParseException{
        SimpleDateFormat format = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
        return  format.parse(date);
    }
    /**
     * The Calendar round trip keeps the same instant; formatting uses the device's default locale,
     * unlike the parser above.
     */
    public static String getStringFromDate(Date date, String dateFormat) throws ParseException {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        return sdf.format(cal.getTime());
    }

    /**
     * Every options item, which here includes the Up arrow enabled in onCreate, is treated as back
     * navigation.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MenuInflater menuInflater = mode.getMenuInflater();
        menuInflater.inflate(R.menu.pay_now_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false tells the system that nothing in the menu changed.
        return false;
    }

    @Override
    public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {

        int id = item.getItemId();

        // The pay item only builds and shows the mobile-number dialog; the selection is read
        // later, when OK is pressed, so it reflects any changes made meanwhile.
        if (id == R.id.action_pay) {

                LayoutInflater inflater = LayoutInflater.from(activity);
                View mobileView = inflater.inflate(R.layout.mobile_insert_dialog, null);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

                final  AlertDialog mobileDialog = alertDialogBuilder.create();
                mobileDialog.setView(mobileView);

                final EditText edtMobile = mobileView
                        .findViewById(R.id.edtMobile);

                mobileView.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // An empty field shows an inline error and keeps the dialog open; no other
                        // check is made on the number.
                        if(edtMobile.getText().toString().length()==0){
                            edtMobile.setError("Enter Mobile Number");
                            return;
                        }
                        try {
                            List<PayDetailsRequest> requestList = new ArrayList<>();
                            Date dt=new Date();
                            // The capital HH gives the 24-hour clock, so 2 PM is written as 14.
                            String txnDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(dt);
                            // Each selected challan becomes one request entry. All entries share
                            // the same typed mobile number, the same username and one transaction
                            // time, on the 24-hour clock.
                            for (PaidResponseData data : paidResponseDataListForRequestList) {
                                PayDetailsRequest payDetailsRequest = new PayDetailsRequest();
                                payDetailsRequest.challanId = data.challanId;
                                payDetailsRequest.challanDate = data.challanDate;
                                payDetailsRequest.noticeNumber = data.noticeNo;
                                payDetailsRequest.username = loginData.username;
                                payDetailsRequest.status = data.status;
                                payDetailsRequest.amount = data.amount;
                                payDetailsRequest.violationType = data.violationType;
                                payDetailsRequest.place = data.placeOfViolation;
                                payDetailsRequest.mobileNo=edtMobile.getText().toString();
                                payDetailsRequest.vehicleNumber = data.vehicleNo;
                                payDetailsRequest.address = data.address;
                                payDetailsRequest.ownerName = data.ownerName;
                                payDetailsRequest.recivedDateAmount = txnDate;
                                requestList.add(payDetailsRequest);
                            }
                            Gson gson = new Gson();
                            PayRequestStringText payRequestStringText = new PayRequestStringText();
                            // The whole request list is turned into one JSON string and carried
                            // inside the json field of the body object, not sent as a JSON array
                            // body.
                            payRequestStringText.json = gson.toJson(requestList);
                            // The progress dialog is indeterminate, and the final false makes it
                            // non-cancelable, so only the callbacks below close it.
                            progressDialog =
                                    ProgressDialog.show(activity, "", "loading...", true, false);
                            // The payment call builds its own client for FixLabels.Server and
                            // sends the stored login token with the request.
                            ApiInterface apiServiceOffline = ApiClient.getClient(FixLabels.Server).create(ApiInterface.class);
                            Call<List<PayDetailsResponse>> callPayDetailsMultipleNew = apiServiceOffline.payMultipleBody(loginData.token, payRequestStringText);
                            // The call runs asynchronously, and Retrofit on Android delivers both
                            // callbacks on the main thread, so they can touch views directly.
                            callPayDetailsMultipleNew.enqueue(new Callback<List<PayDetailsResponse>>() {
                                @Override
                                public void onResponse(Call<List<PayDetailsResponse>> call, Response<List<PayDetailsResponse>> response) {
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                    // A null or empty body skips all matching, and only the mobile
                                    // dialog closes, so the action mode and the selection stay
                                    // open for another try.
                                    if (response.body() != null && response.body().size() > 0) {
                                        boolean stored = false;
                                        List<PayDetailsResponse> payDetailsResponses = response.body();
                                        // Only response items with success true are handled; each
                                        // one is matched to a challan by comparing noticeNo with
                                        // its noticeId.
                                        for (PayDetailsResponse item : payDetailsResponses) {
                                            if (item.success == true) {
                                                // store the paid challan for printing and drop it from the list
                                                for (PaidResponseData paidResponseData : challanList) {
                                                    // The break right after removing the match is
                                                    // required, because continuing the for-each over
                                                    // challanList after a removal would throw
                                                    // ConcurrentModificationException; it also limits
                                                    // each response item to its first matching challan.
                                                    if (paidResponseData.noticeNo.equals(item.noticeId)) {
                                                        Date dt=new Date();
                                                        // The receipt time uses the 12-hour clock with a
                                                        // marker, so 14:05:00 is written as "02:05:00 PM",
                                                        // unlike the 24-hour txnDate sent in the request.
                                                        String currentDate = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a").format(dt);
                                                        AddNewChallanDCMRequest addNewChallanDCMRequest = new AddNewChallanDCMRequest();
                                                        addNewChallanDCMRequest.challanId = paidResponseData.challanId;
                                                        addNewChallanDCMRequest.challanDate = paidResponseData.challanDate;
                                                        addNewChallanDCMRequest.noticeNumber = paidResponseData.noticeNo;
                                                        addNewChallanDCMRequest.status = paidResponseData.status;
                                                        addNewChallanDCMRequest.amount = paidResponseData.amount;
                                                        addNewChallanDCMRequest.violationArea = paidResponseData.violationType;
                                                        addNewChallanDCMRequest.place = paidResponseData.placeOfViolation;
                                                        addNewChallanDCMRequest.vehicleNumber = paidResponseData.vehicleNo;
                                                        addNewChallanDCMRequest.address = paidResponseData.address;
                                                        addNewChallanDCMRequest.ownerName = paidResponseData.ownerName;
                                                        addNewChallanDCMRequest.mobileNo=edtMobile.getText().toString();
                                                        addNewChallanDCMRequest.selectOffence = paidResponseData.violationType;
                                                        addNewChallanDCMRequest.username = loginData.username;
                                                        addNewChallanDCMRequest.userNumber = loginData.mobile_no;
                                                        addNewChallanDCMRequest.receivedDate =currentDate;
                                                        // The print row is saved before the challan is
                                                        // removed from challanList.
                                                        printDataDAO.create(addNewChallanDCMRequest);
                                                        stored = true;
                                                        challanList.remove(paidResponseData);
                                                        break;
                                                    }


                                                }
                                            }
                                        }
                                        // The stored receipts print when the print service answers.
                                        if (stored) {
                                            LionUtilities.startPrintService(activity, "payNow");
                                        }
                                        // Finishing the bar runs onDestroyActionMode, which clears
                                        // the selection. If actionMode is already null, the catch
                                        // closes the mobile and progress dialogs instead.
                                        try {
                                            actionMode.setTitle("");
                                            actionMode.finish();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            mobileDialog.dismiss();
                                            if (progressDialog != null) {
                                                progressDialog.dismiss();
                                            }
                                        }
                                    }
                                    // Reached for every response that is delivered, whatever its
                                    // body holds.
                                    mobileDialog.dismiss();
                                }

                                @Override
                                public void onFailure(Call<List<PayDetailsResponse>> call, Throwable t) {
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                    Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();
                                    mobileDialog.dismiss();
                                }
                            });
                        } catch (Exception ex) {
                            // Any exception while building the request is only printed, and the
                            // mobile dialog stays open.
                            ex.printStackTrace();
                        }

                    }
                });
                // Returning true marks the pay item as handled.
                mobileDialog.setTitle("Enter Mobile Number");
                mobileDialog.show();
                return true;

        }

        // No other contextual item is handled here.
        return false;
    }
    /**
     * The print service's "MY_ACTION" broadcast reaches the receiver while the list is visible.
     */
    @Override
    public void onStart() {
        myReceiver = new PrintBroadcastReceiver(activity);
        // The receiver listens only for the "MY_ACTION" broadcast, and only while the activity is
        // started.
        registerReceiver(myReceiver, new IntentFilter("MY_ACTION"));
        super.onStart();
    }

    @Override
    public void onStop() {
        // This unregistration pairs with the registration in onStart, so each receiver instance is
        // registered exactly once.
        unregisterReceiver(myReceiver);
        super.onStop();
    }

    /**
     * Called for every way the action mode ends: finish() at zero selections, finish() after a
     * payment response, or the system close. It resets the flags and both selection lists so the
     * next long press starts a new selection.
     */
    @Override
    public void onDestroyActionMode(ActionMode mode) {
        actionMode = null;
        isMultiSelect = false;
        selectedIds = new ArrayList<String>();
        paidResponseDataListForRequestList = new ArrayList<>();
        // The adapter also gets an empty list, so it no longer holds the ids of the closed
        // selection.
        mAdapter.setSelectedIds(new ArrayList<String>());
    }
}
