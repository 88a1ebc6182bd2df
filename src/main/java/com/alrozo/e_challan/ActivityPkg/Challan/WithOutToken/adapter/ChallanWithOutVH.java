/*
 * Keeps references to the views of one challan card, so the adapter can fill them on every bind
 * without searching the layout again. The constructor looks up each view by id once, and the
 * adapter reads and sets the public fields directly.
 */
package com.alrozo.e_challan.ActivityPkg.Challan.WithOutToken.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrozo.e_challan.R;

public class ChallanWithOutVH extends RecyclerView.ViewHolder {

    /**
     * The adapter hides tvPay for paid rows and shows it for unpaid ones.
     */
    public TextView
            tvDay, tvMonth, tvWeekDay,
            tvNoticeNumber, tvViolation, tvLocation, tvAmount, tvStatus, tvPay;

    public Button btnPay, btnImages, btnChallanDetail;
    public CheckBox checkMark;
    public RelativeLayout rMain;

    /**
     * Each id is searched for only inside this item's view; findViewById returns null for an id
     * the layout lacks, which leaves that field null.
     */
    public ChallanWithOutVH(@NonNull View v) {
        super(v);

        tvDay = v.findViewById(R.id.tvDay);
        tvMonth = v.findViewById(R.id.tvMonth);
        tvWeekDay = v.findViewById(R.id.tvWeekDay);

        tvNoticeNumber = v.findViewById(R.id.tvNoticeNumber);
        tvViolation = v.findViewById(R.id.tvViolation);
        tvLocation = v.findViewById(R.id.tvLocation);
        tvAmount = v.findViewById(R.id.tvAmount);
        tvStatus = v.findViewById(R.id.tvStatus);
        tvPay = v.findViewById(R.id.tvPay);

        btnPay = v.findViewById(R.id.btnPay);
        btnImages = v.findViewById(R.id.btnImages);
        btnChallanDetail = v.findViewById(R.id.btnChallanDetail);
        checkMark = v.findViewById(R.id.checkMark);
        rMain = v.findViewById(R.id.rMain);
    }
}
