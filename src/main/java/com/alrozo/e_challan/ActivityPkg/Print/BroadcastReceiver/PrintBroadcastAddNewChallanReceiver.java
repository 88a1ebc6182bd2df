/*
 * Responds to a device-status broadcast in one of two ways: it prints stored challan records on a
 * serial receipt printer, or it wakes a serial scanner. For a printer event, goForPrint opens a
 * PrinterInstance on a fixed port. printDataAddNewChallanData then reads every stored
 * AddNewChallanDCMRequest through PrintDataDAO, prints it as receipt lines and deletes it, so a
 * record that prints without error is printed once. For a scanner event, goForScanner starts
 * SerialPortService and queues numbered messages on the static handler, which write command
 * strings to the port in timed steps. myPrinter is shared state: goForPrint must assign and open
 * it before either print method runs.
 */
package com.alrozo.e_challan.ActivityPkg.Print.BroadcastReceiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.alrozo.e_challan.APIModel.AddNewChallanRequest.AddNewChallanDCMRequest;
import com.alrozo.e_challan.ActivityPkg.AddNewChallan.AddNewChallanActivity;
import com.alrozo.e_challan.E_ChallanApp;
import com.alrozo.e_challan.ORMLite.DataAccessObject.PrintDataDAO;
import com.alrozo.e_challan.Utility.LionUtilities;
import com.mmsc.serial.SerialPortIOManage;
import com.mmsc.serial.SerialPortService;
import com.mosambee.lib.TRACE;
import com.printer.sdk.PrinterInstance;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Can be registered with either constructor. goForScanner uses the activity from the one-argument
 * constructor, while the printing path uses only the application-wide database helper.
 */
public class PrintBroadcastAddNewChallanReceiver extends BroadcastReceiver {

    /**
     * Assigned in goForPrint and used by both print methods, which assume it is already open.
     */
    public PrinterInstance myPrinter;
    public int baudrate;
    public String devicesAddress;
    public String devicesName;
    /**
     * Written only by mHandler: true for message 101, false for 102, 103 and 104. Any other code
     * leaves it unchanged.
     */
    public boolean isConnected;
    /**
     * Recreated at the start of each print method from the app's database helper.
     */
    public PrintDataDAO printDataDAO;
    public AddNewChallanActivity activity;
    String printingType;
    public static TextView tvScannarData;

    /**
     * Keeps the activity that goForScanner uses as the Context to start the serial service and to
     * show its toast.
     */
    public PrintBroadcastAddNewChallanReceiver(AddNewChallanActivity activity) {
        this.activity = activity;
    }



    /**
     * Leaves activity null; the printer branch does not use it.
     */
    public PrintBroadcastAddNewChallanReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        TRACE.i("===== onReceive");
        Bundle bundle = intent.getExtras();
        String deviceType = bundle.getString("deviceType");
        int deviceState = bundle.getInt("deviceState");
        int deviceOpen1 = bundle.getInt("deviceOpen1");
        int deviceOpen2 = bundle.getInt("deviceOpen2");
        // Only the strings "Printer" and "Scanner" lead to any action; other deviceType values
        // fall through the switch.
        switch (deviceType) {
            case "Printer":
                // Bundle.getInt returns 0 for a missing key, so an intent carrying only deviceType
                // "Printer" still passes this all-zero check and prints.
                if (deviceState == 0 && deviceOpen1 == 0 && deviceOpen2 == 0)
                {
                    goForPrint();
                }
                break;
            case "Scanner":
                // The scanner needs only deviceState and deviceOpen1 to be 0; deviceOpen2 is read
                // but not checked on this branch.
                if (deviceState == 0 && deviceOpen1 == 0)
                {
                    goForScanner();

                }
                break;
        }
    }

    /**
     * Opens the printer, prints the stored add-challan records, then closes the port. Nothing is
     * printed when openConnection returns false.
     */
    public void goForPrint()
    {
        System.out.println("----------buttonPrint--------");
        devicesName="Serial device";
        devicesAddress="/dev/ttyMT0";
        // Port /dev/ttyMT0 and 115200 baud are fixed here, so a printer on another port or speed
        // needs both values changed.
        baudrate = Integer.parseInt("115200");
        myPrinter = PrinterInstance.getPrinterInstance(new File(devicesAddress), baudrate, 0, mHandler);
        System.out.println("myPrinter.getCurrentStatus()-"+ myPrinter.getCurrentStatus());
        boolean isOpenConnection = myPrinter.openConnection();
        System.out.println("-----------"+isOpenConnection);
        // Printing, the database reads and the deletes all run synchronously inside onReceive.
        if (isOpenConnection && myPrinter != null) {
            printDataAddNewChallanData();
            // The port is released after each receipt, so the next broadcast can open it again.
            myPrinter.closeConnection();
        }
    }

    // Tracks the printer connection state reported by the SDK
    public Handler mHandler = new Handler() {
        @SuppressLint("ShowToast")
        @Override
        public void handleMessage(Message msg) {
            // Only isConnected changes here; no status code triggers printing or a retry.
            switch (msg.what) {
                case 101:
                    isConnected = true;
                    break;

                case 102:
                    isConnected = false;
                    break;

                case 103:
                    isConnected = false;
                    break;

                case 104:
                    isConnected = false;
                    break;
            }
        }};


    /**
     * Starts SerialPortService on the scanner port and then drives the static handler. It clears
     * pending command steps, resets the receive buffer and queues message 888 for one second
     * later. That message writes "00", and 20 ms after that the command string of case 1000 is
     * written.
     */
    public void goForScanner()
    {
        try {
            Intent intent = new Intent(activity, SerialPortService.class);
            intent.putExtra("serial", "dev/ttyMT1");
            activity.startService(intent);
            // Clearing 1000, 1001 and 999 first stops a sequence left over from an earlier
            // broadcast from interleaving with this one.
            handler.removeMessages(1000);
            handler.removeMessages(1001);
            handler.removeMessages(999);
            handler.sendEmptyMessageDelayed(999, 10);
            SerialPortIOManage.getInstance().resetBuffer();
            // This second round of removals also drops the 999 posted just above, unless it has
            // already run, which leaves 888 as the step that starts the exchange.
            handler.removeMessages(888);
            handler.removeMessages(999);
            handler.removeMessages(1000);
            handler.removeMessages(1001);
            handler.sendEmptyMessageDelayed(888, 1000);
        }catch (NoSuchMethodError | Exception e){
            Toast.makeText(activity, "Connection to scanner failed." + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * Prints a receipt for every stored record, adding challan number, notice number and challan
     * date to the add-challan fields, and deletes each record after its lines are sent. Unlike the
     * add-challan variant, it prints the closing divider, the "Thanks" line and the final
     * setPrinter(1, 2) even when no record is stored.
     */
    public void printDataPayNowData() {
        // myPrinter must already be assigned and open, which goForPrint does; initPrinter is sent
        // before any layout command.
        myPrinter.initPrinter();
        printDataDAO = new PrintDataDAO(E_ChallanApp.getAppInstance().getDatabaseHelper());
        String totalAmount = "";
        try {
            // With an empty table, the header, record and total lines are all skipped.
            if (printDataDAO.getAll().size() > 0) {
                List<AddNewChallanDCMRequest> printDCMRequests = printDataDAO.getAll();
                // setPrinter(13, 1) comes before title and divider lines and setPrinter(13, 0)
                // before field lines; the setPrinter and setFont pair is resent before every line.
                myPrinter.setPrinter(13, 1);
                myPrinter.setFont(1, 0, 0, 0, 0);
                myPrinter.printText("Ahmedabad Traffic Police" + "\n");

                myPrinter.setPrinter(13, 1);
                myPrinter.setFont(1, 0, 0, 0, 0);
                myPrinter.printText("Ahmedabad City" + "\n");

                myPrinter.setPrinter(13, 1);
                myPrinter.setFont(1, 0, 0, 0, 0);
                myPrinter.printText("Receipt" + "\n");

                myPrinter.setPrinter(13, 1);
                myPrinter.setFont(1, 0, 0, 0, 0);
                myPrinter.printText("__________________________________________" + "\n");

                myPrinter.setPrinter(13, 0);
                myPrinter.setFont(1, 0, 0, 0, 0);
                myPrinter.printText("Police Station:-" + "Ahmedabad"+"\n");

                myPrinter.setPrinter(13, 0);
                myPrinter.setFont(1, 0, 0, 0, 0);
                myPrinter.printText("Officer Name:-" + "N/A"+"\n");

                myPrinter.setPrinter(13, 1);
                myPrinter.setFont(1, 0, 0, 0, 0);
                myPrinter.printText("__________________________________________" + "\n");
                for (AddNewChallanDCMRequest request : printDCMRequests)
                {

                    myPrinter.setPrinter(13, 0);
                    myPrinter.setFont(1, 0, 0, 0, 0);
                    // Each field prints "N/A" only when it is null; an empty string prints as is,
                    // leaving nothing after the label.
                    if (request.challanId != null) {
                        myPrinter.printText("Challan No:-" + request.challanId + "\n");
                    } else {
                        myPrinter.printText("Challan No:-" + "N/A" + "\n");
                    }

                    myPrinter.setPrinter(13, 0);
                    myPrinter.setFont(1, 0, 0, 0, 0);
                    if (request.noticeNumber != null) {
                        myPrinter.printText("Notice No:-" + request.noticeNumber + "\n");
                    } else {
                        myPrinter.printText("Notice No:-" + "N/A" + "\n");
                    }

                    myPrinter.setPrinter(13, 0);
                    myPrinter.setFont(1, 0, 0, 0, 0);
                    if (request.challanDate != null) {
                        myPrinter.printText("Challan Date:-" + request.challanDate + "\n");
                    } else {
                        myPrinter.printText("Challan Date:-" + "N/A" + "\n");
                    }

                    myPrinter.setPrinter(13, 0);
                    myPrinter.setFont(1, 0, 0, 0, 0);
                    if (request.ownerName != null) {
                        myPrinter.printText("Violate Name:-" + request.ownerName + "\n");
                    } else {
                        myPrinter.printText("Violate Name:-" + "N/A" + "\n");
                    }

                    myPrinter.setPrinter(13, 0);
                    myPrinter.setFont(1, 0, 0, 0, 0);
                    if (request.vehicleNumber != null) {
                        myPrinter.printText("Vehicle No:-" + request.vehicleNumber + "\n");
                    } else {
                        myPrinter.printText("Vehicle No:-" + "N/A" + "\n");
                    }

                    myPrinter.setPrinter(13, 0);
                    myPrinter.setFont(1, 0, 0, 0, 0);
                    if (request.licenseNumber != null) {
                        myPrinter.printText("License No:-" + request.licenseNumber + "\n");
                    } else {
                        myPrinter.printText("License No:-" + "N/A" + "\n");
                    }

                    myPrinter.setPrinter(13, 1);
                    myPrinter.setFont(1, 0, 0, 0, 0);
                    myPrinter.printText("__________________________________________" + "\n");

                    myPrinter.setPrinter(13, 1);
                    myPrinter.setFont(1, 0, 0, 0, 0);
                    myPrinter.printText("Offence List" + "\n");

                    myPrinter.setPrinter(13, 1);
                    myPrinter.setFont(1, 0, 0, 0, 0);
                    myPrinter.printText("__________________________________________" + "\n");

                    myPrinter.setPrinter(13, 0);
                    myPrinter.setFont(1, 0, 0, 0, 0);

                    // selectOffence is split on commas and each piece printed on its own line. For
                    // example, "A,B" prints two lines, spaces around the commas are kept, and
                    // trailing empty pieces are dropped, so "A,B," also prints two lines.
                    String text = request.selectOffence;
                    String[] arr = (text.split(","));
                    List<String> integers = Arrays.asList(arr);
                    for (String s : integers) {
                        if (s != null)
                            myPrinter.printText(s + "\n");
                    }

                    myPrinter.setPrinter(13, 1);
                    myPrinter.setFont(1, 0, 0, 0, 0);
                    myPrinter.printText("__________________________________________" + "\n");

                    myPrinter.setPrinter(13, 0);
                    myPrinter.setFont(1, 0, 0, 0, 0);
                    if (request.address != null) {
                        myPrinter.printText("Violation Place:-" + request.address + "\n");
                    } else {
                        myPrinter.printText("Violation Place:-" + "N/A" + "\n");
                    }

                    myPrinter.setPrinter(13, 0);
                    myPrinter.setFont(1, 0, 0, 0, 0);
                    if (request.receivedDate != null) {
                        myPrinter.printText("Received Date:-" + request.receivedDate + "\n");
                    } else {
                        myPrinter.printText("Received Date:-" + "N/A" + "\n");
                    }

                    myPrinter.setPrinter(13, 0);
                    myPrinter.setFont(1, 0, 0, 0, 0);
                    myPrinter.printText("__________________________________________" + "\n");

                    // The total line shows the sum of the records' amounts. For records of 100
                    // then 200, the receipt shows "Total:-300".
                    totalAmount = LionUtilities.addAmounts(totalAmount, request.totalAmount);

                    // Each record is deleted right after its lines are sent, so an exception later
                    // in the loop leaves the records already printed removed and the rest stored
                    // for the next print.
                    printDataDAO.delete(request);
                }

                myPrinter.setPrinter(13, 1);
                myPrinter.setFont(1, 0, 0, 0, 0);

                // Falls back to "N/A" when the accumulated total is either null or empty.
                if (totalAmount != null && !TextUtils.isEmpty(totalAmount)) {
                    myPrinter.printText("Total:-" + totalAmount + "\n");
                } else {
                    myPrinter.printText("Total:-" + "N/A" + "\n");
                }
            }
            // The closing divider and "Thanks" sit outside the record check, so they print even
            // with an empty table.
            myPrinter.setPrinter(13, 0);
            myPrinter.setFont(1, 0, 0, 0, 0);
            myPrinter.printText("__________________________________________" + "\n");

            myPrinter.setPrinter(13, 1);
            myPrinter.setFont(1, 0, 0, 0, 0);
            myPrinter.printText("Thanks");

            myPrinter.setPrinter(1, 2);

        } catch (Exception e) {
            // Any failure, from the DAO or the printer, stops the receipt at that point and is
            // only logged; goForPrint still closes the port afterwards.
            e.printStackTrace();
        }
    }


    /**
     * Prints the add-challan receipt: a header, then for each stored record the owner, vehicle,
     * licence, offence list, place and received date, then the total and a footer. Every part,
     * footer included, prints only when at least one record is stored.
     */
    public void printDataAddNewChallanData() {
        myPrinter.initPrinter();
        printDataDAO = new PrintDataDAO(E_ChallanApp.getAppInstance().getDatabaseHelper());
        String totalAmount="";
        try {
            // An empty table prints nothing after initPrinter, not even the footer.
            if (printDataDAO.getAll().size() > 0) {
                List<AddNewChallanDCMRequest> printDCMRequests = printDataDAO.getAll();
                myPrinter.setPrinter(13, 1);
                myPrinter.setFont(1, 0, 0, 0, 0);
                myPrinter.printText("Ahmedabad Traffic Police" + "\n");

                myPrinter.setPrinter(13, 1);
                myPrinter.setFont(1, 0, 0, 0, 0);
                myPrinter.printText("Ahmedabad City" + "\n");

                myPrinter.setPrinter(13, 1);
                myPrinter.setFont(1, 0, 0, 0, 0);
                myPrinter.printText("Receipt" + "\n");

                myPrinter.setPrinter(13, 1);
                myPrinter.setFont(1, 0, 0, 0, 0);
                myPrinter.printText("__________________________________________" + "\n");

                myPrinter.setPrinter(13, 0);
                myPrinter.setFont(1, 0, 0, 0, 0);
                myPrinter.printText("Police Station:-" + "Ahmedabad"+"\n");

                myPrinter.setPrinter(13, 0);
                myPrinter.setFont(1, 0, 0, 0, 0);
                myPrinter.printText("Officer Name:-" + "N/A"+"\n");

                myPrinter.setPrinter(13, 1);
                myPrinter.setFont(1, 0, 0, 0, 0);
                myPrinter.printText("__________________________________________" + "\n");

                // Unlike printDataPayNowData, this loop prints no challan number, notice number or
                // challan date, and no divider follows the received date.
                for (AddNewChallanDCMRequest request : printDCMRequests) {
                    myPrinter.setPrinter(13, 0);
                    myPrinter.setFont(1, 0, 0, 0, 0);
                    if (request.ownerName != null) {
                        myPrinter.printText("Violate Name:-" + request.ownerName + "\n");
                    } else {
                        myPrinter.printText("Violate Name:-" + "N/A" + "\n");
                    }

                    myPrinter.setPrinter(13, 0);
                    myPrinter.setFont(1, 0, 0, 0, 0);
                    if (request.vehicleNumber != null) {
                        myPrinter.printText("Vehicle No:-" + request.vehicleNumber + "\n");
                    } else {
                        myPrinter.printText("Vehicle No:-" + "N/A" + "\n");
                    }

                    myPrinter.setPrinter(13, 0);
                    myPrinter.setFont(1, 0, 0, 0, 0);
                    if (request.licenseNumber != null) {
                        myPrinter.printText("License No:-" + request.licenseNumber + "\n");
                    } else {
                        myPrinter.printText("License No:-" + "N/A" + "\n");
                    }

                    myPrinter.setPrinter(13, 1);
                    myPrinter.setFont(1, 0, 0, 0, 0);
                    myPrinter.printText("__________________________________________" + "\n");

                    myPrinter.setPrinter(13, 1);
                    myPrinter.setFont(1, 0, 0, 0, 0);
                    myPrinter.printText("Offence List" + "\n");

                    myPrinter.setPrinter(13, 1);
                    myPrinter.setFont(1, 0, 0, 0, 0);
                    myPrinter.printText("__________________________________________" + "\n");

                    myPrinter.setPrinter(13, 0);
                    myPrinter.setFont(1, 0, 0, 0, 0);

                    // As in the pay-now receipt, "A,B," yields two offence lines, because split
                    // drops trailing empty pieces.
                    String text = request.selectOffence;
                    String[] arr = (text.split(","));
                    List<String> integers = Arrays.asList(arr);
                    for (String s : integers) {
                        if (s != null)
                            myPrinter.printText(s + "\n");
                    }

                    myPrinter.setPrinter(13, 1);
                    myPrinter.setFont(1, 0, 0, 0, 0);
                    myPrinter.printText("__________________________________________" + "\n");

                    myPrinter.setPrinter(13, 0);
                    myPrinter.setFont(1, 0, 0, 0, 0);
                    if (request.address != null) {
                        myPrinter.printText("Violation Place:-" + request.address + "\n");
                    } else {
                        myPrinter.printText("Violation Place:-" + "N/A" + "\n");
                    }

                    myPrinter.setPrinter(13, 0);
                    myPrinter.setFont(1, 0, 0, 0, 0);
                    if (request.receivedDate != null) {
                        myPrinter.printText("Received Date:-" + request.receivedDate + "\n");
                    } else {
                        myPrinter.printText("Received Date:-" + "N/A" + "\n");
                    }

                    // The amounts are summed: with amounts 100 then 200, the total line reads 300.
                    totalAmount = LionUtilities.addAmounts(totalAmount, request.totalAmount);

                    // Deleting inside the loop means a failure on a later record leaves earlier
                    // records removed and later ones still stored.
                    printDataDAO.delete(request);
                }

                myPrinter.setPrinter(13, 0);
                myPrinter.setFont(1, 0, 0, 0, 0);

                // Only null falls back to "N/A", so an empty total prints as "Total:-" with
                // nothing after it. This line also uses setPrinter(13, 0), where the pay-now
                // receipt uses (13, 1).
                if (totalAmount != null) {
                    myPrinter.printText("Total:-" + totalAmount + "\n");
                } else {
                    myPrinter.printText("Total:-" + "N/A" + "\n");
                }

                myPrinter.setPrinter(13, 1);
                myPrinter.setFont(1, 0, 0, 0, 0);
                myPrinter.printText("__________________________________________" + "\n");

                myPrinter.setPrinter(13, 1);
                myPrinter.setFont(1, 0, 0, 0, 0);
                myPrinter.printText("Thanks");

                // The closing setPrinter(1, 2) is sent only when records were printed.
                myPrinter.setPrinter(1, 2);
            }
        } catch (Exception e) {
            // Errors are logged and swallowed; the caller still closes the connection afterwards.
            e.printStackTrace();
        }
    }


    // Sends the scanner wake-up and trigger commands over the serial port
    public static Handler handler = new Handler() {
        // Static, so every receiver instance shares one message queue, and the removeMessages
        // calls in goForScanner cancel steps queued by any instance.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages 888 and 999 each write "00" and queue a follow-up 20 ms later: 888 leads to
            // 1000 and 999 leads to 1001. Those two each write one fixed command string and end
            // the chain.
            switch (msg.what) {
                case 888:
                    SerialPortIOManage.getInstance().sendDataToDevice("00");
                    sendEmptyMessageDelayed(1000, 20);
                    break;
                case 999:
                    SerialPortIOManage.getInstance().sendDataToDevice("00");
                    sendEmptyMessageDelayed(1001, 20);
                    break;
                case 1000:
                    SerialPortIOManage.getInstance().sendDataToDevice("04 E4 04 00 FF 14");
                    break;
                case 1001:
                    SerialPortIOManage.getInstance().sendDataToDevice("07 C6 04 00 FF 8A 08 FD 9E");
                    break;
            }
        }
    };

}
