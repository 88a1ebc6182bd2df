/*
 * Login screen logic: checks that both fields are filled, then sends a LoginRequest through the
 * Retrofit ApiInterface built for FixLabels.Server, with callbacks on the main thread. When the
 * body is present and Status is true, the LoginResponse is saved through LoginDAO and openSearch
 * starts the search in "with_token" mode. Any other reply shows an alert, and a transport failure
 * shows a toast. The progress dialog shown before the call is dismissed in both callbacks.
 * onCreate must run first, since doLogin uses the DAO, the service and the views it sets.
 */
package com.alrozo.e_challan.ActivityPkg.Login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.alrozo.e_challan.APIModel.LoginRequest.LoginRequest;
import com.alrozo.e_challan.APIModel.LoginResponse.LoginResponse;
import com.alrozo.e_challan.ActivityPkg.VehicleSearch.search_vehicle_activity;
import com.alrozo.e_challan.E_ChallanApp;
import com.alrozo.e_challan.ORMLite.DataAccessObject.LoginDAO;
import com.alrozo.e_challan.R;
import com.alrozo.e_challan.RetrofitPkg.ApiFortiusStagingServer;
import com.alrozo.e_challan.RetrofitPkg.ApiInterface;
import com.alrozo.e_challan.StartUp.FixLabels;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Login screen. An accepted login is stored and opens the vehicle search in "with_token" mode;
 * the other button opens the public search in "with_out_token" mode.
 */
public class act_login extends AppCompatActivity {
    public act_login activity;
    public Context context;
    public EditText edtUserName, edtPassword;
    public Button btnLogin, btnSearchWithoutLogin;
    public LoginDAO loginDAO;
    public ApiInterface apiService;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login);
        activity = this;
        context = this;

        // Uses the one DatabaseHelper created by the application at start instead of opening a new
        // helper.
        loginDAO = new LoginDAO(E_ChallanApp.getAppInstance().getDatabaseHelper());
        // FixLabels.Server is read once, here, so a change to it after the screen is created does
        // not affect this screen's client.
        apiService = ApiFortiusStagingServer.getClient(FixLabels.Server).create(ApiInterface.class);

        edtUserName = findViewById(R.id.edtUserName);
        edtPassword = findViewById(R.id.edtPassword);
        btnLogin = findViewById(R.id.btnLogin);
        btnSearchWithoutLogin = findViewById(R.id.btnSearchWithoutLogin);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doLogin();
            }
        });
        btnSearchWithoutLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearch("with_out_token");
            }
        });
    }

    public void doLogin() {
        boolean isValid = true;
        // Both fields are checked before returning, so an empty user name and an empty password
        // each show their error at the same time.
        if (edtUserName.getText().toString().length() == 0) {
            edtUserName.setError("Enter User Name");
            isValid = false;
        }
        if (edtPassword.getText().toString().length() == 0) {
            edtPassword.setError("Enter Password");
            isValid = false;
        }
        if (!isValid) {
            return;
        }
        // The dialog is indeterminate and not cancelable, so it stays up until a callback
        // dismisses it, and the button cannot be tapped again meanwhile.
        progressDialog = ProgressDialog.show(activity, "", "loading...", true, false);
        LoginRequest loginRequest = new LoginRequest(edtUserName.getText().toString(), edtPassword.getText().toString());
        apiService.loginMethod(loginRequest).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                LoginResponse loginResponse = response.body();
                // A missing body, as Retrofit gives for an HTTP error reply, counts as a failure.
                // So does a null Status, because Boolean.TRUE.equals(null) is false.
                if (loginResponse != null && Boolean.TRUE.equals(loginResponse.Status)) {
                    // The login is saved before openSearch, which finishes this screen. The
                    // officer search is refused without a stored login.
                    loginDAO.create(loginResponse);
                    openSearch("with_token");
                } else {
                    new AlertDialog.Builder(activity)
                            .setTitle(FixLabels.alertDefaultTitle)
                            .setMessage("Login failed: wrong user name or password.")
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .show();
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Failures that produce no reply, such as no connection or an unreadable body,
                // land here and not in onResponse, so they get a toast instead of the alert.
                Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The search screen's Back brings a new login screen, so this one is finished.
     */
    private void openSearch(String checkLoginStatus) {
        Intent intent = new Intent(activity, search_vehicle_activity.class);
        // The search screen reads this extra to choose between the officer mode and the public
        // mode.
        intent.putExtra("check_login_status", checkLoginStatus);
        startActivity(intent);
        finish();
    }
}
