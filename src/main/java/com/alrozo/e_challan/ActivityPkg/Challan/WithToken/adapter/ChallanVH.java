/*
 * Holds the views of one challan row. Each view is looked up once by id when the holder is built,
 * so the adapter's bind step can set text, tags, colors and click handlers without searching the
 * row layout again.
 */
package com.alrozo.e_challan.ActivityPkg.Challan.WithToken.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrozo.e_challan.R;

public class ChallanVH extends RecyclerView.ViewHolder {
    public TextView tvDay;
    public TextView tvMonth;
    public TextView tvWeekDay;
    public TextView tvNoticeNumber;
    public TextView tvViolation;
    public TextView tvLocation;
    public TextView tvAmount;
    public TextView tvStatus;
    public TextView tvPay;
    public Button btnPay;
    public Button btnImages;
    public Button btnChallanDetail;
    public CheckBox checkMark;
    public RelativeLayout rMain;

    /**
     * Every public field is assigned here from the inflated row. findViewById returns null for an
     * id that the row layout lacks, and the adapter's bind would then fail when it uses that
     * field.
     */
    public ChallanVH(@NonNull View itemView) {
        super(itemView);
        tvDay = itemView.findViewById(R.id.tvDay);
        tvMonth = itemView.findViewById(R.id.tvMonth);
        tvWeekDay = itemView.findViewById(R.id.tvWeekDay);
        tvNoticeNumber = itemView.findViewById(R.id.tvNoticeNumber);
        tvViolation = itemView.findViewById(R.id.tvViolation);
        tvLocation = itemView.findViewById(R.id.tvLocation);
        tvAmount = itemView.findViewById(R.id.tvAmount);
        tvStatus = itemView.findViewById(R.id.tvStatus);
        tvPay = itemView.findViewById(R.id.tvPay);
        btnPay = itemView.findViewById(R.id.btnPay);
        btnImages = itemView.findViewById(R.id.btnImages);
        btnChallanDetail = itemView.findViewById(R.id.btnChallanDetail);
        checkMark = itemView.findViewById(R.id.checkMark);
        rMain = itemView.findViewById(R.id.rMain);

    }
}
