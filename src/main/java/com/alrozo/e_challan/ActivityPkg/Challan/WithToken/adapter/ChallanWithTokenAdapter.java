/*
 * Shows challans in a RecyclerView, filters them by notice number, and lets the user view details,
 * fetch an image and pay one challan at a time. Binding reads the filtered list, the activity's
 * selectedIds and its action mode to set each row's date fields, paid state and selection color.
 * Paying posts the row as JSON with the entered mobile number. For each successful answer the
 * matching challan is saved through the activity's printDataDAO, removed from both lists, and the
 * print service starts. The filter swaps the shown list on the main thread and hands it back to
 * the activity as challanList.
 */
package com.alrozo.e_challan.ActivityPkg.Challan.WithToken.adapter;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alrozo.e_challan.APIModel.AddNewChallanRequest.AddNewChallanDCMRequest;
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
import com.alrozo.e_challan.ActivityPkg.Challan.WithToken.ChallanListWithTokenActivity;
import com.alrozo.e_challan.R;
import com.alrozo.e_challan.RetrofitPkg.ApiClient;
import com.alrozo.e_challan.RetrofitPkg.ApiInterface;
import com.alrozo.e_challan.StartUp.FixLabels;
import com.alrozo.e_challan.Utility.LionUtilities;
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
 * Row positions index challanListFiltered, not challanList. Every position stored in a tag or read
 * in a click handler refers to the filtered list as it was at bind time.
 */
public class ChallanWithTokenAdapter extends RecyclerView.Adapter<ChallanVH> implements Filterable {
    public ApiInterface apiService2;
    public ChallanListWithTokenActivity activity;
    Date date;
    public InsertPaidRequest insertPaidRequest;
    public InsertPaidResponse insertPaidResponse;
    public double latitude;
    public double longitude;
    public LocationManager mLocManager;
    public SearchUnpaidResponse unpaidResponse;
    public SearchUnpaidRequest unpaidRequest;
    public PaymentDetailsRequest paymentRequest;
    public PaymentDetailsResponse paymentResponse;
    /**
     * Holds the loading dialog of the latest payment request. The callbacks and the catch block
     * dismiss whichever dialog this field holds when they run.
     */
    private ProgressDialog progressDialog;
    /**
     * Challan ids compared with each row's challanId at bind. The constructor replaces this list
     * with the activity's list, and setSelectedIds replaces it again.
     */
    private List<String> selectedIds = new ArrayList<>();

    /**
     * challanList is the full set that the filter searches. challanListFiltered is what
     * getItemCount, getItem and binding read.
     */
    private List<PaidResponseData> challanListFiltered = new ArrayList<>();
    private List<PaidResponseData> challanList = new ArrayList<>();


    /**
     * Both lists start as the same object; a non-empty filter swaps challanListFiltered for a
     * copy, so a paid row is removed from both. selectedIds is the activity's own list, so its
     * changes show on the next bind.
     */
    public ChallanWithTokenAdapter(ChallanListWithTokenActivity activity, List<PaidResponseData> challanList) {
        selectedIds = activity.selectedIds;
        this.activity = activity;
        this.challanList = challanList;
        this.challanListFiltered = challanList;

    }

    @Override
    @NonNull
    public ChallanVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies the row XML's layout params, while
        // RecyclerView adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.activity_challan_list_item_recycler, parent, false);
        insertPaidResponse = new InsertPaidResponse();
        insertPaidRequest = new InsertPaidRequest();
        unpaidRequest = new SearchUnpaidRequest();
        unpaidResponse = new SearchUnpaidResponse();
        paymentRequest = new PaymentDetailsRequest();
        paymentResponse = new PaymentDetailsResponse();
        return new ChallanVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ChallanVH holder, final int position) {
        // The detail handler uses the challan captured here. The pay handler instead re-reads the
        // filtered list at the tag's position when OK is pressed.
        final PaidResponseData challan = challanListFiltered.get(position);
        final String challanId = challanListFiltered.get(position).challanId;
        // date is a field shared by all binds. Resetting it keeps a failed parse from showing the
        // previous row's date; a missing or unreadable date leaves the date fields blank.
        date = null;
        try {
            // Parses with English names, so "2013-06-20 10:15:00" gives day 20, "June 2013" and
            // "Thursday". A null challanDate makes parse throw NullPointerException, which is
            // caught below.
            date = getDateFromString(challan.challanDate, "yyyy-MM-dd hh:mm:ss");
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
        }
        // android.text.format.DateFormat formats with the device locale, so weekday and month
        // names follow the phone's language even though parsing used English.
        String dayOfTheWeek = date == null ? "" : (String) DateFormat.format("EEEE", date); // Thursday
        String day = date == null ? "" : (String) DateFormat.format("dd", date); // 20
        String monthString = date == null ? "" : (String) DateFormat.format("MMMM", date); // June
        String year = date == null ? "" : (String) DateFormat.format("yyyy", date); // 2013

        // Each clickable view is tagged with this position so a handler can tell its row. Holders
        // are recycled, so every bind must rewrite the tags.
        holder.rMain.setTag(position);
        holder.tvDay.setText(day);
        holder.tvMonth.setText(monthString + " " + year);
        holder.tvWeekDay.setText(dayOfTheWeek);
        holder.tvNoticeNumber.setText(challan.noticeNo);
        holder.tvViolation.setText(challan.violationType);
        holder.tvLocation.setText(challan.placeOfViolation);
        holder.tvAmount.setText("Rs:" + challan.amount);
        holder.tvStatus.setText(challan.status);

        holder.btnPay.setTag(position);
        holder.btnImages.setTag(position);
        holder.btnChallanDetail.setTag(position);
        holder.checkMark.setTag(position);
        holder.tvPay.setTag(position);


        // Checkboxes show only while the activity has an action mode open. A rebind after the mode
        // closes hides them again.
        if (activity.actionMode == null)
            holder.checkMark.setVisibility(View.GONE);
        else
            holder.checkMark.setVisibility(View.VISIBLE);

        // payment_status "1" marks a paid row: the pay button is disabled and relabelled and tvPay
        // is hidden. payment_status must be non-null here. Both branches set every property
        // because a recycled holder keeps the last row's state.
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

        // This block runs after the payment block, so it sets the final row background: iron when
        // selected, otherwise the background of the row's payment state.
        if (selectedIds.contains(challanId)) {
            holder.rMain.setBackgroundColor(activity.getResources().getColor(R.color.iron));
            holder.checkMark.setChecked(true);
        } else {
            holder.rMain.setBackgroundColor(activity.getResources().getColor(challan.payment_status.equalsIgnoreCase("1") ? R.color.disable : R.color.transparent));
            holder.checkMark.setChecked(false);
        }


        // Queues a DownloadManager request for an address fixed in code rather than taken from the
        // row, saving it as logo.png in the public Downloads folder. It then opens the same
        // address in a viewer. If no app can handle the view intent, the exception is swallowed
        // and the download stays queued.
        holder.btnImages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
                Uri Download_Uri = Uri.parse("https://dl1.cbsistatic.com/i/2017/09/07/e0b2f02e-d8a4-4411-aa22-806b0353f167/f9613a7659f6af75e76ea0c8a82e9f4f/imgingest-6621900985727742358.png");
                DownloadManager.Request request = new DownloadManager.Request(Download_Uri);
                request.setDescription("Downloading a file");
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
                request.setAllowedOverRoaming(false);
                request.setTitle("File Downloading...");
                request.setDescription("Image File Download");
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "logo.png");
                downloadManager.enqueue(request);

                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Download_Uri);
                try {
                    activity.startActivity(browserIntent);
                } catch (ActivityNotFoundException ex) {

                }

            }
        });


        //show challan details
        holder.btnChallanDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This handler fills the dialog from the challan captured at bind.
                LayoutInflater inflater = LayoutInflater.from(activity);
                View detailsView = inflater.inflate(R.layout.challan_details_dialog, null);

                final AlertDialog detailsDialog = new AlertDialog.Builder(activity).create();
                detailsDialog.setView(detailsView);

                final TextView dOwnerName = detailsView.findViewById(R.id.txtOwnerName);
                final TextView dAddress = detailsView.findViewById(R.id.txtOwnerAddress);
                final TextView dNoticeNo = detailsView.findViewById(R.id.txtNoticeNo);
                final TextView dVehicleNo = detailsView.findViewById(R.id.txtVehicleNo);
                final TextView dLocation = detailsView.findViewById(R.id.txtPlaceOfViolation);
                final TextView dViolationType = detailsView.findViewById(R.id.txtViolationType);
                final TextView dAmount = detailsView.findViewById(R.id.txtAmount);
                dOwnerName.setText(challan.ownerName);
                dAddress.setText(challan.address);
                dNoticeNo.setText(challan.noticeNo);
                dVehicleNo.setText(challan.vehicleNo);
                dLocation.setText(challan.placeOfViolation);
                dViolationType.setText(challan.violationType);
                dAmount.setText(challan.amount);


                // OK only dismisses the dialog; nothing in the list changes.
                detailsView.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        detailsDialog.dismiss();
                    }
                });

                detailsDialog.setTitle("Challan Details");
                detailsDialog.show();
            }
        });

        // show dialog for insert mobile num and pay amount
        holder.btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position from the tag set at bind, shadowing the outer parameter. It
                // is used later, when OK is pressed, to index challanListFiltered.
                final int position = (Integer) v.getTag();

                LayoutInflater inflater = LayoutInflater.from(activity);
                View mobileView = inflater.inflate(R.layout.mobile_insert_dialog, null);

                final AlertDialog mobileDialog = new AlertDialog.Builder(activity).create();
                mobileDialog.setView(mobileView);
                final EditText edtMobile = mobileView.findViewById(R.id.edtMobile);

                mobileView.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        boolean mCancel = false;

                        // Only an empty field is refused. Any non-empty text is sent as mobileNo.
                        if (edtMobile.getText().toString().length() == 0) {
                            edtMobile.setError("Enter Mobile Number");
                            mCancel = true;
                        }

                        if (mCancel == false) {
                            try {
                                // Exactly one challan is sent, wrapped in a one-element list.
                                // recivedDateAmount is the phone's current time (24-hour clock)
                                // when OK is pressed.
                                List<PayDetailsRequest> requestList = new ArrayList<>();
                                Date now = new Date();
                                String txnDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now);
                                PayDetailsRequest payDetailsRequest = new PayDetailsRequest();
                                payDetailsRequest.challanId = challanListFiltered.get(position).challanId;
                                payDetailsRequest.challanDate = challanListFiltered.get(position).challanDate;
                                payDetailsRequest.noticeNumber = challanListFiltered.get(position).noticeNo;
                                payDetailsRequest.username = activity.loginData.username;
                                payDetailsRequest.status = challanListFiltered.get(position).status;
                                payDetailsRequest.amount = challanListFiltered.get(position).amount;
                                payDetailsRequest.violationType = challanListFiltered.get(position).violationType;
                                payDetailsRequest.place = challanListFiltered.get(position).placeOfViolation;
                                payDetailsRequest.mobileNo = edtMobile.getText().toString();
                                payDetailsRequest.vehicleNumber = challanListFiltered.get(position).vehicleNo;
                                payDetailsRequest.address = challanListFiltered.get(position).address;
                                payDetailsRequest.ownerName = challanListFiltered.get(position).ownerName;
                                payDetailsRequest.recivedDateAmount = txnDate;
                                requestList.add(payDetailsRequest);

                                Gson gson = new Gson();

                                PayRequestStringText payRequestStringText = new PayRequestStringText();
                                // The server receives the request list as a JSON array string of
                                // one object in the json field, sent with the login token.
                                payRequestStringText.json = gson.toJson(requestList);

                                // Indeterminate and not cancelable, so the user cannot dismiss it.
                                // Only the callbacks or the catch block close it.
                                progressDialog = ProgressDialog.show(activity, "", "loading...", true, false);
                                // Each payment builds a fresh Retrofit service from the
                                // FixLabels.Server base address.
                                ApiInterface apiService = ApiClient.getClient(FixLabels.Server).create(ApiInterface.class);
                                Call<List<PayDetailsResponse>> call = apiService.payMultipleBody(activity.loginData.token, payRequestStringText);
                                call.enqueue(new Callback<List<PayDetailsResponse>>() {
                                    @Override
                                    public void onResponse(Call<List<PayDetailsResponse>> call, Response<List<PayDetailsResponse>> response) {

                                        if (progressDialog != null)
                                            progressDialog.dismiss();

                                        // A missing or empty body, including the null body of an
                                        // error response, leaves the list unchanged and starts no
                                        // print. The mobile dialog still closes below.
                                        if (response.body() != null && response.body().size() > 0) {
                                            boolean stored = false;

                                            // Each successful answer is matched to a shown challan
                                            // by comparing noticeNo with noticeId. Answers that
                                            // failed or match no shown challan are ignored.
                                            for (PayDetailsResponse payDetailsResponse : response.body()) {
                                                if (payDetailsResponse.success) {

                                                    for (PaidResponseData paidResponseData : challanListFiltered) {

                                                        if (paidResponseData.noticeNo.equals(payDetailsResponse.noticeId)) {
                                                            Date paidOn = new Date();
                                                            // Unlike the request's 24-hour time, receivedDate
                                                            // uses a 12-hour clock with an AM/PM marker, for
                                                            // example "2013-06-20 03:45:00 PM".
                                                            String currentDate = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a").format(paidOn);
                                                            AddNewChallanDCMRequest addNewChallanRequest = new AddNewChallanDCMRequest();
                                                            // If challanList has no challan with this notice
                                                            // number, the empty request created above is stored.
                                                            // If it has several, the last one wins.
                                                            for (PaidResponseData paidResponseData2 : challanList) {
                                                                // only the paid challan is stored for printing
                                                                if (!paidResponseData2.noticeNo.equals(paidResponseData.noticeNo)) {
                                                                    continue;
                                                                }
                                                                addNewChallanRequest = new AddNewChallanDCMRequest();
                                                                addNewChallanRequest.challanId = paidResponseData2.challanId;
                                                                addNewChallanRequest.challanDate = paidResponseData2.challanDate;
                                                                addNewChallanRequest.receivedDate = currentDate;
                                                                addNewChallanRequest.noticeNumber = paidResponseData2.noticeNo;
                                                                // username comes from the challan record here, while
                                                                // the pay request used the logged-in user's name.
                                                                addNewChallanRequest.username = paidResponseData2.username;
                                                                addNewChallanRequest.selectOffence = paidResponseData2.violationType;
                                                                addNewChallanRequest.status = paidResponseData2.status;
                                                                addNewChallanRequest.amount = paidResponseData2.amount;
                                                                addNewChallanRequest.violationArea = paidResponseData2.violationType;
                                                                addNewChallanRequest.place = paidResponseData2.placeOfViolation;
                                                                addNewChallanRequest.mobileNo = edtMobile.getText().toString();
                                                                addNewChallanRequest.vehicleNumber = paidResponseData2.vehicleNo;
                                                                addNewChallanRequest.address = paidResponseData2.address;
                                                                addNewChallanRequest.ownerName = paidResponseData2.ownerName;
                                                                addNewChallanRequest.userNumber = activity.loginData.mobile_no;
                                                            }
                                                            // Retrofit runs this callback on the main thread, so
                                                            // the save runs there too. stored records that at
                                                            // least one receipt was saved.
                                                            activity.printDataDAO.create(addNewChallanRequest);
                                                            stored = true;
                                                            // When no filter is active, both fields hold the
                                                            // same list object. The second remove then finds
                                                            // nothing and returns false.
                                                            challanListFiltered.remove(paidResponseData);
                                                            challanList.remove(paidResponseData);
                                                            // The challan was just removed from the list being
                                                            // iterated. Without this break, the for-each would
                                                            // throw ConcurrentModificationException on its next
                                                            // step.
                                                            break;
                                                        }
                                                    }


                                                }
                                            }

                                            // Rebinds all rows, so positions in tags shift to
                                            // match the shortened list.
                                            notifyDataSetChanged();
                                            // The stored receipt prints when the print service answers.
                                            if (stored) {
                                                LionUtilities.startPrintService(activity, "payNow");
                                            }
                                        }
                                        mobileDialog.dismiss();
                                    }

                                    @Override
                                    public void onFailure(Call<List<PayDetailsResponse>> call, Throwable t) {
                                        // On a network failure both dialogs close, the failure is
                                        // shown and the list is left as it was.
                                        Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();
                                        mobileDialog.dismiss();
                                        if (progressDialog != null)
                                            progressDialog.dismiss();
                                    }
                                });
                            } catch (Exception ex) {

                                // Exceptions thrown while building or sending the request are only
                                // logged, for example a stale position beyond the list's end. The
                                // loading dialog closes, but the mobile dialog stays open.
                                ex.printStackTrace();
                                if (progressDialog != null)
                                    progressDialog.dismiss();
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
     * Uses English names, so month words in a pattern match whatever the device language is.
     * Throws ParseException when the text does not fit the pattern.
     */
    public Date getDateFromString(String dateString, String format) throws ParseException {
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.ENGLISH);
        return formatter.parse(dateString);
    }

    /**
     * Formats with the device's default locale. For example, pattern "dd MMMM yyyy" on 20 June
     * 2013 gives "20 June 2013" in English.
     */
    public static String getStringFromDate(Date date, String format) throws ParseException {
        Calendar newDate = Calendar.getInstance();
        newDate.setTime(date);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        return simpleDateFormat.format(newDate.getTime());

    }


    @Override
    public int getItemCount() {
        // Counts the shown list, so the count shrinks with the filter and after each payment.
        return challanListFiltered.size();
    }


    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Before filtering, the activity is handed the list that is currently shown. This
                // runs on a worker thread, so the shown list itself changes only in publishResults.
                activity.challanList = challanListFiltered;
                String charString = charSequence.toString();
                List<PaidResponseData> shown;
                if (charString.isEmpty()) {

                    // An empty query shows the very challanList object, not a copy. Later removals
                    // through either field then affect both.
                    shown = challanList;

                } else {
                    List<PaidResponseData> filteredList = new ArrayList<>();
                    for (PaidResponseData row : challanList) {

                        // The first test ignores case, so the query "ab12" matches notice
                        // "XAB123". charSequence must be non-null, since toString is called on it
                        // above.
                        if (row.noticeNo.toLowerCase().contains(charString.toLowerCase()) || row.noticeNo.contains(charSequence)) {
                            filteredList.add(row);
                        }
                    }

                    shown = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = shown;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // The cast needs an ArrayList. For an empty query, that means the list given to
                // the constructor must itself be an ArrayList.
                challanListFiltered = (ArrayList<PaidResponseData>) filterResults.values;
                // Keeps the activity's challanList pointing at the rows the user actually sees.
                activity.challanList = challanListFiltered;
                notifyDataSetChanged();
            }
        };

    }

    /**
     * index is a position in the shown, filtered list, matching the row positions used at bind.
     */
    public PaidResponseData getItem(int index) {
        return challanListFiltered.get(index);
    }


    /**
     * Replaces the list that binds compare against, then rebinds every row so checkmarks and row
     * colors follow the new selection.
     */
    public void setSelectedIds(List<String> selectedIds) {
        this.selectedIds = selectedIds;
        notifyDataSetChanged();

    }
}
