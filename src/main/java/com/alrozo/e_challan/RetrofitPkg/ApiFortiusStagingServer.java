package com.alrozo.e_challan.RetrofitPkg;

/**
 * The same client factory as ApiClient under the name some screens use.
 */
public class ApiFortiusStagingServer extends ApiClient {
}
