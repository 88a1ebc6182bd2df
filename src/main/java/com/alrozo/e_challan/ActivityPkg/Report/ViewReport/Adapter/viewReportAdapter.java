/*
 * Turns the payment details of a report response into RecyclerView rows. onCreateViewHolder
 * inflates the row layout into a ReportVH, onBindViewHolder copies the detail at that position
 * into its views, and getItemCount sizes the list from the same list.
 */
package com.alrozo.e_challan.ActivityPkg.Report.ViewReport.Adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrozo.e_challan.APIModel.ViewReportResponse.ViewPaymentDetail;
import com.alrozo.e_challan.ActivityPkg.Report.ViewReport.ViewReportActivity;
import com.alrozo.e_challan.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class viewReportAdapter extends RecyclerView.Adapter<ReportVH> {
    public ViewReportActivity activity;
    private List<ViewPaymentDetail> viewPaymentDetails = new ArrayList<>();

    /**
     * Keeps the caller's list object itself, so a null list would fail in getItemCount and
     * onBindViewHolder.
     */
    public viewReportAdapter(ViewReportActivity activity, List<ViewPaymentDetail> viewPaymentDetailsList) {
        this.activity = activity;
        this.viewPaymentDetails = viewPaymentDetailsList;

    }

    @NonNull
    @Override
    public ReportVH onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View layoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.activity_view_report_list_item_recycler_adpter, viewGroup, false);
        return new ReportVH(layoutView);
    }

    @Override
    public void onBindViewHolder(@NonNull ReportVH holder, int position) {
        ViewPaymentDetail viewPaymentDetail = viewPaymentDetails.get(position);
        // Tags are rewritten on every bind because a recycled holder still carries the position of
        // the row it showed before.
        holder.rMain.setTag(position);
        holder.tvNoticeNumber.setTag(position);
        holder.tvAmount.setTag(position);
        holder.tvUser.setTag(position);
        holder.tvVehicleNumber.setTag(position);

        holder.tvNoticeNumber.setText(viewPaymentDetail.noticeNumber);
        holder.tvVehicleNumber.setText(viewPaymentDetail.vehicleNumber);
        // No space follows the prefix, so an amount of 500 shows as Rs:500, and a null amount
        // would show as Rs:null.
        holder.tvAmount.setText("Rs:" + viewPaymentDetail.amount);
        // TextUtils.isEmpty treats both null and an empty string as empty, so a row without an
        // owner name shows N/A rather than a blank.
        if (TextUtils.isEmpty(viewPaymentDetail.owner_name)) {
            holder.tvUser.setText("N/A");
        } else {
            holder.tvUser.setText(viewPaymentDetail.owner_name);
        }

    }

    /**
     * Builds a new formatter on each call, reads month and day names in English, and throws
     * ParseException when dateStr does not match the pattern.
     */
    public Date getDateFromString(String dateStr, String dateFormat) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
        return sdf.parse(dateStr);
    }

    @Override
    public int getItemCount() {
        return viewPaymentDetails.size();
    }

}
