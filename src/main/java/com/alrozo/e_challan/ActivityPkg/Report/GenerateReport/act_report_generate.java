/*
 * Lets the user pick a from and to date and asks the server for a report over that range. The two
 * date pickers depend on each other. Choosing a from date sets toMinDate and, until a to date has
 * been chosen, opens the to picker at once. Choosing a to date sets fromMaxDate, which caps later
 * from pickers. Each choice stores a display string, shown in its text view, and a request-format
 * string kept for the API call. The report button checks that both text views are filled, reads
 * the first stored login for its token, and sends the range through Retrofit. A true Status with a
 * URL opens that URL in another app, and a false Status shows "No Report Found.".
 */
package com.alrozo.e_challan.ActivityPkg.Report.GenerateReport;

import android.app.DatePickerDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.alrozo.e_challan.APIModel.LoginResponse.LoginResponse;
import com.alrozo.e_challan.APIModel.ReportGenerate.GetReportRequestModel;
import com.alrozo.e_challan.APIModel.ReportGenerate.GetReportResponseModel;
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

public class act_report_generate extends AppCompatActivity {
    /**
     * Holds this activity so the anonymous listeners can pass it where an Activity or Context is
     * needed.
     */
    public act_report_generate activity;
    public Context context;
    public LinearLayout lFromDate, lToDate;
    public ImageButton imgFromDate, imgToDate;
    public Button btnReport;

    /**
     * fromDate seeds both pickers. toDate caps the to picker. fromMaxDate and toMinDate are set by
     * the picker callbacks to link the two ends of the range.
     */
    Calendar fromDate,toDate,fromMinDate,fromMaxDate,toMinDate,toMaxDate;

    private TextView txtFromDate,txtToDate;
    private DatePickerDialog fromDatePicker,toDatePicker;
    /**
     * The display strings use the India format for the text views; the request strings use the
     * request format and go into the API model. All four are null until a date is chosen.
     */
    public String fromDateString,toDateString,requestFromDate,requestToDate;
    ProgressDialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_report_generate);

        activity = this;
        context = this;

        txtFromDate = findViewById(R.id.txtFromDate);
        txtToDate = findViewById(R.id.txtToDate);

        lFromDate = findViewById(R.id.lFromDate);
        lToDate = findViewById(R.id.lToDate);

        imgFromDate = findViewById(R.id.imgFromDate);
        imgToDate = findViewById(R.id.imgToDate);

        btnReport = findViewById(R.id.btnReport);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }


        // Both image buttons forward to their layout's click handler, so tapping the icon or the
        // row opens the same picker.
        imgFromDate.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                lFromDate.callOnClick();
            }
        });

        imgToDate.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                lToDate.callOnClick();
            }
        });



        lFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                //check fromdate date existence
                if(fromDate==null)
                {
                    fromDate = Calendar.getInstance();
                }

                fromDatePicker = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day)
                    {

                        // A fresh instance is made on each pick, so the calendar that toMinDate
                        // pointed to earlier is replaced rather than changed in place.
                        fromDate = Calendar.getInstance();
                        fromDate.set(year,month,day);

                        try {
                            // If formatting throws, the error is only printed and the label and
                            // request string keep their old values.
                            fromDateString = LionUtilities.getStringFromDate(fromDate.getTime(), FixLabels.dateFormatIndia);

                            requestFromDate = LionUtilities.getStringFromDate(fromDate.getTime(), FixLabels.requestDateFormate);

                            txtFromDate.setText(fromDateString);


                            // toMinDate is only checked for null later; the actual lower bound
                            // comes from fromDate, which this points to.
                            toMinDate=fromDate;

                            // fromMaxDate is set only when a to date is chosen, so this step opens
                            // the to picker right after the first from date and not after later
                            // edits.
                            if(fromMaxDate == null)
                            {
                                lToDate.callOnClick();
                            }

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }


                    }
                }, fromDate.get(Calendar.YEAR), fromDate.get(Calendar.MONTH), fromDate.get(Calendar.DATE));

                // By default a from date cannot be later than now; once a to date exists, the next
                // line narrows this, for example to the 10th if the 10th was chosen as the to
                // date.
                fromDatePicker.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());

                if(fromMaxDate != null)
                {
                    fromDatePicker.getDatePicker().setMaxDate(fromMaxDate.getTimeInMillis());
                }

                fromDatePicker.setTitle("Select From Date");
                fromDatePicker.show();
            }

        });

        lToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                //check fromdate date existence
                if(fromDate==null)
                {
                    // The to picker opens at the from date, so after choosing 5 March it starts on
                    // 5 March.
                    fromDate = Calendar.getInstance();
                }
                //check to date date existence
                if(toDate==null)
                {
                    // toDate is assigned only here, so the to picker's upper bound is the moment
                    // it was first opened in this activity.
                    toDate = Calendar.getInstance();
                }

                toDatePicker = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener()
                {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {

                        final Calendar d1 = Calendar.getInstance();
                        d1.set(year, month, day);

                        try {
                            toDateString = LionUtilities.getStringFromDate(d1.getTime(), FixLabels.dateFormatIndia);
                            requestToDate = LionUtilities.getStringFromDate(d1.getTime(), FixLabels.requestDateFormate);

                            txtToDate.setText(toDateString);
                            // Caps future from pickers at this to date.
                            fromMaxDate=d1;

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                    }
                }, fromDate.get(Calendar.YEAR), fromDate.get(Calendar.MONTH), fromDate.get(Calendar.DATE));

                toDatePicker.getDatePicker().setMaxDate(toDate.getTimeInMillis());

                // toMinDate is only set from fromDate, so once a from date is chosen the to picker
                // cannot go earlier than it; before that, no lower bound is applied.
                if(toMinDate != null)
                {
                    toDatePicker.getDatePicker().setMinDate(fromDate.getTimeInMillis());
                }

                toDatePicker.setTitle("Select To Date");
                toDatePicker.show();
            }
        });

        btnReport.setOnClickListener(new View.OnClickListener() {
            // Without a stored login the request goes without a token, and the server refuses it.
            private LoginResponse loginData = new LoginResponse();

            @Override
            public void onClick(View view) {
                // validate ends as 1 only when both text views hold text; each empty one gets an
                // error marker.
                int validate = 0;

                //if user has not selected from date
                if (txtFromDate.getText().toString().length() == 0) {
                    txtFromDate.setError("Fill From Date!");
                    validate = 0;
                } else {
                    validate =1;
                }
                //if user has not selected To date
                if (txtToDate.getText().toString().length() == 0) {
                    txtToDate.setError("Fill To Date!");
                    validate = 0;
                }


                if(validate == 1) {

                    // Shown before the asynchronous call; both Retrofit callbacks dismiss it.
                    progressDialog = ProgressDialog.show(activity, "", "", true, false);

                    // The first stored login row supplies the token; if the query throws or
                    // returns no rows, loginData keeps its default instance.
                    LoginDAO loginDAO = new LoginDAO(E_ChallanApp.getAppInstance().getDatabaseHelper());
                    try {
                        if (loginDAO.getAll().size() > 0)
                            loginData = loginDAO.getAll().get(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    GetReportRequestModel reqModel = new GetReportRequestModel();

                    // The text views are filled only after these strings have been formatted, so
                    // passing validation means both are set.
                    reqModel.start_date = requestFromDate;
                    reqModel.end_date = requestToDate;

                    // The call is queued and its callbacks run later, on the main thread, where
                    // they can touch the dialogs and views.
                    ApiFortiusStagingServer.getClient(FixLabels.Server).create(ApiInterface.class).getReport(loginData.token, reqModel).enqueue(new Callback<GetReportResponseModel>() {
                        @Override
                        public void onResponse(Call<GetReportResponseModel> call, Response<GetReportResponseModel> response) {

                            if (progressDialog != null)
                                progressDialog.dismiss();

                            // A null body leads to no message beyond closing the progress dialog.
                            if (response.body() != null) {
                                if (response.body().Status == true) {
                                    // A true Status with an empty Url also shows nothing.
                                    if(!TextUtils.isEmpty(response.body().Url)){

                                        DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
                                        Uri Download_Uri = Uri.parse(response.body().Url);
                                        DownloadManager.Request request = new DownloadManager.Request(Download_Uri);
                                        request.setDescription("Downloading a file");

                                        // When no app can handle the URL, the user is told so.
                                        Intent intentUrl = new Intent(Intent.ACTION_VIEW,Download_Uri);
                                        try {
                                            // Hands the report URL to whichever installed app
                                            // handles the view intent.
                                            activity.startActivity(intentUrl);
                                        } catch (ActivityNotFoundException e) {
                                            Toast.makeText(activity, "No app can open the report.", Toast.LENGTH_SHORT).show();

                                        }


                                    }

                                } else {

                                    // A false Status from the server means no report exists for
                                    // the chosen range.
                                    AlertDialog dialog = new AlertDialog.Builder(activity)
                                            .setTitle("E-Challan Payment - Ahmedabad Traffic Police")
                                            .setCancelable(false)
                                            .setMessage("No Report Found.")
                                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            })
                                            .setIcon(android.R.drawable.ic_dialog_alert)
                                            .create();

                                    dialog.setCanceledOnTouchOutside(false);
                                    dialog.setCancelable(false);
                                    dialog.show();
                                }
                            }

                        }

                        @Override
                        public void onFailure(Call<GetReportResponseModel> call, Throwable t) {

                            // On failure the progress dialog is closed and the failure shown.
                            if (progressDialog != null)
                                progressDialog.dismiss();
                            // Shows the failure's message text briefly.
                            Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();

                        }
                    });


                }
            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow acts like the back button and closes this screen.
        switch(item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
