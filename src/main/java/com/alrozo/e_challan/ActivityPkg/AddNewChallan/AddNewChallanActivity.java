/*
 * Collects challan details from a form and checks that four text fields are filled. It then stores
 * an AddNewChallanDCMRequest through the DAO and starts the print service for an addNewChallan
 * job. The offence choices are a fixed list, and the spinner listener copies the chosen item's
 * title into selectOffence, which doSubmit reads. A receiver built around this activity listens
 * for "MY_ACTION" broadcasts from onStart to onStop.
 */
package com.alrozo.e_challan.ActivityPkg.AddNewChallan;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.alrozo.e_challan.APIModel.AddNewChallanRequest.AddNewChallanDCMRequest;
import com.alrozo.e_challan.ActivityPkg.Print.BroadcastReceiver.PrintBroadcastAddNewChallanReceiver;
import com.alrozo.e_challan.E_ChallanApp;
import com.alrozo.e_challan.GenericAdapters.GenericTypeSpinnerAdapter;
import com.alrozo.e_challan.GenericModels.GenericSpinnerModel;
import com.alrozo.e_challan.ORMLite.DataAccessObject.PrintDataDAO;
import com.alrozo.e_challan.R;
import com.alrozo.e_challan.Utility.LionUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AddNewChallanActivity extends AppCompatActivity {

    public AddNewChallanActivity activity;
    public Context context;

    public Spinner spinnerSelectOffence;
    public EditText edtLicenseNumber,edtViolatorName,edtArea,edtMobileNumber;
    public Button btnSubmit;
    public GenericTypeSpinnerAdapter offenceTypeAdapter;
    public ArrayList<GenericSpinnerModel> listOffenceType;
    public PrintDataDAO printDataDAO;

    public PrintBroadcastAddNewChallanReceiver myReceiver;
    /**
     * Set only by the spinner listener. It holds the chosen item's title, not its id, and is null
     * until a selection callback has run.
     */
    public String selectOffence;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_challan);
        activity = this;
        context = this;
        // Needs a theme that supplies an action bar, because getSupportActionBar() returns null
        // otherwise. This enables the up arrow handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        listOffenceType = new ArrayList<>();

        // The DAO wraps the database helper from the application instance, so saved challans go to
        // the app-wide database.
        printDataDAO = new PrintDataDAO(E_ChallanApp.getAppInstance().getDatabaseHelper());

        spinnerSelectOffence = findViewById(R.id.spinnerSelectOffence);
        edtLicenseNumber = findViewById(R.id.edtLicenseNumber);
        edtViolatorName = findViewById(R.id.edtViolatorName);
        edtArea = findViewById(R.id.edtArea);
        edtMobileNumber = findViewById(R.id.edtMobileNumber);
        btnSubmit = findViewById(R.id.btnSubmit);

        // onStart replaces this instance before registering, so the registered receiver is always
        // the one created in onStart.
        myReceiver = new PrintBroadcastAddNewChallanReceiver(activity);


        // Ids run from "1" to "10". Only the title field of the selected item reaches the saved
        // request, so changing this text changes what is stored.
        listOffenceType.add(new GenericSpinnerModel("1", "Not to wear helmet or\n Not having helmet of specified \nstandard Rs.100"));
        listOffenceType.add(new GenericSpinnerModel("2", "Tripple Riding Rs.100"));
        listOffenceType.add(new GenericSpinnerModel("3", "Improper and Obstructive \nParking  Rs.100"));
        listOffenceType.add(new GenericSpinnerModel("4", "Violation of Stop Line Rs.100"));
        listOffenceType.add(new GenericSpinnerModel("5", "Over Speeding Rs.1000"));
        listOffenceType.add(new GenericSpinnerModel("6", "Using Mobile Phone while Driving Rs.1000"));
        listOffenceType.add(new GenericSpinnerModel("7", "Driving Without Seat-belt Rs.100"));
        listOffenceType.add(new GenericSpinnerModel("8", "Driving in BRTS route Rs.1000"));
        listOffenceType.add(new GenericSpinnerModel("9", "Driving with a Defective Number Plate Rs.100"));
        listOffenceType.add(new GenericSpinnerModel("10", "Dark Film On Glass Rs.100"));


        offenceTypeAdapter = new GenericTypeSpinnerAdapter(activity, listOffenceType);
        spinnerSelectOffence.setAdapter(offenceTypeAdapter);

        spinnerSelectOffence.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reads the item back from the spinner's own adapter at the selected position.
                selectOffence = ((GenericTypeSpinnerAdapter) parent.getAdapter()).getItem(position).title;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                doSubmit();


            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // android.R.id.home is the up arrow enabled in onCreate, and it is treated as a back
        // press.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Every field is checked rather than stopping at the first failure, so all empty fields show
     * their errors at once. A value of only spaces has nonzero length and passes. selectOffence is
     * not checked.
     */
    public void doSubmit(){
        boolean isValid = true;

        if(edtLicenseNumber.getText().toString().length()==0){
            isValid = false;
            edtLicenseNumber.setError("Enter License Number");
        }
        if(edtViolatorName.getText().toString().length() == 0){
            isValid = false;
            edtViolatorName.setError("Enter Violator Name");
        }
        if(edtMobileNumber.getText().toString().length() == 0){
            isValid=  false;
            edtMobileNumber.setError("Enter Mobile Number");
        }
        if(edtArea.getText().toString().length() == 0){
            isValid = false;
            edtArea.setError("Enter Violation Area");
        }
        if(isValid){

            Date date = new Date();
            // The pattern uses hh with an a marker, so 14:05 becomes 02:05:00 PM. Names and digits
            // follow the device's default locale.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
            String currentDate = simpleDateFormat.format(date);

            AddNewChallanDCMRequest requestData = new AddNewChallanDCMRequest();
            requestData.licenseNumber = edtLicenseNumber.getText().toString();
            requestData.ownerName = edtViolatorName.getText().toString();
            requestData.mobileNo = edtMobileNumber.getText().toString();
            requestData.address = edtArea.getText().toString();
            requestData.selectOffence = selectOffence;
            requestData.receivedDate = currentDate;


            // The record is stored before the print service starts.
            printDataDAO.create(requestData);

            // The service opens its port for an addNewChallan printer job.
            LionUtilities.startPrintService(activity, "addNewChallan");

        }

    }

    /**
     * Registration happens on each start with a fresh receiver, so it pairs with the unregister in
     * onStop.
     */
    @Override
    public void onStart() {
        myReceiver = new PrintBroadcastAddNewChallanReceiver(activity);
        IntentFilter intFilt = new IntentFilter();
        intFilt.addAction("MY_ACTION");
        registerReceiver(myReceiver, intFilt);
        super.onStart();
    }

    @Override
    public void onStop() {
        // Must match the registerReceiver call in onStart, because unregistering a receiver that
        // is not registered throws IllegalArgumentException.
        unregisterReceiver(myReceiver);
        super.onStop();
    }
}
