/*
 * Holds the views of one offence row for MultipleSelectOffenceAdapter: a title, a checkbox and the
 * enclosing layout, each looked up once by id so binding can reuse them when the row is recycled.
 */
package com.alrozo.e_challan.ActivityPkg.AddNewChallan.Adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrozo.e_challan.R;

public class MultipleOffenceVH extends RecyclerView.ViewHolder {
    public LinearLayout lMain;
    public TextView lblTitle;
    public CheckBox checkbox;


    public MultipleOffenceVH(@NonNull View itemView) {
        super(itemView);
        lblTitle=itemView.findViewById(R.id.lblTitle);
        lMain=itemView.findViewById(R.id.lMain);
        checkbox=itemView.findViewById(R.id.checkbox);
    }
}
