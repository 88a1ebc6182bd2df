/*
 * Searches a typed vehicle number for unpaid challans in one of two modes, set by the
 * "check_login_status" extra. In "with_token" mode the navigation drawer is open to use and the
 * search sends the token of the first stored login row. In any other mode the drawer is locked, a
 * back arrow is shown, and the search sends no token. Each search response has its fields trimmed
 * and is serialised with Gson. The JSON is passed as "json_data", with the searched number as
 * "vehicleNo", to the challan list screen for that mode. The progress dialog and response fields
 * are shared between a search call and its asynchronous callbacks.
 */
package com.alrozo.e_challan.ActivityPkg.VehicleSearch;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.alrozo.e_challan.APIModel.GetPayChallan.GetSearchUnpaidResponse;
import com.alrozo.e_challan.APIModel.LoginResponse.LoginResponse;
import com.alrozo.e_challan.APIModel.PaymentDetails.PaymentDetailsRequest;
import com.alrozo.e_challan.APIModel.PaymentDetails.PaymentDetailsResponse;
import com.alrozo.e_challan.APIModel.UnpaidRequest.SearchUnpaidRequest;
import com.alrozo.e_challan.APIModel.UnpaidResponse.PaidResponseData;
import com.alrozo.e_challan.APIModel.UnpaidResponse.SearchUnpaidResponse;
import com.alrozo.e_challan.ActivityPkg.AddNewChallan.AddNewChallanMultipleSelectActivity;
import com.alrozo.e_challan.ActivityPkg.Challan.WithOutToken.ChallanListWithOutTokenActivity;
import com.alrozo.e_challan.ActivityPkg.Challan.WithToken.ChallanListWithTokenActivity;
import com.alrozo.e_challan.ActivityPkg.Login.act_login;
import com.alrozo.e_challan.ActivityPkg.Report.GenerateReport.act_report_generate;
import com.alrozo.e_challan.ActivityPkg.Report.ViewReport.ViewReportActivity;
import com.alrozo.e_challan.E_ChallanApp;
import com.alrozo.e_challan.ORMLite.DataAccessObject.LoginDAO;
import com.alrozo.e_challan.R;
import com.alrozo.e_challan.RetrofitPkg.ApiFortiusStagingServer;
import com.alrozo.e_challan.RetrofitPkg.ApiInterface;
import com.alrozo.e_challan.StartUp.FixLabels;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class search_vehicle_activity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    public Context context;
    public search_vehicle_activity activity;
    public Button btnSearch;
    public EditText edtEnterVehicle;
    public PaymentDetailsRequest paymentRequest;
    public PaymentDetailsResponse paymentResponse;
    public SearchUnpaidRequest unpaidRequest;
    public SearchUnpaidResponse unpaidResponse;
    /**
     * Holds the first stored login row, or an empty LoginResponse if none is read. Its token is
     * what with_token sends.
     */
    public LoginResponse loginData;
    public ApiInterface apiService;
    /**
     * "with_token" or "with_out_token", copied from the starting intent. It decides the drawer
     * setup, which search runs, and what back does.
     */
    public String check_login_status;
    public Intent getIntentData;
    public LoginDAO loginDAO;
    public DrawerLayout drawer;
    ActionBarDrawerToggle toggle;
    Toolbar toolbar;
    /**
     * Shown when a search starts and dismissed by that search's callback, so a second search
     * replaces the reference to the first dialog.
     */
    ProgressDialog progressDialog;
    /**
     * Overwritten by every search response, including with null when the response has no body.
     */
    GetSearchUnpaidResponse getUnpaidResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.landing_screen_activity);

        //Declare Object
        activity = this;
        context = this;
        unpaidRequest = new SearchUnpaidRequest();
        unpaidResponse = new SearchUnpaidResponse();
        paymentRequest = new PaymentDetailsRequest();
        paymentResponse = new PaymentDetailsResponse();
        getUnpaidResponse = new GetSearchUnpaidResponse();
        loginData = new LoginResponse();
        loginDAO = new LoginDAO(E_ChallanApp.getAppInstance().getDatabaseHelper());

        getIntentData = getIntent();
        check_login_status = getIntentData.getStringExtra("check_login_status");

        btnSearch = findViewById(R.id.btnSearch);
        edtEnterVehicle = findViewById(R.id.edtEnterVehicle);

        // Typed letters are upper-cased and input stops at 10 characters, so "ab12" is sent as
        // "AB12".
        edtEnterVehicle.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(10)});

        //retrofit Types
        apiService = ApiFortiusStagingServer.getClient(FixLabels.Server).create(ApiInterface.class);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawer = findViewById(R.id.drawer_layout);

        //Add Menu Button
        toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        // Only "with_token", in any letter case, takes this branch. Every other value gets the
        // locked drawer and back arrow.
        if (check_login_status.equalsIgnoreCase("with_token")) {
            drawer.addDrawerListener(toggle);
            toggle.onDrawerStateChanged(DrawerLayout.STATE_IDLE);
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            toggle.setDrawerIndicatorEnabled(true);
            // Syncs the toggle after the listener and indicator are set, so the toolbar shows the
            // drawer icon in its current state.
            toggle.syncState();

            NavigationView navigationView = findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);
        } else {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
            // The drawer is locked closed, so it cannot be swiped open without a token.
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            toggle.onDrawerStateChanged(DrawerLayout.STATE_DRAGGING);
            toggle.setDrawerIndicatorEnabled(false);
            toggle.setHomeAsUpIndicator(R.drawable.ic_action_back);

            // The back arrow acts like the back key, which in this mode opens the login screen.
            toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            toggle.syncState();
        }

        try {
            // Only the first row is used. If the table is empty or the read throws, loginData
            // stays the blank object made above.
            if (loginDAO.getAll().size() > 0) {
                loginData = loginDAO.getAll().get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean validation = true;
                // Only empty input is refused; any non-empty text up to the filter's 10 characters
                // is searched.
                if (edtEnterVehicle.getText().toString().length() == 0) {
                    validation = false;
                    edtEnterVehicle.setError("Enter Vehicle Number.");
                }

                if (validation == true) {
                    // A status that is empty or matches neither mode sends no request, and the
                    // click does nothing.
                    if (!TextUtils.isEmpty(check_login_status)) {
                        if (check_login_status.equalsIgnoreCase("with_out_token")) {
                            without_token();
                        } else if (check_login_status.equalsIgnoreCase("with_token")) {
                            with_token();
                        }
                    }
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        // No item is handled here, so every action bar click goes to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Both report screens and the add screen open over this one. Only logout finishes it.
        if (id == R.id.nav_report) {
            startActivity(new Intent(activity, act_report_generate.class));
        } else if (id == R.id.nav_view_report) {
            startActivity(new Intent(activity, ViewReportActivity.class));
        } else if (id == R.id.nav_logout) {
            // Deleting all login rows makes the splash screen's row count zero, so the next launch
            // goes to the login screen, not here.
            loginDAO.deleteAll();
            startActivity(new Intent(activity, act_login.class));
            finish();
        } else if (id == R.id.nav_add_challan) {
            Intent intent = new Intent(activity, AddNewChallanMultipleSelectActivity.class);
            // The add screen is told it runs in token mode, matching how this drawer is only
            // active with a token.
            intent.putExtra("check_login_status", "with_token");
            startActivity(intent);
        }

        // The drawer is closed after any item, and returning true marks the item as handled.
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without adding items leaves the options menu empty.
        return true;
    }

    public void with_token() {
        // The dialog is indeterminate and not cancelable, so the user waits until a callback
        // dismisses it.
        progressDialog = ProgressDialog.show(activity, "", "", true, false);
        // The number is saved before the call, so the "vehicleNo" extra is the searched text even
        // if the field is edited while waiting.
        unpaidRequest.vehicleNo = edtEnterVehicle.getText().toString();

        // If no login row was read, the token is whatever the blank LoginResponse holds.
        Call<GetSearchUnpaidResponse> call = apiService.searchUnpaidVehicle(loginData.token, edtEnterVehicle.getText().toString());
        call.enqueue(new Callback<GetSearchUnpaidResponse>() {
            @Override
            public void onResponse(Call<GetSearchUnpaidResponse> call, Response<GetSearchUnpaidResponse> response) {
                // body() is null for a non-2xx response, such as a refused token: its HTTP message
                // is shown, as a failure's is.
                getUnpaidResponse = response.body();
                // The dialog is dismissed before any outcome is shown, so it never stays up over a
                // toast, dialog or new screen.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (getUnpaidResponse == null) {
                    Toast.makeText(activity, response.message(), Toast.LENGTH_SHORT).show();
                    return;
                }

                try {
                    // Every listed string field is trimmed before serialising; an absent one
                    // stays null. Only a null notice number or payment status throws and ends in
                    // the "No Challan Found" dialog.
                    if (getUnpaidResponse.data.size() > 0) {
                        // A null data list throws at the size check and shows the dialog below. An
                        // empty list skips the loop and still opens the list screen.
                        for (PaidResponseData eData : getUnpaidResponse.data) {
                            eData.amount = trim(eData.amount);
                            eData.challanId = trim(eData.challanId);
                            eData.vehicleNo = trim(eData.vehicleNo);
                            eData.challanDate = trim(eData.challanDate);
                            eData.violationType = trim(eData.violationType);
                            eData.placeOfViolation = trim(eData.placeOfViolation);
                            eData.address = trim(eData.address);
                            eData.username = trim(eData.username);
                            eData.noticeNo = eData.noticeNo.trim();
                            eData.status = trim(eData.status);
                            eData.ownerName = trim(eData.ownerName);
                            eData.payment_status = eData.payment_status.trim();
                        }
                    }
                    // The whole response is passed on, not only the data list, as one JSON string
                    // under "json_data".
                    Intent goAdd = new Intent(activity, ChallanListWithTokenActivity.class);
                    Gson gson = new Gson();
                    String json = gson.toJson(getUnpaidResponse);
                    goAdd.putExtra("json_data", json);
                    goAdd.putExtra("vehicleNo", unpaidRequest.vehicleNo);
                    startActivity(goAdd);
                } catch (Exception e) {

                    // Built unable to close by the back key or an outside touch, so only OK
                    // dismisses it. The two calls below set the same on the created dialog.
                    final AlertDialog alertDialog = new AlertDialog.Builder(activity)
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
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.setCancelable(false);
                    alertDialog.show();
                }
            }

            @Override
            public void onFailure(Call<GetSearchUnpaidResponse> call, Throwable t) {
                // A network or parse failure shows the throwable's message, then removes the
                // dialog.
                Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    public void without_token() {

        // Runs the same steps as the token search, but without the stored token, and opens the
        // list screen for searches without a token.
        progressDialog = ProgressDialog.show(activity, "", "", true, false);
        unpaidRequest.vehicleNo = edtEnterVehicle.getText().toString();

        Call<GetSearchUnpaidResponse> call = apiService.searchUnpaidVehicleWithout_token(edtEnterVehicle.getText().toString());
        call.enqueue(new Callback<GetSearchUnpaidResponse>() {
            @Override
            public void onResponse(Call<GetSearchUnpaidResponse> call, Response<GetSearchUnpaidResponse> response) {
                getUnpaidResponse = response.body();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // As in the token search, a non-2xx response shows its HTTP message.
                if (getUnpaidResponse == null) {
                    Toast.makeText(activity, response.message(), Toast.LENGTH_SHORT).show();
                    return;
                }

                try {
                    if (getUnpaidResponse.data.size() > 0) {
                        for (PaidResponseData eData : getUnpaidResponse.data) {
                            // Unlike the token search, challanId is left as received. The other
                            // listed fields are trimmed the same way, and a null noticeNo or
                            // payment_status again ends in the dialog.
                            eData.amount = trim(eData.amount);
                            eData.vehicleNo = trim(eData.vehicleNo);
                            eData.challanDate = trim(eData.challanDate);
                            eData.violationType = trim(eData.violationType);
                            eData.placeOfViolation = trim(eData.placeOfViolation);
                            eData.address = trim(eData.address);
                            eData.username = trim(eData.username);
                            eData.noticeNo = eData.noticeNo.trim();
                            eData.status = trim(eData.status);
                            eData.ownerName = trim(eData.ownerName);
                            eData.payment_status = eData.payment_status.trim();
                        }
                    }
                    // A result here always opens the list for searches without a token, whatever
                    // rows came back.
                    Intent goAdd = new Intent(activity, ChallanListWithOutTokenActivity.class);
                    Gson gson = new Gson();
                    String json = gson.toJson(getUnpaidResponse);
                    goAdd.putExtra("json_data", json);
                    goAdd.putExtra("vehicleNo", unpaidRequest.vehicleNo);
                    startActivity(goAdd);
                } catch (Exception e) {
                    // The same unclosable "No Challan Found." dialog as the token search, shown
                    // for any exception while preparing the result.
                    final AlertDialog alertDialog = new AlertDialog.Builder(activity)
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
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.setCancelable(false);
                    alertDialog.show();
                }
            }

            @Override
            public void onFailure(Call<GetSearchUnpaidResponse> call, Throwable t) {
                // As in the token search, a failure shows the throwable's message.
                Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * The text without surrounding spaces; null stays null.
     */
    private static String trim(String text) {
        return text == null ? null : text.trim();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // In token mode back only closes this screen. Without a token it reopens the login screen
        // first, so the user returns to login, not to the screen below.
        if (check_login_status.equalsIgnoreCase("with_token")) {
            finish();
        } else {
            startActivity(new Intent(activity, act_login.class));
            finish();
        }
    }
}
