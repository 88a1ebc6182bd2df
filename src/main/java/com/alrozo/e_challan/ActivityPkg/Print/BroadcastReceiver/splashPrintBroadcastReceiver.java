/*
 * Handles a device-state broadcast in one of two ways: it prints the challan records queued in the
 * local database on a serial receipt printer, or it starts a serial-port service and sends timed
 * command strings to a scanner. onReceive reads the device type and state ints from the intent
 * extras. For "Printer" it calls goForPrint, which builds a PrinterInstance on /dev/ttyMT0 with
 * mHandler as its callback. If the connection opens, printDataAddNewChallanData prints a header
 * and one section per record from PrintDataDAO, deleting each record after its section, then the
 * connection is closed. For "Scanner", goForScanner starts SerialPortService through the
 * act_splash activity and chains commands through the static handler, so every instance shares one
 * message queue. myPrinter is assigned only in goForPrint, so testPrint and both print methods
 * depend on it having run first.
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
import com.alrozo.e_challan.ActivityPkg.Splash.act_splash;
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

public class splashPrintBroadcastReceiver extends BroadcastReceiver {

    /**
     * Reassigned on every goForPrint call. testPrint and both print methods dereference it without
     * a check, so calling them before goForPrint has run throws NullPointerException.
     */
    public PrinterInstance myPrinter;
    String printingType;
    /**
     * Each print method overwrites this with a fresh PrintDataDAO built on the app-wide database
     * helper, so no DAO state carries over between receipts.
     */
    public PrintDataDAO printDataDAO;

    /**
     * Only this constructor sets activity, which goForScanner uses as the Context for its Intent,
     * startService and Toast. The printer path never reads activity.
     */
    public splashPrintBroadcastReceiver(act_splash activity) {
        this.activity = activity;
    }

    /**
     * Leaves activity null. goForPrint and the print methods still work from an instance built
     * this way because none of them read it.
     */
    public splashPrintBroadcastReceiver() {
    }

    public static TextView tvScannarData;
    public act_splash activity;

    /**
     * Written only by mHandler: true on message 101 and false on 102, 103 and 104. No other code
     * shown here changes it.
     */
    public boolean isConnected;
    /**
     * devicesAddress, devicesName and baudrate are set by goForPrint just before each connection
     * attempt, and only devicesAddress and baudrate are passed to the printer.
     */
    public String devicesAddress;
    public String devicesName;
    public int baudrate;

    /**
     * Static, so all receiver instances share one queue, and goForScanner's removeMessages calls
     * cancel chains queued by any of them. The no-argument Handler constructor binds it to the
     * looper of the thread that first initializes this class. Messages 888 and 999 each send "00"
     * and schedule a follow-up 20 ms later, 1000 and 1001 respectively, which sends a longer
     * command string.
     */
    @SuppressLint("HandlerLeak")
    public static Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 888:
                    SerialPortIOManage.getInstance().sendDataToDevice("00");
                    // this is the handler itself, so the follow-up lands on the same queue that
                    // goForScanner clears before queuing a new chain.
                    this.sendEmptyMessageDelayed(1000, 20);
                    break;
                case 999:
                    SerialPortIOManage.getInstance().sendDataToDevice("00");
                    this.sendEmptyMessageDelayed(1001, 20);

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

    /**
     * Passed to PrinterInstance in goForPrint. Being an instance field, each receiver tracks its
     * own isConnected. Codes 0, -1, -2 and -3 fall through just like any unknown code and change
     * nothing.
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {

        @SuppressLint("ShowToast")
        public void handleMessage(Message msg) {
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
                case 0:
                    break;
                case -1:
                    break;
                case -2:
                    break;
                case -3:
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * getExtras returns null for an intent with no extras, and bundle.getString would then throw
     * NullPointerException. A missing deviceType gives null, which makes the string switch throw
     * as well. Missing int extras read as 0, so they pass the ready checks below.
     */
    @Override
    public void onReceive(final Context context, Intent bIntent) {

        TRACE.i("===== onReceive");

        Bundle bundle = bIntent.getExtras();
        String deviceType = bundle.getString("deviceType");
        int deviceState = bundle.getInt("deviceState");
        int deviceOpen1 = bundle.getInt("deviceOpen1");
        int deviceOpen2 = bundle.getInt("deviceOpen2");

        // "Both" and any type not listed do nothing.
        switch (deviceType) {
            case "Printer":
                // All three ints must be 0. For example, deviceOpen2 = 1 skips printing even when
                // the other two are 0, and the queued records stay in the database.
                if (deviceState == 0 && deviceOpen1 == 0 && deviceOpen2 == 0) {
                    goForPrint();
                }
                break;
            case "Scanner":
                // The scanner path ignores deviceOpen2; only deviceState and deviceOpen1 must be
                // 0.
                if (deviceState == 0 && deviceOpen1 == 0) {
                    goForScanner();
                }
                break;
            case "Both":
                break;
        }

    }


    /**
     * Opens the fixed serial port at 115200 baud on every call and prints the queued challans only
     * when openConnection returns true, then closes the port.
     */
    public void goForPrint() {
        System.out.println("----------buttonPrint--------");
        devicesName = "Serial device";
        devicesAddress = "/dev/ttyMT0";
        baudrate = Integer.parseInt("115200");
        // connection to the serial printer
        myPrinter = PrinterInstance.getPrinterInstance(new File(devicesAddress),
                baudrate, 0, mHandler);
        // The status is only logged, and it is read before openConnection is attempted.
        System.out.println("myPrinter.getCurrentStatus()-" + myPrinter.getCurrentStatus());
        // When this returns false, nothing is printed, the queue is left untouched and
        // closeConnection is not called.
        boolean isOpenSuccess = myPrinter.openConnection();
        System.out.println("-----------" + isOpenSuccess);
        if (isOpenSuccess && myPrinter != null) {
            // Exceptions raised inside that method's try block are caught there, so
            // closeConnection is still reached. Its initPrinter call and DAO construction run
            // before the try, though, and can still throw out of goForPrint.
            printDataAddNewChallanData();
            // The port is released after each receipt, so the next broadcast can open it again.
            myPrinter.closeConnection();
        }
    }

    /**
     * Prints nine labelled lines. It pairs setPrinter first arguments 13, 0 and 2 with second
     * arguments 0, 1 and 2 in turn, and calls setPrinter(1, 1) after each line. It relies on
     * myPrinter as left by goForPrint.
     */
    public void testPrint() {
        myPrinter.initPrinter();
        myPrinter.setPrinter(13, 0);
        myPrinter.setFont(0, 0, 0, 1, 0);
        myPrinter.printText("ALIGN-0");
        myPrinter.setPrinter(1, 1);

        myPrinter.setPrinter(13, 1);
        myPrinter.setFont(0, 0, 0, 1, 0);
        myPrinter.printText("ALIGN-1");
        myPrinter.setPrinter(1, 1);

        myPrinter.setPrinter(13, 2);
        myPrinter.setFont(0, 0, 0, 1, 0);
        myPrinter.printText("ALIGN-2");
        myPrinter.setPrinter(1, 1);

        myPrinter.setPrinter(0, 0);
        myPrinter.setFont(0, 0, 0, 1, 0);
        myPrinter.printText("ALIGN_LEFT-0");
        myPrinter.setPrinter(1, 1);
        myPrinter.setPrinter(0, 1);
        myPrinter.setFont(0, 0, 0, 1, 0);
        myPrinter.printText("ALIGN_LEFT-1");
        myPrinter.setPrinter(1, 1);
        myPrinter.setPrinter(0, 2);
        myPrinter.setFont(0, 0, 0, 1, 0);
        myPrinter.printText("ALIGN_LEFT-2");
        myPrinter.setPrinter(1, 1);

        myPrinter.setPrinter(2, 0);
        myPrinter.setFont(0, 0, 0, 1, 0);
        myPrinter.printText("ALIGN_RIGHT-0");
        myPrinter.setPrinter(1, 1);
        myPrinter.setPrinter(2, 1);
        myPrinter.setFont(0, 0, 0, 1, 0);
        myPrinter.printText("ALIGN_RIGHT-1");
        myPrinter.setPrinter(1, 1);
        myPrinter.setPrinter(2, 2);
        myPrinter.setFont(0, 0, 0, 1, 0);
        myPrinter.printText("ALIGN_RIGHT-2");
        myPrinter.setPrinter(1, 1);
    }

    /**
     * Any Exception is turned into a short Toast carrying its message. NoSuchMethodError is an
     * Error and would escape a plain Exception catch, so it is named in the catch to get the same
     * treatment.
     */
    public void goForScanner() {
        try {
            Intent intent = new Intent(activity, SerialPortService.class);
            // Passed as the "serial" extra. The service reads it, not this class.
            intent.putExtra("serial", "dev/ttyMT1");

            activity.startService(intent);

            // queue the 999 -> 1001 command sequence to the scanner
            handler.removeMessages(1000);
            handler.removeMessages(1001);
            handler.removeMessages(999);
            // 999 is due 10 ms from now, and its 1001 follow-up would come about 20 ms after that.
            handler.sendEmptyMessageDelayed(999, 10);
            // SerialPortIOManage is reached through getInstance, the same singleton the handler
            // sends through. Its buffer is reset between queuing the two chains.
            SerialPortIOManage.getInstance().resetBuffer();

            // replace any pending commands with the 888 -> 1000 sequence
            handler.removeMessages(888);
            handler.removeMessages(999);
            handler.removeMessages(1000);
            handler.removeMessages(1001);
            // 888 fires after 1000 ms and sends "00". Its handler then queues 1000 for 20 ms
            // later, so the second command goes out about 1020 ms after this call.
            handler.sendEmptyMessageDelayed(888, 1000);

        } catch (NoSuchMethodError | Exception e) {
            Toast.makeText(activity,
                    "Connection to scanner failed." + e.getMessage(),
                    Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * Prints the same receipt as printDataAddNewChallanData, adding Challan No, Notice No and
     * Challan Date to each record's section. The closing divider and "Thanks" sit outside the
     * record check, so an empty queue still prints them.
     */
    public void printDataPayNowData() {

        // Only the try block below catches exceptions. If initPrinter or the PrintDataDAO
        // constructor throws, the exception reaches the caller.
        myPrinter.initPrinter();
        printDataDAO = new PrintDataDAO(E_ChallanApp.getAppInstance().getDatabaseHelper());

        try {

            if (printDataDAO.getAll().size() > 0) {

                List<AddNewChallanDCMRequest> addNewChallanDCMRequests = printDataDAO.getAll();
                // Starts as "" and is passed through LionUtilities.addAmounts once per record, so
                // its final value depends only on that method.
                String totalAmount = "";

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
                myPrinter.printText("Police Station:-" + "Ahmedabad" + "\n");

                myPrinter.setPrinter(13, 0);
                myPrinter.setFont(1, 0, 0, 0, 0);
                myPrinter.printText("Officer Name:-" + "N/A" + "\n");

                myPrinter.setPrinter(13, 1);
                myPrinter.setFont(1, 0, 0, 0, 0);
                myPrinter.printText("__________________________________________" + "\n");


                for (AddNewChallanDCMRequest addNewChallanDCMRequest : addNewChallanDCMRequests) {

                    myPrinter.setPrinter(13, 0);
                    myPrinter.setFont(1, 0, 0, 0, 0);
                    // Each optional field prints "N/A" when null. An empty string prints just the
                    // label with nothing after it.
                    if (addNewChallanDCMRequest.challanId != null) {
                        myPrinter.printText("Challan No:-" + addNewChallanDCMRequest.challanId + "\n");
                    } else {
                        myPrinter.printText("Challan No:-" + "N/A" + "\n");
                    }

                    myPrinter.setPrinter(13, 0);
                    myPrinter.setFont(1, 0, 0, 0, 0);
                    if (addNewChallanDCMRequest.noticeNumber != null) {
                        myPrinter.printText("Notice No:-" + addNewChallanDCMRequest.noticeNumber + "\n");
                    } else {
                        myPrinter.printText("Notice No:-" + "N/A" + "\n");
                    }

                    myPrinter.setPrinter(13, 0);
                    myPrinter.setFont(1, 0, 0, 0, 0);
                    if (addNewChallanDCMRequest.challanDate != null) {
                        myPrinter.printText("Challan Date:-" + addNewChallanDCMRequest.challanDate + "\n");
                    } else {
                        myPrinter.printText("Challan Date:-" + "N/A" + "\n");
                    }

                    myPrinter.setPrinter(13, 0);
                    myPrinter.setFont(1, 0, 0, 0, 0);
                    if (addNewChallanDCMRequest.ownerName != null) {
                        myPrinter.printText("Violate Name:-" + addNewChallanDCMRequest.ownerName + "\n");
                    } else {
                        myPrinter.printText("Violate Name:-" + "N/A" + "\n");
                    }

                    myPrinter.setPrinter(13, 0);
                    myPrinter.setFont(1, 0, 0, 0, 0);
                    if (addNewChallanDCMRequest.vehicleNumber != null) {
                        myPrinter.printText("Vehicle No:-" + addNewChallanDCMRequest.vehicleNumber + "\n");
                    } else {
                        myPrinter.printText("Vehicle No:-" + "N/A" + "\n");
                    }

                    myPrinter.setPrinter(13, 0);
                    myPrinter.setFont(1, 0, 0, 0, 0);
                    if (addNewChallanDCMRequest.licenseNumber != null) {
                        myPrinter.printText("License No:-" + addNewChallanDCMRequest.licenseNumber + "\n");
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

                    // String.split drops trailing empty strings and keeps spaces: "A, B," gives
                    // "A" and " B", each printed on its own line. A null selectOffence throws
                    // NullPointerException here; the catch below handles it, and records already
                    // printed have been deleted by then.
                    List<String> items = Arrays.asList(addNewChallanDCMRequest.selectOffence.split(","));
                    for (String offence : items) {
                        if (offence != null) {
                            myPrinter.printText(offence + "\n");
                        }
                    }

                    myPrinter.setPrinter(13, 1);
                    myPrinter.setFont(1, 0, 0, 0, 0);
                    myPrinter.printText("__________________________________________" + "\n");

                    myPrinter.setPrinter(13, 0);
                    myPrinter.setFont(1, 0, 0, 0, 0);
                    if (addNewChallanDCMRequest.address != null) {
                        myPrinter.printText("Violation Place:-" + addNewChallanDCMRequest.address + "\n");
                    } else {
                        myPrinter.printText("Violation Place:-" + "N/A" + "\n");
                    }

                    myPrinter.setPrinter(13, 0);
                    myPrinter.setFont(1, 0, 0, 0, 0);
                    if (addNewChallanDCMRequest.receivedDate != null) {
                        myPrinter.printText("Received Date:-" + addNewChallanDCMRequest.receivedDate + "\n");
                    } else {
                        myPrinter.printText("Received Date:-" + "N/A" + "\n");
                    }

                    // The Total line after the loop shows the sum of the records' amounts; a null
                    // amount adds nothing.
                    totalAmount = LionUtilities.addAmounts(totalAmount, addNewChallanDCMRequest.totalAmount);

                    // Deleting inside the loop means a printed record is removed even if a later
                    // record fails. Records the loop never reaches stay queued for the next
                    // receipt.
                    printDataDAO.delete(addNewChallanDCMRequest);

                }

                myPrinter.setPrinter(13, 0);
                myPrinter.setFont(1, 0, 0, 0, 0);
                // Both null and empty print "N/A". For example, if totalAmount is still the
                // starting "", the line reads "Total:-N/A".
                if (totalAmount == null || TextUtils.isEmpty(totalAmount)) {
                    myPrinter.printText("Total:-" + "N/A" + "\n");
                } else {
                    myPrinter.printText("Total:-" + totalAmount + "\n");
                }

            }

            // Runs whether or not any records were found, so every call ends with a divider and
            // "Thanks" unless an exception interrupts it.
            myPrinter.setPrinter(13, 0);
            myPrinter.setFont(1, 0, 0, 0, 0);
            myPrinter.printText("__________________________________________" + "\n");

            myPrinter.setPrinter(13, 1);
            myPrinter.setFont(1, 0, 0, 0, 0);
            myPrinter.printText("Thanks");

            myPrinter.setPrinter(1, 2);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Called by goForPrint after a successful open. With no queued records it calls initPrinter
     * and prints nothing. Otherwise it prints the header, one section per record, then the total,
     * a divider and "Thanks", deleting each record once its section is done.
     */
    public void printDataAddNewChallanData() {

        myPrinter.initPrinter();
        printDataDAO = new PrintDataDAO(E_ChallanApp.getAppInstance().getDatabaseHelper());

        try {

            if (printDataDAO.getAll().size() > 0) {

                List<AddNewChallanDCMRequest> addNewChallanDCMRequests = printDataDAO.getAll();
                String totalAmount = "";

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
                myPrinter.printText("Police Station:-" + "Ahmedabad" + "\n");

                myPrinter.setPrinter(13, 0);
                myPrinter.setFont(1, 0, 0, 0, 0);
                myPrinter.printText("Officer Name:-" + "N/A" + "\n");

                myPrinter.setPrinter(13, 1);
                myPrinter.setFont(1, 0, 0, 0, 0);
                myPrinter.printText("__________________________________________" + "\n");

                // Same field order and "N/A" fallback as printDataPayNowData, but without challan
                // number, notice number and challan date.
                for (AddNewChallanDCMRequest addNewChallanDCMRequest : addNewChallanDCMRequests) {

                    myPrinter.setPrinter(13, 0);
                    myPrinter.setFont(1, 0, 0, 0, 0);
                    if (addNewChallanDCMRequest.ownerName != null) {
                        myPrinter.printText("Violate Name:-" + addNewChallanDCMRequest.ownerName + "\n");
                    } else {
                        myPrinter.printText("Violate Name:-" + "N/A" + "\n");
                    }

                    myPrinter.setPrinter(13, 0);
                    myPrinter.setFont(1, 0, 0, 0, 0);
                    if (addNewChallanDCMRequest.vehicleNumber != null) {
                        myPrinter.printText("Vehicle No:-" + addNewChallanDCMRequest.vehicleNumber + "\n");
                    } else {
                        myPrinter.printText("Vehicle No:-" + "N/A" + "\n");
                    }

                    myPrinter.setPrinter(13, 0);
                    myPrinter.setFont(1, 0, 0, 0, 0);
                    if (addNewChallanDCMRequest.licenseNumber != null) {
                        myPrinter.printText("License No:-" + addNewChallanDCMRequest.licenseNumber + "\n");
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

                    // Same split as printDataPayNowData: "A,B" prints two lines. A null
                    // selectOffence jumps to the catch, so the rest of the receipt, including the
                    // total, is not printed.
                    List<String> items = Arrays.asList(addNewChallanDCMRequest.selectOffence.split(","));
                    for (String offence : items) {
                        if (offence != null) {
                            myPrinter.printText(offence + "\n");
                        }
                    }

                    myPrinter.setPrinter(13, 1);
                    myPrinter.setFont(1, 0, 0, 0, 0);
                    myPrinter.printText("__________________________________________" + "\n");

                    myPrinter.setPrinter(13, 0);
                    myPrinter.setFont(1, 0, 0, 0, 0);
                    if (addNewChallanDCMRequest.address != null) {
                        myPrinter.printText("Violation Place:-" + addNewChallanDCMRequest.address + "\n");
                    } else {
                        myPrinter.printText("Violation Place:-" + "N/A" + "\n");
                    }

                    myPrinter.setPrinter(13, 0);
                    myPrinter.setFont(1, 0, 0, 0, 0);
                    if (addNewChallanDCMRequest.receivedDate != null) {
                        myPrinter.printText("Received Date:-" + addNewChallanDCMRequest.receivedDate + "\n");
                    } else {
                        myPrinter.printText("Received Date:-" + "N/A" + "\n");
                    }

                    // The amounts are summed and a null one adds nothing, so the null check below
                    // never matches, and with no amounts "Total:-" has nothing after it.
                    totalAmount = LionUtilities.addAmounts(totalAmount, addNewChallanDCMRequest.totalAmount);

                    // Removed right after its section is printed. A failure on a later record
                    // therefore leaves earlier records deleted and the later ones still queued.
                    printDataDAO.delete(addNewChallanDCMRequest);
                }

                myPrinter.setPrinter(13, 0);
                myPrinter.setFont(1, 0, 0, 0, 0);
                if (totalAmount == null) {
                    myPrinter.printText("Total:-" + "N/A" + "\n");
                } else {
                    myPrinter.printText("Total:-" + totalAmount + "\n");
                }

                myPrinter.setPrinter(13, 1);
                myPrinter.setFont(1, 0, 0, 0, 0);
                myPrinter.printText("__________________________________________" + "\n");

                myPrinter.setPrinter(13, 1);
                myPrinter.setFont(1, 0, 0, 0, 0);
                myPrinter.printText("Thanks");

                myPrinter.setPrinter(1, 2);
            }
        }catch (Exception e){
            // The exception is only logged, and goForPrint still closes the connection afterwards.
            e.printStackTrace();
        }
    }
}
