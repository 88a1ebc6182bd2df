package com.alrozo.e_challan.GenericAdapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.alrozo.e_challan.GenericModels.MultipleSelectItemGenericSpinnerModel;

import java.util.List;

/**
 * Spinner adapter over MultipleSelectItemGenericSpinnerModel rows. The offence screen declares a
 * field of this type; the rows are picked in its dialog instead.
 */
public class MultipleSelectGenericTypeSpinnerAdapter extends ArrayAdapter<MultipleSelectItemGenericSpinnerModel> {

    public MultipleSelectGenericTypeSpinnerAdapter(Context context, List<MultipleSelectItemGenericSpinnerModel> list) {
        super(context, android.R.layout.simple_spinner_item, list);
    }
}
