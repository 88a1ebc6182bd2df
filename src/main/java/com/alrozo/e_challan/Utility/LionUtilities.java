package com.alrozo.e_challan.Utility;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Shared helpers: date text, receipt totals, a plain HTTP request with the token header, and the
 * request to the device's print service.
 */
public class LionUtilities {

    /**
     * Formats the date in the given pattern, in the device's locale and time zone.
     */
    public static String getStringFromDate(Date date, String format) throws ParseException {
        return new SimpleDateFormat(format).format(date);
    }

    /**
     * The sum of a receipt's running total and one more amount, as text: "500" and "300" give
     * "800". A null or empty amount adds nothing, and an empty total takes the amount as it is.
     */
    public static String addAmounts(String total, String amount) {
        if (TextUtils.isEmpty(amount)) {
            return total;
        }
        if (TextUtils.isEmpty(total)) {
            return amount;
        }
        return new BigDecimal(total.trim()).add(new BigDecimal(amount.trim())).toPlainString();
    }

    /**
     * Sends params as a JSON body with the token header and returns the reply body; "" when the
     * request fails or the server answers an error.
     */
    public String requestHTTPResponseToken(String url, HashMap<String, String> params, String method, boolean useCaches, String token) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setUseCaches(useCaches);
            connection.setRequestProperty("token", token);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(new Gson().toJson(params).getBytes("UTF-8"));
            out.close();
            if (connection.getResponseCode() >= 400) {
                return "";
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length;
            while ((length = in.read(buffer)) > 0) {
                body.write(buffer, 0, length);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Asks the device's print service to open the printer port for a job of the given type. The
     * service is another app; it answers with a "MY_ACTION" broadcast that the screen's registered
     * receiver turns into a receipt. The keys and values must match what that service reads. If
     * that app is absent, startService returns null and nothing prints.
     */
    public static void startPrintService(Context context, String printingType) {
        Intent startIntent = new Intent();
        startIntent.putExtra("openPort", true);
        startIntent.putExtra("deviceType", "Printer");
        startIntent.putExtra("printingType", printingType);
        startIntent.setClassName("com.mosambee.printService", "com.mosambee.printService.PrinterService");
        context.startService(startIntent);
    }
}
