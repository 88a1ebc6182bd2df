/*
 * Holds the views of one report row so the adapter can fill them on each bind: the constructor
 * looks up the four text fields and the row layout by id once, and viewReportAdapter writes to
 * these public fields.
 */
package com.alrozo.e_challan.ActivityPkg.Report.ViewReport.Adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrozo.e_challan.R;

public class ReportVH extends RecyclerView.ViewHolder {
    public TextView tvNoticeNumber,tvVehicleNumber,tvUser,tvAmount;
    public RelativeLayout rMain;
    public ReportVH(@NonNull View view) {
        super(view);

        tvNoticeNumber = view.findViewById(R.id.tvNoticeNumber);
        tvVehicleNumber = view.findViewById(R.id.tvVehicleNumber);
        tvUser = view.findViewById(R.id.tvUser);
        tvAmount = view.findViewById(R.id.tvAmount);
        rMain = view.findViewById(R.id.rMain);

    }
}
