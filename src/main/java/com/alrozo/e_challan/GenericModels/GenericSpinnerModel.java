/*
 * Pairs an id with a display title in two public, mutable string fields.
 */
package com.alrozo.e_challan.GenericModels;

public class GenericSpinnerModel {

    public String id;
    public String title;

    public GenericSpinnerModel() {

    }

    public GenericSpinnerModel(String id, String title) {
        this.id = id;
        this.title = title;

    }
}
