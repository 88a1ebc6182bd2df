/*
 * Shows the challans found for a vehicle from search results handed over by the previous screen.
 * onCreate binds the views, reads the json_data and vehicleNo extras and loads the first stored
 * login row. It then parses the JSON into GetSearchUnpaidResponse and rewrites each challan date
 * before the list reaches ChallanWithOutTokenAdapter. An empty result swaps the list area for the
 * empty-state panel and shows a dialog that only OK can close. Every menu item and the panel's
 * button just go back.
 */
package com.alrozo.e_challan.ActivityPkg.Challan.WithOutToken;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrozo.e_challan.APIModel.GetPayChallan.GetSearchUnpaidResponse;
import com.alrozo.e_challan.APIModel.LoginResponse.LoginResponse;
import com.alrozo.e_challan.APIModel.UnpaidResponse.PaidResponseData;
import com.alrozo.e_challan.ActivityPkg.AddNewChallan.AddNewChallanActivity;
import com.alrozo.e_challan.ActivityPkg.Challan.WithOutToken.adapter.ChallanWithOutTokenAdapter;
import com.alrozo.e_challan.E_ChallanApp;
import com.alrozo.e_challan.ORMLite.DataAccessObject.LoginDAO;
import com.alrozo.e_challan.R;
import com.alrozo.e_challan.RetrofitPkg.ApiFortiusStagingServer;
import com.alrozo.e_challan.RetrofitPkg.ApiInterface;
import com.alrozo.e_challan.StartUp.FixLabels;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ChallanListWithOutTokenActivity extends AppCompatActivity {
    public Context context;
    public ChallanListWithOutTokenActivity activity;
    public ApiInterface apiService;
    public String vehicleNo;
    public Intent getIntentData;
    public LoginDAO loginDAO;
    public LoginResponse loginData;
    public String json_data;
    public RecyclerView recyclerView;
    public TextView txtVehicleNumber;
    public RelativeLayout rlNewEntry, rlMain;
    public Button btnAddVehicle;
    public FloatingActionButton fabAdd;
    public List<PaidResponseData> paidResponseDataListForRequestList;
    public List<PaidResponseData> challanList = new ArrayList<>();


    private ChallanWithOutTokenAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challan_list_with_token);
        activity = this;
        context = this;
        // getSupportActionBar returns null when the theme has no action bar, hence the check
        // before enabling the up arrow that onOptionsItemSelected handles.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // A blank LoginResponse keeps loginData non-null when no login row is stored or the read
        // fails.
        loginData = new LoginResponse();
        txtVehicleNumber = findViewById(R.id.txtVehicleNumber);
        recyclerView = findViewById(R.id.recycler_view);
        rlNewEntry = findViewById(R.id.rlNewEntry);
        rlMain = findViewById(R.id.rlMain);
        btnAddVehicle = findViewById(R.id.btnAddVehicle);
        fabAdd = findViewById(R.id.fabAdd);

        // The empty-state panel starts hidden; the parse below decides which of it and rlMain is
        // shown.
        rlNewEntry.setVisibility(View.GONE);


        getIntentData = getIntent();
        json_data = getIntentData.getStringExtra("json_data");
        vehicleNo = getIntentData.getStringExtra("vehicleNo");


        // Fresh empty lists, so the adapter still gets a non-null list if the JSON cannot be
        // parsed.
        challanList = new ArrayList<>();
        paidResponseDataListForRequestList = new ArrayList<>();

        loginDAO = new LoginDAO(E_ChallanApp.getAppInstance().getDatabaseHelper());
        try {
            // Only the first stored login row is used.
            if (loginDAO.getAll().size() > 0) {
                loginData = loginDAO.getAll().get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        txtVehicleNumber.setText(vehicleNo);

        // The empty-state button just returns to the previous screen.
        btnAddVehicle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Starts a new challan entry with no extras.
        fabAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(activity, AddNewChallanActivity.class);
                startActivity(i);
            }
        });

        apiService = ApiFortiusStagingServer.getClient(FixLabels.Server).create(ApiInterface.class);

        // Any failure here is only logged. With null json_data, Gson returns null and obj.data
        // throws, leaving an empty list and rlNewEntry hidden. A bad date stops the loop with
        // earlier entries already rewritten and later ones left as received, since challanList is
        // already obj.data.
        try {
            GetSearchUnpaidResponse obj = new Gson().fromJson(json_data, GetSearchUnpaidResponse.class);
            if (obj.data.size() > 0) {
                challanList = obj.data;

                // reformat each challan date in the form the adapter parses, e.g. 2021-09-22 18:15:00
                for (PaidResponseData tmpPaidDate : challanList) {
                    // Parses with FixLabels.serverDateFormat in English, so month or day names are
                    // read the same whatever the device locale is.
                    Date transactionDate = getDateFromString(tmpPaidDate.challanDate, FixLabels.serverDateFormat);
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(transactionDate);
                    tmpPaidDate.challanDate = getStringFromDate(cal.getTime(), "yyyy-MM-dd HH:mm:ss");
                }

                rlNewEntry.setVisibility(View.GONE);
                rlMain.setVisibility(View.VISIBLE);
            } else {
                rlNewEntry.setVisibility(View.VISIBLE);
                rlMain.setVisibility(View.GONE);

                // Cannot be dismissed by back or an outside touch; OK just closes it, leaving the
                // empty-state panel whose button goes back.
                AlertDialog noChallanDialog = new AlertDialog.Builder(activity).
                        setTitle("E-Challan Payment - Ahmedabad Traffic Police").setCancelable(false)
                        .setMessage("No Challan Found.").
                                setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                        .setIcon(android.R.drawable.ic_dialog_alert).create();
                noChallanDialog.setCanceledOnTouchOutside(false);
                noChallanDialog.setCancelable(false);
                noChallanDialog.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Built after the try so the list is set up on every path; the adapter receives the same
        // list object, including any rewritten dates.
        mAdapter = new ChallanWithOutTokenAdapter(activity, challanList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

    }

    /**
     * Builds a new English-locale formatter per call and throws ParseException when the text does
     * not fit the pattern.
     */
    public Date getDateFromString(String dateString, String currentFormat) throws ParseException {
        return new SimpleDateFormat(currentFormat, Locale.ENGLISH).parse(dateString);
    }

    /**
     * Formats in the device's default locale. The Calendar round trip yields the same instant, so
     * the result depends only on the date and pattern; with "yyyy-MM-dd", 5 March 2021 gives
     * 2021-03-05.
     */
    public static String getStringFromDate(Date date, String currentFormat) throws ParseException {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        SimpleDateFormat dateFormat = new SimpleDateFormat(currentFormat);
        return dateFormat.format(cal.getTime());
    }

    /**
     * Every menu item, including the up arrow, goes back; returning true marks the selection as
     * handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        onBackPressed();
        return true;
    }
}
