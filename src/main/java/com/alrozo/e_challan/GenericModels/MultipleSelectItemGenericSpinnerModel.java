/*
 * Holds one selectable item: id, title, amount and section as strings plus a selected flag, all
 * public and mutable. Each constructor fills a different subset and leaves the other strings null.
 */
package com.alrozo.e_challan.GenericModels;

public class MultipleSelectItemGenericSpinnerModel {
    public String id;
    public String title;
    public boolean selected;
    public String amount;
    public String section;

    public MultipleSelectItemGenericSpinnerModel(){

    }

    /**
     * Section stays null here.
     */
    public MultipleSelectItemGenericSpinnerModel(String id, String title, boolean selected, String amount) {
        this.id = id;
        this.title = title;
        this.selected = selected;
        this.amount = amount;
    }
    /**
     * Id and section stay null.
     */
    public MultipleSelectItemGenericSpinnerModel(String title, String amount, boolean selected) {
        this.title = title;
        this.amount = amount;
        this.selected = selected;
    }
    public MultipleSelectItemGenericSpinnerModel(String id, String title,String amount,String section, boolean selected) {
        this.id = id;
        this.title = title;
        this.amount = amount;
        this.section = section;
        this.selected = selected;
    }
    /**
     * Reads the same public field that callers may also set directly.
     */
    public boolean isSelected() {
        return selected;
    }
}
