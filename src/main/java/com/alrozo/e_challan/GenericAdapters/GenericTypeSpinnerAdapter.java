/*
 * Lets ArrayAdapter inflate and recycle the platform's plain text rows, then overwrites each row's
 * text with the model's title. Because of this, display does not depend on the model's toString.
 */
package com.alrozo.e_challan.GenericAdapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alrozo.e_challan.GenericModels.GenericSpinnerModel;

import java.util.List;

/**
 * Spinner adapter over GenericSpinnerModel rows: shows each title, and getItem gives the model.
 */
public class GenericTypeSpinnerAdapter extends ArrayAdapter<GenericSpinnerModel> {

    public GenericTypeSpinnerAdapter(Context context, List<GenericSpinnerModel> list) {
        super(context, android.R.layout.simple_spinner_item, list);
        // Without this call, the opened list would reuse the layout of the closed spinner.
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because both built-in layouts are a single TextView.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).title);
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
        view.setText(getItem(position).title);
        return view;
    }
}
