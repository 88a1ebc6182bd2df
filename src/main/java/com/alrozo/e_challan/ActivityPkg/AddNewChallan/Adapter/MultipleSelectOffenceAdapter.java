/*
 * Shows a list of offence types as checkable rows and keeps each row's selection in its model. The
 * adapter holds the list it is given and binds each entry's title and selected flag into a
 * MultipleOffenceVH. On a tap it flips that flag, then copies it into the activity's
 * listOffenceType at the same index, so that list must line up with the adapter's list entry for
 * entry.
 */
package com.alrozo.e_challan.ActivityPkg.AddNewChallan.Adapter;

import android.app.ProgressDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrozo.e_challan.ActivityPkg.AddNewChallan.AddNewChallanMultipleSelectActivity;
import com.alrozo.e_challan.GenericModels.MultipleSelectItemGenericSpinnerModel;
import com.alrozo.e_challan.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MultipleSelectOffenceAdapter extends RecyclerView.Adapter<MultipleOffenceVH> {
    //Declaration
    private List<MultipleSelectItemGenericSpinnerModel> multipleSelectList = new ArrayList<>();
    public AddNewChallanMultipleSelectActivity activity;
    Date date;
    private ProgressDialog progressDialog;

    /**
     * Keeps a reference to listIn rather than a copy, so flags changed here are visible to whoever
     * passed the list in.
     */
    public MultipleSelectOffenceAdapter(AddNewChallanMultipleSelectActivity activity, List<MultipleSelectItemGenericSpinnerModel> listIn) {
        this.activity = activity;
        this.multipleSelectList = listIn;
    }

    @NonNull
    @Override
    public MultipleOffenceVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.multiple_offence_adapter, parent, false);
        return new MultipleOffenceVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MultipleOffenceVH itemHolder, final int position) {
        final MultipleSelectItemGenericSpinnerModel items = multipleSelectList.get(position);

        itemHolder.lMain.setTag(position);
        itemHolder.lblTitle.setTag(position);
        itemHolder.checkbox.setTag(position);

        itemHolder.lblTitle.setText(items.title);
        // A tap on the box is forwarded to the row, so both paths run the same toggle below.
        itemHolder.checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemHolder.lMain.callOnClick();
            }
        });
        // The checked state is set on every bind because a recycled holder still shows the
        // previous row's state.
        if (multipleSelectList.get(position).selected) {
            itemHolder.checkbox.setChecked(true);
        } else {
            itemHolder.checkbox.setChecked(false);
        }
        // Flips the model's selection and shows it in the checkbox. The model, not the box, is
        // read, because a tap on the box has already toggled it.
        itemHolder.lMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (multipleSelectList.get(position).selected) {
                    multipleSelectList.get(position).selected = false;
                    itemHolder.checkbox.setChecked(false);
                } else {
                    multipleSelectList.get(position).selected = true;
                    itemHolder.checkbox.setChecked(true);
                }

                // Mirrors the new flag into the activity's list at the same position, which
                // requires that list to have at least as many entries as this one.
                activity.listOffenceType.get(position).selected = multipleSelectList.get(position).selected;
            }
        });
    }

    @Override
    public int getItemCount() {
        return multipleSelectList.size();
    }

}
