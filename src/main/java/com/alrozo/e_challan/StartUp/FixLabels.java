package com.alrozo.e_challan.StartUp;

/**
 * Fixed labels and settings of the app.
 */
public class FixLabels {
    /**
     * Base address of the back-end server: this machine. Not final, so a run or test can point it
     * at another port before the first request (APILinks copies it once).
     */
    public static String Server = "http://127.0.0.1:8080";
    public static final String DATABASE_NAME = "E_Challan";
    public static final String AppName = "E_Challan";
    /**
     * The form of challanDate in the server's replies.
     */
    public static final String serverDateFormat = "yyyy-MM-dd HH:mm:ss";
    /**
     * The form of the dates shown in the report screens.
     */
    public static final String dateFormatIndia = "dd/MM/yyyy";
    /**
     * The form of start_date and end_date in report requests.
     */
    public static final String requestDateFormate = "yyyy-MM-dd";
    public static final String alertDefaultTitle = "E-Challan Payment - Ahmedabad Traffic Police";
}
