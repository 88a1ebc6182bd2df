/*
 * Sends a report request to a fixed HTTP endpoint on a background thread and reports the outcome
 * to the user with dialogs on the given activity. onPreExecute shows a blocking progress dialog.
 * doInBackground turns the request model into a string map, posts it with the token and parses a
 * non-empty reply into responseModel. onPostExecute, on the UI thread, reads that field after the
 * background step has finished, dismisses the progress dialog and shows one of three alerts, or
 * nothing when the server reports success.
 */
package com.alrozo.e_challan.ActivityPkg.Report.GenerateReport.Async;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

import androidx.appcompat.app.AlertDialog;

import com.alrozo.e_challan.APIModel.ReportGenerate.GetReportRequestModel;
import com.alrozo.e_challan.APIModel.ReportGenerate.GetReportResponseModel;
import com.alrozo.e_challan.ActivityPkg.Report.GenerateReport.act_report_generate;
import com.alrozo.e_challan.StartUp.FixLabels;
import com.alrozo.e_challan.Utility.LionUtilities;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public class GetReport extends AsyncTask<Void, Void, Boolean> {
	ProgressDialog progressDialog;
	public act_report_generate activity;

	GetReportRequestModel request;
	GetReportResponseModel responseModel;
	/**
	 * Passed unchanged as the token argument of the HTTP call.
	 */
	String token="";

	public GetReport(GetReportRequestModel request, act_report_generate activity,String token) {
		this.request = request;
		this.activity = activity;
		this.token=token;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Indeterminate and not cancelable, so the user cannot close it while the request runs;
		// only onPostExecute dismisses it.
		progressDialog = ProgressDialog.show(activity, "", "",true, false);
	}

	@Override
	protected Boolean doInBackground(Void... params) {

		String rResponse="";

		LionUtilities lionUtilities = new LionUtilities();

		Gson gson = new Gson();
		// The model goes through a Gson round trip because the HTTP helper takes a map of field
		// names to string values rather than an object.
		String jsonString = gson.toJson(request);

		HashMap<String, String> requestHashmap = gson.fromJson(jsonString, new TypeToken<HashMap<String, String>>(){}.getType());
		rResponse=lionUtilities.requestHTTPResponseToken("https://reports.example/api/report", requestHashmap, "POST", false,token);

		// An empty reply counts as no connection: the task returns false and the first alert is
		// shown.
		if (rResponse.equals("")) {
			return false;
		}else{
			// If parsing leaves this field null, onPostExecute falls through to the server error
			// alert.
			responseModel = gson.fromJson(rResponse, GetReportResponseModel.class);
			return true;
		}

	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);

		if (progressDialog != null)
			progressDialog.dismiss();

		// Outcomes: false gives the connection alert, a parsed model with Status false gives "No
		// Report Found.", and a null model gives "Server Error !".
		if (!result) {
			AlertDialog dialog = new AlertDialog.Builder(activity)
					.setTitle(FixLabels.alertDefaultTitle)
					.setCancelable(false)
					.setMessage("No Internet Connection!!, No response from server!! , Possible server under maintenance.contact developer. Have a nice day.")
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					.setIcon(android.R.drawable.ic_dialog_alert)
					.create();

			// Together with the builder flag, these calls make the OK button the only way to close
			// the alert.
			dialog.setCanceledOnTouchOutside(false);
			dialog.setCancelable(false);
			dialog.show();
		} else if (responseModel != null) {
			// Status false means no report for the range; Status true shows nothing.
			if (!responseModel.Status) {
				AlertDialog dialog = new AlertDialog.Builder(activity)
						.setTitle(FixLabels.alertDefaultTitle)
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
		}else {
			AlertDialog dialog = new AlertDialog.Builder(activity)
					.setTitle(FixLabels.alertDefaultTitle)
					.setCancelable(false)
					.setMessage("Server Error !")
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
