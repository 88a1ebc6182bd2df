/*
 * Shows one card per challan in a RecyclerView and runs the payment of a single challan. The
 * constructor keeps the caller's list. onBindViewHolder fills a ChallanWithOutVH from that list's
 * entry, styles it by payment_status and attaches three click handlers. The pay handler asks for a
 * mobile number, stamps the entry with the current time and sends it as a one-element JSON array
 * with the activity's login token. When the response arrives, it removes every challan the server
 * reports as paid and redraws. The list is changed in place, and progressDialog is shared by the
 * pay callbacks.
 */
package com.alrozo.e_challan.ActivityPkg.Challan.WithOutToken.adapter;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alrozo.e_challan.APIModel.InsertPaid.InsertPaidRequest;
import com.alrozo.e_challan.APIModel.InsertPaid.InsertPaidResponse;
import com.alrozo.e_challan.APIModel.PaymentDetails.PayDetails.PayDetailsRequest;
import com.alrozo.e_challan.APIModel.PaymentDetails.PayDetails.PayDetailsResponse;
import com.alrozo.e_challan.APIModel.PaymentDetails.PayDetails.PayRequestStringText;
import com.alrozo.e_challan.APIModel.PaymentDetails.PaymentDetailsRequest;
import com.alrozo.e_challan.APIModel.PaymentDetails.PaymentDetailsResponse;
import com.alrozo.e_challan.APIModel.UnpaidRequest.SearchUnpaidRequest;
import com.alrozo.e_challan.APIModel.UnpaidResponse.PaidResponseData;
import com.alrozo.e_challan.APIModel.UnpaidResponse.SearchUnpaidResponse;
import com.alrozo.e_challan.ActivityPkg.Challan.WithOutToken.ChallanListWithOutTokenActivity;
import com.alrozo.e_challan.R;
import com.alrozo.e_challan.RetrofitPkg.ApiClient;
import com.alrozo.e_challan.RetrofitPkg.ApiInterface;
import com.alrozo.e_challan.StartUp.FixLabels;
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
 * Every bind and getItemCount read challanListFiltered, so removing an entry and calling
 * notifyDataSetChanged drops its card.
 */
public class ChallanWithOutTokenAdapter extends RecyclerView.Adapter<ChallanWithOutVH> {
    public ApiInterface apiService2;
    public ChallanListWithOutTokenActivity activity;
    /**
     * These request and response fields are replaced with fresh empty objects each time a holder
     * is created; the pay flow builds its own request objects instead of using them.
     */
    public InsertPaidRequest insertPaidRequest;
    public InsertPaidResponse insertPaidResponse;
    public SearchUnpaidRequest unpaidRequest;
    public SearchUnpaidResponse unpaidResponse;
    public PaymentDetailsRequest paymentRequest;
    public PaymentDetailsResponse paymentResponse;
    /**
     * Scratch value for the date parsed during the current bind; it is only meaningful inside one
     * onBindViewHolder call.
     */
    Date date;
    private List<Integer> selectedIds = new ArrayList<>();
    /**
     * The empty list is only a default; the constructor replaces it with the caller's list.
     */
    private List<PaidResponseData> challanListFiltered = new ArrayList<>();
    /**
     * Spinner shown while a payment call runs; the response path, the failure path and the
     * exception path each dismiss it if it is set.
     */
    private ProgressDialog progressDialog;

    /**
     * Both list fields are set to the same passed-in list without copying it, so a removal through
     * challanListFiltered is also seen through challanList and by the caller.
     */
    public ChallanWithOutTokenAdapter(ChallanListWithOutTokenActivity activity, List<PaidResponseData> list) {
        this.activity = activity;
        this.challanList = list;
        challanListFiltered = list;
    }

    /**
     * Although it is declared after the constructor, this initializer runs before the constructor
     * body, so the constructor's assignment replaces the empty list.
     */
    private List<PaidResponseData> challanList = new ArrayList<>();
    @NonNull
    @Override
    public ChallanWithOutVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself; the parent is
        // still passed so the item's layout params resolve against it.
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_challan_with_out_token_list_item_recycler, parent, false);
        insertPaidResponse = new InsertPaidResponse();
        insertPaidRequest = new InsertPaidRequest();
        unpaidRequest = new SearchUnpaidRequest();
        unpaidResponse = new SearchUnpaidResponse();
        paymentRequest = new PaymentDetailsRequest();
        paymentResponse = new PaymentDetailsResponse();

        return new ChallanWithOutVH(listItem);
    }

    /**
     * Parses with an English locale, so month and weekday words parse the same way on any device.
     * A string that does not match the pattern from its start throws ParseException, and a null
     * string throws NullPointerException; onBindViewHolder catches both.
     */
    public Date getDateFromString(String dateString, String format) throws ParseException {
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.ENGLISH);
        return formatter.parse(dateString);
    }

    /**
     * Formats with the device's default locale. Passing the date through a Calendar keeps the same
     * instant, so the result equals formatting the date directly. Formatting itself does not raise
     * ParseException; callers catch it only because of the throws clause.
     */
    public static String getStringFromDate(Date date, String dateFormat)
            throws ParseException {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
        return formatter.format(calendar.getTime());
    }

    @Override
    public void onBindViewHolder(@NonNull ChallanWithOutVH holder, int position) {
        // The position indexes challanListFiltered, the same list getItemCount sizes, so the
        // lookup stays in range during a bind.
        PaidResponseData challan=challanListFiltered.get(position);
        String id = challanListFiltered.get(position).challanId;
        // Reset per bind, so a failed parse leaves null rather than the previous row's date. A
        // missing or unreadable date leaves the date fields blank.
        date = null;

        try {
            date = getDateFromString(challan.challanDate, "yyyy-MM-dd hh:mm:ss");
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
        }

        // All four parts come from the one parsed date. EEEE gives the full weekday name, dd a
        // two-digit day, MMMM the full month name and yyyy a four-digit year. With a null date all
        // four are empty, so tvMonth shows only the single space that joins month and year.
        String dayOfTheWeek = date == null ? "" : (String) DateFormat.format("EEEE", date);
        String day = date == null ? "" : (String) DateFormat.format("dd", date);
        String monthString = date == null ? "" : (String) DateFormat.format("MMMM", date);
        String year = date == null ? "" : (String) android.text.format.DateFormat.format("yyyy", date);


        // Each control carries its adapter position as an Integer tag.
        holder.rMain.setTag(position);
        holder.tvDay.setText(day);
        holder.tvMonth.setText(monthString + " " + year);
        holder.tvWeekDay.setText(dayOfTheWeek);

        holder.tvNoticeNumber.setText(challan.noticeNo);
        holder.tvViolation.setText(challan.violationType);
        holder.tvLocation.setText(challan.placeOfViolation);
        // The card shows the amount with an Rs: prefix, while the details dialog shows the bare
        // value.
        holder.tvAmount.setText("Rs:" + challan.amount);

        holder.tvStatus.setText(challan.status);

        holder.btnPay.setTag(position);
        holder.btnImages.setTag(position);
        holder.btnChallanDetail.setTag(position);
        holder.checkMark.setTag(position);
        holder.tvPay.setTag(position);

        // Both branches set every property they touch because holders are recycled. Without this,
        // a holder last bound to a paid row would stay grey, disabled and labelled paid when it is
        // reused for an unpaid one.
        if (challan.payment_status.equalsIgnoreCase("1")) {
            holder.rMain.setBackgroundColor(activity.getResources().getColor(R.color.disable));
            holder.btnPay.setBackgroundColor(activity.getResources().getColor(R.color.disable));
            holder.btnPay.setClickable(false);
            holder.btnPay.setEnabled(false);
            holder.btnPay.setText("paid");
            holder.tvPay.setVisibility(View.GONE);
        } else {
            holder.btnPay.setBackgroundColor(activity.getResources().getColor(R.color.payNow));
            holder.rMain.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
            holder.btnPay.setClickable(true);
            holder.btnPay.setEnabled(true);
            holder.btnPay.setText("Pay Now");
            holder.tvPay.setVisibility(View.VISIBLE);
        }


        // This block runs after the payment block: a selected row turns iron, any other keeps the
        // background of its payment state.
        if (selectedIds.contains(id)) {
            holder.rMain.setBackgroundColor(activity.getResources().getColor(R.color.iron));
            holder.checkMark.setChecked(true);


        } else {
            holder.rMain.setBackgroundColor(activity.getResources().getColor(challan.payment_status.equalsIgnoreCase("1") ? R.color.disable : R.color.transparent));
            holder.checkMark.setChecked(false);
        }

        holder.btnImages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Downloads a fixed image to the public Downloads folder as logo.png and then
                // tries to open the same address in a viewer; the row's challan plays no part. The
                // download may use Wi-Fi or mobile data but not roaming. If no app can handle the
                // view intent, the exception is ignored and the queued download still proceeds.
                DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
                Uri uri = Uri.parse("https://dl1.cbsistatic.com/i/2017/09/07/e0b2f02e-d8a4-4411-aa22-806b0353f167/f9613a7659f6af75e76ea0c8a82e9f4f/imgingest-6621900985727742358.png");
                DownloadManager.Request request = new DownloadManager.Request(uri);
                request.setDescription("Downloading a file");

                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                        | DownloadManager.Request.NETWORK_MOBILE);
                request.setAllowedOverRoaming(false);
                request.setTitle("File Downloading...");
                // This replaces the description set above, since the request keeps only the last
                // value.
                request.setDescription("Image File Download");

                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "logo.png");
                downloadManager.enqueue(request);
                Intent launchIntent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    activity.startActivity(launchIntent);
                } catch (ActivityNotFoundException e) {
                }

            }
        });


        holder.btnChallanDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a new dialog on every tap. The dialog shows the owner, address, notice,
                // vehicle, place, violation type and amount of the challan captured at bind time,
                // and its OK button only dismisses it.
                LayoutInflater inflater = LayoutInflater.from(activity);
                View detailsView = inflater.inflate(R.layout.challan_details_dialog, null);
                final AlertDialog detailsDialog = new AlertDialog.Builder(activity).create();
                detailsDialog.setView(detailsView);

                TextView txtOwnerName = detailsView.findViewById(R.id.txtOwnerName);
                TextView txtOwnerAddress = detailsView.findViewById(R.id.txtOwnerAddress);
                TextView txtNoticeNo = detailsView.findViewById(R.id.txtNoticeNo);
                TextView txtVehicleNo = detailsView.findViewById(R.id.txtVehicleNo);
                TextView txtPlaceOfViolation = detailsView.findViewById(R.id.txtPlaceOfViolation);
                TextView txtViolationType = detailsView.findViewById(R.id.txtViolationType);
                TextView txtAmount = detailsView.findViewById(R.id.txtAmount);

                txtOwnerName.setText(challan.ownerName);
                txtOwnerAddress.setText(challan.address);
                txtNoticeNo.setText(challan.noticeNo);
                txtVehicleNo.setText(challan.vehicleNo);
                txtPlaceOfViolation.setText(challan.placeOfViolation);
                txtViolationType.setText(challan.violationType);
                txtAmount.setText(challan.amount);

                Button btnOk = detailsView.findViewById(R.id.btnOk);
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        detailsDialog.dismiss();
                    }
                });

                detailsDialog.setTitle("Challan Details");
                detailsDialog.show();
            }
        });


        holder.btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Opens a dialog that asks for a mobile number; payment starts only from that
                // dialog's OK button.
                LayoutInflater inflater = LayoutInflater.from(activity);
                View mobileView = inflater.inflate(R.layout.mobile_insert_dialog, null);
                final AlertDialog mobileDialog = new AlertDialog.Builder(activity).create();
                mobileDialog.setView(mobileView);
                EditText edtMobile = mobileView.findViewById(R.id.edtMobile);

                Button btnOk = mobileView.findViewById(R.id.btnOk);
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        // The only check is that the field is not empty. On empty input setError
                        // marks the field, no request is sent and the dialog stays open.
                        boolean allValid = true;
                        if (edtMobile.getText().toString().length() == 0) {
                            allValid = false;
                            edtMobile.setError("Enter Mobile Number");
                        }
                        if (allValid == true) {
                            try {
                                // The server endpoint takes a list, but each tap sends a list with
                                // exactly one request.
                                List<PayDetailsRequest> list = new ArrayList<>();

                                Calendar calendar = Calendar.getInstance();
                                // Stamps the list item with the current time (24-hour clock) before
                                // copying it into the request. The row keeps this new date, so after
                                // a rebind it shows the payment time.
                                challanListFiltered.get(position).challanDate = getStringFromDate(calendar.getTime(), "yyyy-MM-dd HH:mm:ss");
                                PayDetailsRequest payRequest = new PayDetailsRequest();

                                // Copies the entry's fields into the request. recivedDateAmount
                                // gets the same freshly stamped challanDate.
                                payRequest.challanId = challanListFiltered.get(position).challanId;
                                payRequest.challanDate = challanListFiltered.get(position).challanDate;
                                payRequest.noticeNumber = challanListFiltered.get(position).noticeNo;
                                payRequest.username = challanListFiltered.get(position).username;
                                payRequest.status = challanListFiltered.get(position).status;
                                payRequest.amount = challanListFiltered.get(position).amount;
                                payRequest.violationType = challanListFiltered.get(position).violationType;
                                payRequest.place = challanListFiltered.get(position).placeOfViolation;
                                payRequest.mobileNo = edtMobile.getText().toString();
                                payRequest.vehicleNumber = challanListFiltered.get(position).vehicleNo;
                                payRequest.address = challanListFiltered.get(position).address;
                                payRequest.ownerName = challanListFiltered.get(position).ownerName;
                                payRequest.recivedDateAmount = challanListFiltered.get(position).challanDate;
                                list.add(payRequest);
                                // Gson turns the one-element list into a JSON array string, which
                                // travels as the json field of PayRequestStringText rather than as
                                // a typed body.
                                Gson gson = new Gson();
                                PayRequestStringText requestStringText = new PayRequestStringText();
                                requestStringText.json = gson.toJson(list);

                                // Indeterminate and not cancellable, so the user cannot close it
                                // while the call runs. It is stored in the field so the callbacks
                                // can dismiss it.
                                progressDialog = ProgressDialog.show(activity, "", "loading...", true, false);

                                // A new client for FixLabels.Server is built for each payment, and
                                // the activity's login token goes with the request. Retrofit's
                                // enqueue runs the call off the main thread and delivers the
                                // callbacks on it on Android, so the list and the dialogs can be
                                // changed there.
                                Call<List<PayDetailsResponse>> resultCall = ApiClient.
                                        getClient(FixLabels.Server).
                                        create(ApiInterface.class).payMultipleBody
                                        (activity.loginData.token, requestStringText);
                                resultCall.enqueue(new Callback<List<PayDetailsResponse>>() {
                                    @Override
                                    public void onResponse(Call<List<PayDetailsResponse>> call, Response<List<PayDetailsResponse>> response) {
                                        if (progressDialog != null) {
                                            progressDialog.dismiss();
                                        }
                                        // A non-success HTTP status gives a null body. A null or
                                        // empty body removes nothing and skips the redraw, but the
                                        // mobile dialog still closes.
                                        List<PayDetailsResponse> body = response.body();
                                        if (body != null && body.size() > 0) {
                                            // drop every successfully paid challan from the list
                                            for (PayDetailsResponse details : body) {
                                                if (details.success) {
                                                    for (PaidResponseData data : challanListFiltered) {
                                                        // Matching uses the entry's notice number against
                                                        // the response's noticeId, and only the first
                                                        // matching entry is removed. The break right after
                                                        // remove matters: continuing to iterate a list after
                                                        // removing from it can throw
                                                        // ConcurrentModificationException.
                                                        if (data.noticeNo.equals(details.noticeId)) {
                                                            challanListFiltered.remove(data);
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                            // One full redraw after all removals. The rebinds also
                                            // give each remaining card its new position as tag and
                                            // in its click handlers.
                                            notifyDataSetChanged();
                                        }
                                        mobileDialog.dismiss();
                                    }

                                    @Override
                                    public void onFailure(Call<List<PayDetailsResponse>> call, Throwable t) {
                                        // On failure nothing is removed; both dialogs close and
                                        // the failure is shown.
                                        Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();
                                        mobileDialog.dismiss();
                                        if (progressDialog != null) {
                                            progressDialog.dismiss();
                                        }
                                    }
                                });

                            } catch (Exception ex) {
                                // Reached if building the request fails before the call is queued.
                                // The spinner closes, but the mobile dialog stays open so the user
                                // can try again.
                                ex.printStackTrace();
                                Toast.makeText(activity, ex.getMessage(), Toast.LENGTH_SHORT).show();
                            if (progressDialog!=null){
                                progressDialog.dismiss();
                            }
                            }
                        }
                    }
                });

                mobileDialog.setTitle("Enter Mobile Number");
                mobileDialog.show();


            }
        });


    }


    /**
     * Counts the same list that binds read from, so rows removed after a payment stop being shown.
     */
    @Override
    public int getItemCount() {
        return challanListFiltered.size();
    }

}
