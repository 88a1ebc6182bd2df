/*
 * Builds and submits a challan for one vehicle that carries several offences, totals their fines,
 * and queues the saved record for printing. onCreate reads the login token from the local database
 * and the vehicle number from the launching intent. It asks the server for offence types while a
 * fine-type spinner swaps in fixed first-time or repeat-offence lists. A selection dialog over the
 * current list fills the offence text, the total and requestListOffenceType. doSubmit validates
 * the form, builds the request from those fields and posts it as JSON; on success it stores the
 * record, starts the print service and closes. A print broadcast receiver is registered only
 * between onStart and onStop.
 */
package com.alrozo.e_challan.ActivityPkg.AddNewChallan;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrozo.e_challan.APIModel.AddNewChallanRequest.AddNewChallanDCMRequest;
import com.alrozo.e_challan.APIModel.AddNewChallanRequest.AddNewChallanRequest;
import com.alrozo.e_challan.APIModel.AddNewChallanRequest.AddNewChallanResponse;
import com.alrozo.e_challan.APIModel.LoginResponse.LoginResponse;
import com.alrozo.e_challan.APIModel.getchallan.GetOffenceTypeResponse;
import com.alrozo.e_challan.APIModel.getchallan.Offence;
import com.alrozo.e_challan.ActivityPkg.AddNewChallan.Adapter.MultipleSelectOffenceAdapter;
import com.alrozo.e_challan.ActivityPkg.Print.BroadcastReceiver.PrintBroadcastAddNewChallanMultipleReceiver;
import com.alrozo.e_challan.E_ChallanApp;
import com.alrozo.e_challan.GenericAdapters.GenericTypeSpinnerAdapter;
import com.alrozo.e_challan.GenericAdapters.MultipleSelectGenericTypeSpinnerAdapter;
import com.alrozo.e_challan.GenericModels.GenericSpinnerModel;
import com.alrozo.e_challan.GenericModels.MultipleSelectItemGenericSpinnerModel;
import com.alrozo.e_challan.ORMLite.DataAccessObject.LoginDAO;
import com.alrozo.e_challan.ORMLite.DataAccessObject.PrintDataDAO;
import com.alrozo.e_challan.R;
import com.alrozo.e_challan.RetrofitPkg.ApiFortiusStagingServer;
import com.alrozo.e_challan.RetrofitPkg.ApiInterface;
import com.alrozo.e_challan.StartUp.FixLabels;
import com.alrozo.e_challan.Utility.LionUtilities;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddNewChallanMultipleSelectActivity extends AppCompatActivity {
    public EditText edtLicenseNumber
            , edtMobileNumber
            ,edtVehicleNumber;
    /**
     * Together with the three fields above, these inputs are all required by doSubmit; each empty
     * one gets its own error.
     */
    public EditText edtViolatorName;
    public EditText edtArea;
    public Button btnSubmit;
    public Spinner spinnerSelectOffenceFineType;
    /**
     * selectOffenceFineType holds the spinner item id, "1" or "2", and stays null until the
     * spinner reports its first selection. vehicleNo comes from the intent extra and pre-fills the
     * vehicle field.
     */
    public String selectOffenceFineType,vehicleNo;
    public ArrayList<GenericSpinnerModel> listOffenceFineType;
    public MultipleSelectGenericTypeSpinnerAdapter offenceTypeAdapter;
    public GenericTypeSpinnerAdapter offenceTypeFineAdapter;
    public LinearLayout lSelectOffenceMultipleType;
    public TextView txtMultipleType;
    public String selectOffence;
    /**
     * Rebuilt on every valid submit; after a successful post the same object is written to the
     * print table.
     */
    AddNewChallanDCMRequest addPrintDataModel;
    /**
     * The offences the selection dialog shows. Each fine-type change or a successful offence-type
     * response replaces the whole list rather than editing it.
     */
    public ArrayList<MultipleSelectItemGenericSpinnerModel> listOffenceType;
    /**
     * The items checked when the dialog's OK was last pressed. It becomes the offence list sent
     * with the challan.
     */
    public ArrayList<MultipleSelectItemGenericSpinnerModel> requestListOffenceType;
    public TextView txtAmount;
    public Context context;
    public AddNewChallanMultipleSelectActivity activity;
    public MultipleSelectOffenceAdapter mAdapter;
    public LoginDAO loginDAO;
    /**
     * The first stored login row. Its token authorises both server calls.
     */
    public LoginResponse loginData;
    public PrintDataDAO printDataDAO;
    ProgressDialog progressDialog;
    public PrintBroadcastAddNewChallanMultipleReceiver myReceiver;
    public Intent getIntentData;
    public ApiInterface apiService;
    public String json_data;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_challan_multiple);
        activity=this;
        context=this;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        listOffenceType=new ArrayList<>();
        requestListOffenceType=new ArrayList<>();
        listOffenceFineType=new ArrayList<>();
        loginDAO=new LoginDAO(E_ChallanApp.getAppInstance().getDatabaseHelper());
        printDataDAO=new PrintDataDAO(E_ChallanApp.getAppInstance().getDatabaseHelper());
        getIntentData=getIntent();
        vehicleNo=getIntentData.getStringExtra("vehicleNo");
        try{
            // Only the first login row is used. If the query throws, the error is printed and
            // loginData stays null.
            if(loginDAO.getAll().size()>0){
                loginData=loginDAO.getAll().get(0);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        spinnerSelectOffenceFineType=findViewById(R.id.spinnerSelectOffenceFineType);
        edtLicenseNumber=findViewById(R.id.edtLicenseNumber);
        edtViolatorName=findViewById(R.id.edtViolatorName);
        edtArea=findViewById(R.id.edtArea);
        edtMobileNumber=findViewById(R.id.edtMobileNumber);
        edtVehicleNumber=findViewById(R.id.edtVehicleNumber);
        txtAmount=findViewById(R.id.txtAmount);
        btnSubmit=findViewById(R.id.btnSubmit);
        lSelectOffenceMultipleType=findViewById(R.id.lSelectOffenceMultipleType);
        txtMultipleType=findViewById(R.id.txtMultipleType);
        myReceiver= new PrintBroadcastAddNewChallanMultipleReceiver(activity);
        // Both the offence-type request and the challan post go through this client, built for the
        // FixLabels.Server address.
        apiService = ApiFortiusStagingServer.getClient(FixLabels.Server).create(ApiInterface.class);
        edtVehicleNumber.setText(vehicleNo);
        // The request is queued, so onCreate carries on and the spinner may select its first item
        // before the reply arrives.
        apiService.offenceType(loginData.token,vehicleNo).enqueue(new Callback<GetOffenceTypeResponse>() {
            @Override
            public void onResponse(Call<GetOffenceTypeResponse> call, Response<GetOffenceTypeResponse> response) {
                GetOffenceTypeResponse jsonResponse=response.body();
                try{
                    // A null body or a missing Offence list throws inside this try and is only
                    // printed, so listOffenceType keeps its previous contents. The server's list
                    // holds first-time amounts, so it never replaces the repeat-offence list.
                    if(jsonResponse.status && (selectOffenceFineType==null || selectOffenceFineType.equalsIgnoreCase("1"))){
                        if(jsonResponse.Offence.size()>0){
                            listOffenceType=new ArrayList<>();
                            for(Offence offenceType:jsonResponse.Offence){
                                // Each label is built as title plus " Rs." plus amount, the same
                                // form as the fixed labels. doSubmit can therefore strip the
                                // suffix from either source. For example, a title "Over Speeding"
                                // with amount "1000" gives "Over Speeding Rs.1000".
                                listOffenceType.add(new MultipleSelectItemGenericSpinnerModel(""+offenceType.id,offenceType.title+" Rs."+offenceType.amount,offenceType.amount,offenceType.section,false));
                            }

                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            // A failed request leaves listOffenceType unchanged, so the dialog shows whatever list
            // the spinner last built.
            @Override
            public void onFailure(Call<GetOffenceTypeResponse> call, Throwable t) {

            }
        });


        // The ids "1" and "2" are what the listeners compare against. Any id other than "1" falls
        // into the repeat-offence branch.
        listOffenceFineType.add(new GenericSpinnerModel("1","First Time"));
        listOffenceFineType.add(new GenericSpinnerModel("2","Second and Consecutive Time"));

        offenceTypeFineAdapter =new GenericTypeSpinnerAdapter(activity, listOffenceFineType);
        spinnerSelectOffenceFineType.setAdapter(offenceTypeFineAdapter);
        spinnerSelectOffenceFineType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The id is read from the spinner's own adapter at the chosen position, not from
                // the label text.
                selectOffenceFineType=((GenericTypeSpinnerAdapter) parent.getAdapter()).getItem(position).id;

                // The offence text and total are cleared because they described items of the list
                // being replaced. With the text empty, doSubmit rejects the form until OK is
                // pressed again, which also rebuilds requestListOffenceType.
                if(selectOffenceFineType.equalsIgnoreCase("1")){
                    txtMultipleType.setText("");
                    txtAmount.setText("0.00");
                    // Each fine-type selection replaces the whole offence list, including any list
                    // the offenceType call has already filled in. The server list is only what the
                    // dialog shows if that call returns after "First Time" was last selected.
                    listOffenceType=new ArrayList<>();
                    listOffenceType.add(new MultipleSelectItemGenericSpinnerModel("Not to wear helmet or Not having helmet of specified standard Rs.100","100",false));
                    listOffenceType.add(new MultipleSelectItemGenericSpinnerModel("Tripple Riding Rs.100","100",false));
                    listOffenceType.add(new MultipleSelectItemGenericSpinnerModel("Improper and Obstructive Parking  Rs.100","100",false));
                    listOffenceType.add(new MultipleSelectItemGenericSpinnerModel("Violation of Stop Line Rs.100","100",false));
                    listOffenceType.add(new MultipleSelectItemGenericSpinnerModel("Over Speeding Rs.1000","1000",false));
                    listOffenceType.add(new MultipleSelectItemGenericSpinnerModel("Using Mobile Phone while Driving Rs.1000","1000",false));
                    listOffenceType.add(new MultipleSelectItemGenericSpinnerModel("Driving Without Seat-belt Rs.100","100",false));
                    listOffenceType.add(new MultipleSelectItemGenericSpinnerModel("Driving in BRTS route Rs.1000","1000",false));
                    listOffenceType.add(new MultipleSelectItemGenericSpinnerModel("Driving with a Defective Number Plate Rs.100","100",false));
                    listOffenceType.add(new MultipleSelectItemGenericSpinnerModel("Dark Film On Glass Rs.100","100",false));
                }else{
                    txtMultipleType.setText("");
                    txtAmount.setText("0.00");
                    listOffenceType=new ArrayList<>();
                    listOffenceType.add(new MultipleSelectItemGenericSpinnerModel("Not to wear helmet or Not having helmet of specified standard Rs.300","300",false));
                    listOffenceType.add(new MultipleSelectItemGenericSpinnerModel("Tripple Riding Rs.300","300",false));
                    listOffenceType.add(new MultipleSelectItemGenericSpinnerModel("Improper and Obstructive Parking  Rs.300","300",false));
                    listOffenceType.add(new MultipleSelectItemGenericSpinnerModel("Violation of Stop Line Rs.300","300",false));
                    listOffenceType.add(new MultipleSelectItemGenericSpinnerModel("Over Speeding Rs.2000","2000",false));
                    listOffenceType.add(new MultipleSelectItemGenericSpinnerModel("Using Mobile Phone while Driving Rs.2000","2000",false));
                    listOffenceType.add(new MultipleSelectItemGenericSpinnerModel("Driving Without Seat-belt Rs.300","300",false));
                    listOffenceType.add(new MultipleSelectItemGenericSpinnerModel("Driving in BRTS route Rs.2000","2000",false));
                    listOffenceType.add(new MultipleSelectItemGenericSpinnerModel("Driving with a Defective Number Plate Rs.300","300",false));
                    listOffenceType.add(new MultipleSelectItemGenericSpinnerModel("Dark Film On Glass Rs.300","300",false));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSubmit();

            }
        });
        txtMultipleType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the offence text opens the same dialog as tapping its surrounding
                // layout.
                lSelectOffenceMultipleType.callOnClick();
            }
        });
        lSelectOffenceMultipleType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog and adapter are made on each open. The adapter wraps the current
                // listOffenceType object, so a list swapped in by the spinner or server appears on
                // the next open.
                View offenceView = LayoutInflater.from(activity).inflate(R.layout.multiple_select_offence_dialog, null);
                final AlertDialog offenceDialog = new AlertDialog.Builder(activity).create();
                offenceDialog.setView(offenceView);
                RecyclerView recyclerView=offenceView.findViewById(R.id.recy_mul);
                mAdapter = new MultipleSelectOffenceAdapter(activity, listOffenceType);
                recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(mAdapter);
                // The loop reads each item's selected flag. A tick counts only if the adapter
                // writes it onto the items of listOffenceType. Those flags persist until the list
                // is replaced.
                offenceView.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        txtMultipleType.setError(null);
                        txtAmount.setError(null);
                        String multipleOffenceType="";
                        double amount=0.0;
                        // A fresh list on each OK means unticked items from an earlier pass are
                        // dropped.
                        requestListOffenceType=new ArrayList<>();
                        for(int i=0;i<listOffenceType.size();i++){

                            if(listOffenceType.get(i).selected){
                                // Example: ticking "Tripple Riding Rs.100" and "Over Speeding
                                // Rs.1000" gives the text "Tripple Riding Rs.100,Over Speeding
                                // Rs.1000,", with its trailing comma. The total is 100 + 1000 =
                                // 1100.0, shown as "1100.0".
                                multipleOffenceType+=listOffenceType.get(i).title+",";
                                amount+= Double.parseDouble(listOffenceType.get(i).amount);
                                requestListOffenceType.add(listOffenceType.get(i));
                            }
                        }
                        // When nothing is ticked, both are set to empty text and "0.0". The empty
                        // text makes doSubmit reject the form.
                        txtMultipleType.setText(multipleOffenceType);
                        txtAmount.setText(String.valueOf(amount));
                        offenceDialog.dismiss();
                    }
                });
                offenceDialog.setTitle("Select Offence Type");
                offenceDialog.show();

            }
        });
    }


    /**
     * Validates the form and, if it is complete, posts the challan. A failed check only marks
     * fields with errors and returns without any request.
     */
    public void doSubmit(){
        // The checks do not stop at the first failure, so every empty field shows its error at
        // once.
        int isCheckValid=1;

        if(edtLicenseNumber.getText().toString().length()==0){
            edtLicenseNumber.setError("Enter License Number");
            isCheckValid=0;
        }
        if(edtViolatorName.getText().toString().length()==0){
            edtViolatorName.setError("Enter Violator Name");
            isCheckValid=0;
        }
        if(edtMobileNumber.getText().toString().length()==0){
            edtMobileNumber.setError("Enter Mobile Number");
            isCheckValid=0;
        }
        if(edtArea.getText().toString().length()==0){
            edtArea.setError("Enter Violation Area");
            isCheckValid=0;
        }
        if(edtVehicleNumber.getText().toString().length()==0){
            edtVehicleNumber.setError("Enter Vehicle Number");
            isCheckValid=0;
        }
        if(txtMultipleType.getText().length()==0){
            txtMultipleType.setError("Select Offence");
            isCheckValid=0;
        }
        if(txtAmount.getText().length()==0){
            txtAmount.setError("Select Offence");
            isCheckValid=0;
        }
        if(isCheckValid==1){
            Date date = new Date();
            // "hh" is a 12-hour clock, so this string carries the AM/PM marker: 14:05:09 becomes
            // "02:05:09 PM" here and "14:05:09" in the 24-hour format below.
            String currentDateTime = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a").format(date);
            String currentDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
            addPrintDataModel=new AddNewChallanDCMRequest();
            addPrintDataModel.licenseNumber=edtLicenseNumber.getText().toString();
            addPrintDataModel.ownerName=edtViolatorName.getText().toString();
            addPrintDataModel.mobileNo=edtMobileNumber.getText().toString();
            addPrintDataModel.address=edtArea.getText().toString();
            addPrintDataModel.challanDate=currentDate;
            addPrintDataModel.receivedDate=currentDate;
            addPrintDataModel.vehicleNumber=edtVehicleNumber.getText().toString();
            // status is always sent as the fixed value "test".
            addPrintDataModel.status="test";
            if(txtMultipleType.getText().toString().length()==0){
                addPrintDataModel.selectOffence="N/A";
            }else{
                addPrintDataModel.selectOffence=txtMultipleType.getText().toString();
            }
            // If nothing was selected, the model's listOffenceType is left as the request class
            // creates it.
            if(requestListOffenceType.size()>0){
                addPrintDataModel.listOffenceType=requestListOffenceType;
            }
            addPrintDataModel.receivedDateTime=currentDateTime;
            if(txtAmount.getText().toString().length()==0){
                addPrintDataModel.totalAmount="0.00";
            }else{
                addPrintDataModel.totalAmount=txtAmount.getText().toString();
            }
            // The single amount and the total are the same value, the sum from the selection
            // dialog.
            addPrintDataModel.amount=addPrintDataModel.totalAmount;
            // address and violationArea both take the area field.
            addPrintDataModel.violationArea=edtArea.getText().toString();
            // Indeterminate and not cancelable, so the form stays blocked until one of the
            // callbacks below dismisses it.
            progressDialog = ProgressDialog.show(activity, "", "loading...", true, false);
            AddNewChallanRequest addNewChallanRequest=new AddNewChallanRequest();

            // The server expects offence titles without the appended " Rs.<amount>" suffix
            if(addPrintDataModel.listOffenceType.size()>0){
                // Each item is replaced by a copy with the shortened title, so the items of
                // listOffenceType keep their labels for the next time the selection dialog opens.
                for(int i=0;i<addPrintDataModel.listOffenceType.size();i++){
                    // Example: "Tripple Riding Rs.100" split on "Rs." gives "Tripple Riding " and
                    // "100". Trimming the first part leaves "Tripple Riding". The id, amount,
                    // section and selected flag are carried over unchanged.
                    MultipleSelectItemGenericSpinnerModel offence=addPrintDataModel.listOffenceType.get(i);
                    String[] titleParts=offence.title.split("Rs.");
                    addPrintDataModel.listOffenceType.set(i,new MultipleSelectItemGenericSpinnerModel(offence.id,titleParts[0].trim(),offence.amount,offence.section,offence.selected));
                }
            }

            // The whole model is serialised with Gson into one string field, so the server
            // receives the challan as JSON text inside the request body.
            addNewChallanRequest.json=new Gson().toJson(addPrintDataModel);
            apiService.addchallanJson(loginData.token,addNewChallanRequest).enqueue(new Callback<AddNewChallanResponse>() {
                @Override
                public void onResponse(Call<AddNewChallanResponse> call, Response<AddNewChallanResponse> response) {

                    if(progressDialog!=null){
                        progressDialog.dismiss();
                    }
                    // A challan counts as saved only when the body is present, the HTTP code is a
                    // success and the body's status is true.
                    if (response.body() != null && response.isSuccessful() && response.body().status) {
                        // The stored record holds the shortened offence titles set above. The
                        // print service is then started with the "addNewChallan" key, and the
                        // activity closes.
                        printDataDAO.create(addPrintDataModel);
                        LionUtilities.startPrintService(activity, "addNewChallan");
                        finish();
                    } else {
                        // The server's message, or the HTTP one, tells that the challan was not saved.
                        Toast.makeText(activity, response.body() != null ? response.body().message : response.message(), Toast.LENGTH_SHORT).show();
                    }
                }
                @Override
                public void onFailure(Call<AddNewChallanResponse> call, Throwable t) {
                    if(progressDialog!=null){
                        progressDialog.dismiss();
                    }
                    // Network or conversion failures show the throwable's message. The form stays
                    // filled so it can be submitted again.
                    Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });



        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow acts as the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onStart() {
        // A new receiver is registered for "MY_ACTION" on each start. It pairs with the unregister
        // in onStop, so broadcasts are received only while the activity is started.
        myReceiver= new PrintBroadcastAddNewChallanMultipleReceiver(activity);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("MY_ACTION");
        registerReceiver(myReceiver, intentFilter);
        super.onStart();
    }
    @Override
    public void onStop() {
        // Unregisters the receiver that onStart registered, which keeps each start matched by
        // exactly one stop.
        unregisterReceiver(myReceiver);
        super.onStop();
    }
}
