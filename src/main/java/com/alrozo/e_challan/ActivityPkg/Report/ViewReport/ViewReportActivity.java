/*
 * Lets the user pick a from and a to date, then fetches the payment report for that range and
 * lists it. Two DatePickerDialogs share Calendar fields that limit each other: a picked from date
 * becomes the to picker's lower bound, and a picked to date becomes the from picker's upper bound.
 * Each pick stores one string for display and one for the request. The report button checks both
 * date boxes, reads a login token from the local database and sends the request through Retrofit.
 * A successful reply either fills the RecyclerView through viewReportAdapter or clears it and
 * shows a no-report alert.
 */
package com.alrozo.e_challan.ActivityPkg.Report.ViewReport;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrozo.e_challan.APIModel.LoginResponse.LoginResponse;
import com.alrozo.e_challan.APIModel.ViewReportResponse.ViewReportRequestModel;
import com.alrozo.e_challan.APIModel.ViewReportResponse.ViewReportResponseModel;
import com.alrozo.e_challan.ActivityPkg.Report.ViewReport.Adapter.viewReportAdapter;
import com.alrozo.e_challan.E_ChallanApp;
import com.alrozo.e_challan.ORMLite.DataAccessObject.LoginDAO;
import com.alrozo.e_challan.R;
import com.alrozo.e_challan.RetrofitPkg.ApiFortiusStagingServer;
import com.alrozo.e_challan.RetrofitPkg.ApiInterface;
import com.alrozo.e_challan.StartUp.FixLabels;
import com.alrozo.e_challan.Utility.LionUtilities;

import java.text.ParseException;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ViewReportActivity extends AppCompatActivity {
    /**
     * activity and context both point to this instance; the anonymous listeners use activity
     * wherever dialogs need an Activity.
     */
    public ViewReportActivity activity;
    public viewReportAdapter mAdapter;
    public LinearLayout lFromDate, lToDate;
    public ImageButton imgFromDate, imgToDate;
    public Context context;
    public RecyclerView recycler_view_report;
    /**
     * fromMaxDate holds the chosen to date and caps the from picker, while toMinDate holds the
     * chosen from date and gives the to picker a lower limit.
     */
    Calendar fromDate, toDate, fromMinDate, fromMaxDate, toMinDate, toMaxDate;
    ProgressDialog progressDialog;
    /**
     * Each date is kept twice: the String fields in FixLabels.dateFormatIndia for the screen, and
     * the request fields in FixLabels.requestDateFormate for the API. Both stay null until a date
     * is picked.
     */
    public String fromDateString, toDateString, requestFromDate, requestToDate;
    private TextView txtFromDate, txtToDate;
    public Button btnReport;
    private DatePickerDialog fromDatePicker;
    private DatePickerDialog toDatePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_report);

        activity = this;
        context = this;

        txtFromDate = findViewById(R.id.txtFromDate);
        txtToDate = findViewById(R.id.txtToDate);
        lFromDate = findViewById(R.id.lFromDate);
        lToDate = findViewById(R.id.lToDate);
        imgFromDate = findViewById(R.id.imgFromDate);
        imgToDate = findViewById(R.id.imgToDate);
        btnReport = findViewById(R.id.btnReport);
        recycler_view_report = findViewById(R.id.recycler_view_report);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // The calendar icons forward their taps to the row layouts with callOnClick, so the icon
        // and the row open the same picker with the same limits.
        imgFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lFromDate.callOnClick();

            }
        });
        imgToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lToDate.callOnClick();

            }
        });

        //region Set Dates...
        lFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first open starts the picker on today; after a pick it reopens on the chosen
                // date.
                if (fromDate == null) {
                    fromDate = Calendar.getInstance();
                }
                fromDatePicker = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
                        // A fresh Calendar keeps the current time of day and replaces only year,
                        // month and day. The month is zero-based as the picker delivers it, so
                        // March 5 arrives as month 2, day 5.
                        fromDate = Calendar.getInstance();
                        fromDate.set(selectedYear, selectedMonth, selectedDay);

                        try {
                            fromDateString = LionUtilities.getStringFromDate(fromDate.getTime(), FixLabels.dateFormatIndia);
                            requestFromDate = LionUtilities.getStringFromDate(fromDate.getTime(), FixLabels.requestDateFormate);
                            txtFromDate.setText(fromDateString);
                            // toMinDate becomes the same object as fromDate, which tells the to
                            // picker to apply a lower limit from now on.
                            toMinDate = fromDate;
                            // While no to date exists, the to picker opens straight after the from
                            // pick so both dates are chosen in one pass; once a to date is set,
                            // changing the from date no longer reopens it.
                            if (fromMaxDate == null) {
                                lToDate.callOnClick();
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                    }
                }, fromDate.get(Calendar.YEAR), fromDate.get(Calendar.MONTH), fromDate.get(Calendar.DAY_OF_MONTH));
                fromDatePicker.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());//Disabling future date
                // A chosen to date replaces the today limit, so the from date cannot be set after
                // the to date.
                if (fromMaxDate != null) {
                    fromDatePicker.getDatePicker().setMaxDate(fromMaxDate.getTimeInMillis());
                }
                fromDatePicker.setTitle("Select From Date");
                fromDatePicker.show();
            }
        });
        lToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // fromDate is created here too, so that the to picker can start on today when it
                // is opened before any from pick.
                if (fromDate == null) {
                    fromDate = Calendar.getInstance();
                }
                // toDate is set only on the first open and a pick never changes it, so the to
                // picker's upper limit stays fixed at that moment.
                if (toDate == null) {
                    toDate = Calendar.getInstance();
                }

                toDatePicker = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
                        // The to pick goes into a local Calendar, not into toDate, and gets the
                        // current time of day like the from pick.
                        Calendar newDate = Calendar.getInstance();
                        newDate.set(selectedYear, selectedMonth, selectedDay);

                        try {
                            toDateString = LionUtilities.getStringFromDate(newDate.getTime(), FixLabels.dateFormatIndia);
                            requestToDate = LionUtilities.getStringFromDate(newDate.getTime(), FixLabels.requestDateFormate);
                            txtToDate.setText(toDateString);
                            // Storing the to date as fromMaxDate caps the next from picker and
                            // stops a later from pick from opening this picker again.
                            fromMaxDate = newDate;
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                    }
                }, fromDate.get(Calendar.YEAR), fromDate.get(Calendar.MONTH), fromDate.get(Calendar.DAY_OF_MONTH));
                // The picker starts on the from date's day, and its upper limit is the moment
                // toDate was first created.
                toDatePicker.getDatePicker().setMaxDate(toDate.getTimeInMillis());
                // After a from pick, toMinDate and fromDate are the same Calendar, so a from date
                // of the 10th makes every earlier day unselectable.
                if (toMinDate != null) {
                    toDatePicker.getDatePicker().setMinDate(fromDate.getTimeInMillis());
                }
                toDatePicker.setTitle("Select To Date");
                toDatePicker.show();
            }
        });
        //endregion Set Dates...

        btnReport.setOnClickListener(new View.OnClickListener() {
            // Without a stored login the request goes without a token, and the server refuses it.
            LoginResponse loginData = new LoginResponse();

            @Override
            public void onClick(View v) {
                // flag drops to 0 if either box is empty; both checks run, so both errors show at
                // once. The boxes are filled only by the pickers.
                int flag = 1;

                if (txtFromDate.getText().toString().length() == 0) {
                    txtFromDate.setError("Fill From Date!");
                    flag = 0;
                }
                if (txtToDate.getText().toString().length() == 0) {
                    txtToDate.setError("Fill To Date!");
                    flag = 0;
                }


                if (flag == 1) {
                    // An indeterminate dialog that cannot be cancelled covers the screen until one
                    // of the callbacks dismisses it.
                    progressDialog = ProgressDialog.show(activity, "", "", true, false);
                    // The login row is read again from the local database on every tap that passes
                    // the checks.
                    LoginDAO loginDAO = new LoginDAO(E_ChallanApp.getAppInstance().getDatabaseHelper());

                    try {
                        // The first stored login row supplies the token. If the table is empty,
                        // loginData keeps its previous value, an empty login on the first tap.
                        if (loginDAO.getAll().size() > 0) {
                            loginData = loginDAO.getAll().get(0);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The request carries the request-format strings, not the ones shown on
                    // screen.
                    ViewReportRequestModel viewReportRequestModel = new ViewReportRequestModel();
                    viewReportRequestModel.start_date = requestFromDate;
                    viewReportRequestModel.end_date = requestToDate;
                    // Builds a Retrofit client for FixLabels.Server and sends the stored token
                    // together with the date model.
                    ApiInterface apiInterface = ApiFortiusStagingServer.getClient(FixLabels.Server).create(ApiInterface.class);
                    // enqueue runs the call in the background and Retrofit delivers the callback
                    // on the main thread, so the callbacks can touch views directly.
                    apiInterface.viewReport(loginData.token, viewReportRequestModel)
                            .enqueue(new Callback<ViewReportResponseModel>() {
                                @Override
                                public void onResponse(Call<ViewReportResponseModel> call, Response<ViewReportResponseModel> response) {
                                    // The dialog closes first, whatever the body turns out to
                                    // hold.
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                    // Only a non-null body whose status is true goes on to show
                                    // rows or the no-report alert.
                                    if (response.body() != null) {
                                        if (response.body().status) {
                                            if (response.body().viewPaymentDetails.size() > 0) {
                                                // Each successful search sets a new adapter and
                                                // layout manager, replacing any rows from an earlier
                                                // search.
                                                mAdapter = new viewReportAdapter(activity, response.body().viewPaymentDetails);

                                                LinearLayoutManager mLayoutManager = new LinearLayoutManager(ViewReportActivity.this.getApplicationContext());
                                                recycler_view_report.setLayoutManager(mLayoutManager);
                                                recycler_view_report.setItemAnimator(new DefaultItemAnimator());
                                                recycler_view_report.setAdapter(mAdapter);
                                            } else {
                                                // The rows of an earlier report go with it.
                                                recycler_view_report.setAdapter(null);
                                                AlertDialog alertDialog = new AlertDialog.Builder(activity)
                                                        .setTitle("E-Challan Payment - Ahmedabad Traffic Police").setCancelable(false)
                                                        .setMessage("No Report Found.")
                                                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.dismiss();
                                                            }
                                                        })
                                                        .setIcon(android.R.drawable.ic_dialog_alert)
                                                        .create();
                                                // Cancelling is turned off on both the builder and
                                                // the dialog, and outside touches are ignored, so
                                                // only the OK button closes the alert.
                                                alertDialog.setCanceledOnTouchOutside(false);
                                                alertDialog.setCancelable(false);
                                                alertDialog.show();
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Call<ViewReportResponseModel> call, Throwable t) {
                                    // On a network failure the progress dialog is dismissed and the
                                    // failure shown.
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                    // The toast shows the throwable's own message as it is.
                                    Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            });
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // android.R.id.home is the up arrow enabled in onCreate. It acts as the back button, and
        // returning true marks the item as handled.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
