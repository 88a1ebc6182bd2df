/*
 * Handles device-state broadcasts. Based on the "deviceType" extra, it either prints the stored
 * challan records as a receipt on a serial printer or starts the serial scanner service and queues
 * its command sequence. For a printer, onReceive calls goForPrint, which opens the port and calls
 * printDataPayNowData. That method reads every record from PrintDataDAO, prints a header, one
 * block per record and a total, deleting each record once it has been printed. For a scanner,
 * goForScanner starts SerialPortService and drives the commands through the static handler using
 * delayed messages. mHandler, given to the printer SDK, updates isConnected asynchronously.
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
import com.alrozo.e_challan.ActivityPkg.Challan.WithToken.ChallanListWithTokenActivity;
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
 * The printing path never touches activity, but goForScanner uses it for both the Intent and the
 * Toasts. A scanner broadcast therefore needs an instance built with the activity constructor.
 */
public class PrintBroadcastReceiver extends
        BroadcastReceiver {

    /**
     * goForPrint overwrites these on every call with the same fixed serial device, path and baud
     * rate.
     */
    public String devicesName, devicesAddress;
    public int baudrate;
    /**
     * Written only by mHandler, when the printer SDK posts connection-state messages.
     */
    public boolean isConnected;
    /**
     * Replaced by a new instance on each goForPrint. The print methods and testPrint call it
     * directly, so it must be assigned and connected before any of them runs.
     */
    public PrinterInstance myPrinter;
    String printingType;

    /**
     * Each print method creates a new DAO here instead of reusing an earlier one.
     */
    public PrintDataDAO printDataDAO;

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates this
     * receiver, so the SDK's messages are handled on that thread.
     */
    public Handler mHandler = new Handler() {
        @SuppressLint("ShowToast")
        public void handleMessage(Message msg) {
            // Tracks the printer connection state reported by the SDK
            switch (msg.what) {
                // Only code 101 sets the flag to true. Codes 102 to 104 clear it, and every other
                // code, including -3 to 0, leaves it unchanged.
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
                case -3:
                case -2:
                case -1:
                case 0:
                    break;
                default:
                    break;
            }
        }

    };
    public static TextView tvScannarData;
    /**
     * Static, so every receiver instance shares this handler and its message queue. It is bound to
     * the Looper of the thread that first loads the class. The messages form two pairs: 888 is
     * followed by 1000, and 999 is followed by 1001.
     */
    public static Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Wakes the scanner with "00", then sends the follow-up scanner command
            switch (msg.what) {

                case 888:


                    SerialPortIOManage.getInstance().sendDataToDevice("00");

                    // The 20 ms delay separates the "00" write from the command that follows it on
                    // the same port.
                    handler.sendEmptyMessageDelayed(1000, 20);
                    break;
                case 1000:
                    SerialPortIOManage.getInstance().sendDataToDevice("04 E4 04 00 FF 14");
                    break;
                case 999:


                    SerialPortIOManage.getInstance().sendDataToDevice("00");

                    handler.sendEmptyMessageDelayed(1001, 20);
                    break;
                case 1001:

                    SerialPortIOManage.getInstance().sendDataToDevice("07 C6 04 00 FF 8A 08 FD 9E");
                    break;

                default:
                    break;
            }
        }
    };
    public ChallanListWithTokenActivity activity;

    /**
     * Use this constructor when the receiver may get "Scanner" broadcasts, since goForScanner
     * needs a non-null activity.
     */
    public PrintBroadcastReceiver(ChallanListWithTokenActivity activity) {
        this.activity = activity;
    }

    /**
     * Leaves activity null; only printer broadcasts work with an instance built this way.
     */
    public PrintBroadcastReceiver() {
    }

    /**
     * A printer prints only when deviceState, deviceOpen1 and deviceOpen2 are all 0. A scanner
     * starts only when deviceState and deviceOpen1 are 0. "Both" and any other type do nothing.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        TRACE.i("===== onReceive");
        // The intent must carry extras. If getExtras returns null, the next line throws
        // NullPointerException.
        Bundle bundle = intent.getExtras();
        // A switch on a null String throws NullPointerException, so every broadcast needs a
        // "deviceType" extra.
        String deviceType = bundle.getString("deviceType");
        // Bundle.getInt returns 0 for a missing key, so absent extras pass the zero checks below.
        // For example, extras holding only deviceType "Printer" still trigger a print.
        int deviceState = bundle.getInt("deviceState");
        int deviceOpen1 = bundle.getInt("deviceOpen1");
        int deviceOpen2 = bundle.getInt("deviceOpen2");
        switch (deviceType) {

            case "Printer":
                switch (deviceState) {
                    case 0:

                        if (deviceOpen1 == 0 && deviceOpen2 == 0) {
                            goForPrint();
                        }
                        break;
                    default:
                }

                break;
            case "Scanner":
                switch (deviceState) {
                    case 0:

                        if (deviceOpen1 == 0) {
                            goForScanner();
                        }
                        break;
                }
                break;
            case "Both":

                break;
        }

    }

    /**
     * Builds a fresh PrinterInstance on the fixed serial device for each broadcast. The receipt is
     * printed, and the port closed, only when openConnection returns true; otherwise nothing is
     * printed.
     */
    public void goForPrint() {
        System.out.println("----------buttonPrint--------");
        devicesName = "Serial device";
        devicesAddress = "/dev/ttyMT0";
        // Parsing the literal yields 115200, which is passed as the baud rate to
        // getPrinterInstance.
        baudrate = Integer.parseInt("115200");
        // mHandler is handed to the SDK here, which is how isConnected gets updated later.
        myPrinter = PrinterInstance.getPrinterInstance(new File(devicesAddress), baudrate, 0, mHandler);
        System.out.println("myPrinter.getCurrentStatus()-" + myPrinter.getCurrentStatus());
        boolean connect = myPrinter.openConnection();
        System.out.println("-----------" + connect);
        if (connect && myPrinter != null) {

            printDataPayNowData();
            // The port is released after each receipt, so the next broadcast can open it again.
            myPrinter.closeConnection();
        }
    }

    /**
     * Prints one line after initPrinter, using the same open connection that the receipt methods
     * require.
     */
    private void testPrint() {
        myPrinter.initPrinter();
        myPrinter.setPrinter(13, 0);
        myPrinter.setFont(1, 0, 0, 0, 0);
        myPrinter.printText("Ahmedabad City\n");
    }

    /**
     * Starts the scanner service on the given serial path, clears any queued scanner messages,
     * resets the input buffer and schedules the wake-then-command sequence. The Toasts use
     * activity, so a null activity fails here as well.
     */
    public void goForScanner() {
        try {

            Intent intent = new Intent(activity, SerialPortService.class);
            intent.putExtra("serial", "dev/ttyMT1");
            activity.startService(intent);
            // Clearing pending messages first stops a sequence left from an earlier broadcast from
            // mixing its writes with this one.
            handler.removeMessages(1000);
            handler.removeMessages(1001);
            handler.removeMessages(999);
            handler.sendEmptyMessageDelayed(999, 10);
            // Discards bytes already buffered from the port, so later reads hold only data
            // received after this point.
            SerialPortIOManage.getInstance().resetBuffer();
            handler.removeMessages(888);


            handler.removeMessages(999);


            handler.removeMessages(1000);
            handler.removeMessages(1001);

            // After one second, 888 sends "00", and 20 ms later handler sends the 1000 command.
            handler.sendEmptyMessageDelayed(888, 1000);

        } catch (NoSuchMethodError e) {
            Toast.makeText(activity, "Connection to scanner failed." + e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(activity, "Connection to scanner failed." + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Prints every stored record with full challan details, each offence priced with the record's
     * amount, and a final total. Each record is removed from the store once printed. Any DAO or
     * printer exception is only logged: records deleted before the failure stay deleted, and the
     * rest remain for the next broadcast.
     */
    public void printDataPayNowData() {
        myPrinter.initPrinter();
        printDataDAO = new PrintDataDAO(E_ChallanApp.getAppInstance().getDatabaseHelper());
        try {
            // getAll runs twice, once for the size check and once for the list that is iterated.
            if (printDataDAO.getAll().size() > 0) {
                List<AddNewChallanDCMRequest> printAddNewData = printDataDAO.getAll();
                String charter_header = "Ahmedabad Traffic Police";
                myPrinter.setPrinter(13, 1);
                myPrinter.setFont(1, 0, 0, 0, 0);
                myPrinter.printText(charter_header + "\n");
                String charter_header1 = "Ahmedabad City";
                myPrinter.setPrinter(13, 1);
                myPrinter.setFont(1, 0, 0, 0, 0);
                myPrinter.printText(charter_header1 + "\n");
                String charter_header2 = "Receipt";
                myPrinter.setPrinter(13, 1);
                myPrinter.setFont(1, 0, 0, 0, 0);
                myPrinter.printText(charter_header2 + "\n");
                String charter_header3 = "__________________________________________";
                myPrinter.setPrinter(13, 1);
                myPrinter.setFont(1, 0, 0, 0, 0);
                myPrinter.printText(charter_header3 + "\n");
                String charter_header4 = "Police Station:-" + "Ahmedabad";
                myPrinter.setPrinter(13, 0);
                myPrinter.setFont(1, 0, 0, 0, 0);
                myPrinter.printText( charter_header4 + "\n");
                String charter_header5 = "Officer Name:-"+ "N/A";
                myPrinter.setPrinter(13, 0);
                myPrinter.setFont(1, 0, 0, 0, 0);
                myPrinter.printText( charter_header5 + "\n");
                String charter_header6 = "__________________________________________";
                myPrinter.setPrinter(13, 1);
                myPrinter.setFont(1, 0, 0, 0, 0);
                myPrinter.printText(charter_header6 + "\n");

                // Starts empty and is built up by LionUtilities.addAmounts, one record at a time.
                String printDataAmount = "";
                for (AddNewChallanDCMRequest addNewChallanRequest : printAddNewData) {

                    String cName = "Challan No:-";
                    // Each optional field prints "N/A" when null, so a partly filled record still
                    // gives a complete line.
                    String PrintData1= (addNewChallanRequest.challanId != null ? addNewChallanRequest.challanId: "N/A");
                    myPrinter.setPrinter(13, 0);
                    myPrinter.setFont(1, 0, 0, 0, 0);
                    myPrinter.printText( cName + PrintData1 + "\n");

                    String noticeNumber = "Notice No:-";
                    String PrintData2= (addNewChallanRequest.noticeNumber != null ? addNewChallanRequest.noticeNumber: "N/A");
                    myPrinter.setPrinter(13, 0);
                    myPrinter.setFont(1, 0, 0, 0, 0);
                    myPrinter.printText( noticeNumber + PrintData2 + "\n");

                    String challanDate = "Challan Date:-";
                    String PrintData3= (addNewChallanRequest.challanDate != null ? addNewChallanRequest.challanDate: "N/A");
                    myPrinter.setPrinter(13, 0);
                    myPrinter.setFont(1, 0, 0, 0, 0);
                    myPrinter.printText( challanDate + PrintData3 + "\n");

                    String ownerName = "Violate Name:-";
                    String PrintData4= (addNewChallanRequest.ownerName != null ? addNewChallanRequest.ownerName: "N/A");
                    myPrinter.setPrinter(13, 0);
                    myPrinter.setFont(1, 0, 0, 0, 0);
                    myPrinter.printText( ownerName + PrintData4 + "\n");

                    String vehicleNumber = "Vehicle No:-";
                    String PrintData5= (addNewChallanRequest.vehicleNumber != null ? addNewChallanRequest.vehicleNumber: "N/A");
                    myPrinter.setPrinter(13, 0);
                    myPrinter.setFont(1, 0, 0, 0, 0);
                    myPrinter.printText( vehicleNumber + PrintData5 + "\n");

                    String licenseNumber = "License No:-";
                    String PrintData6= (addNewChallanRequest.licenseNumber != null ? addNewChallanRequest.licenseNumber: "N/A");
                    myPrinter.setPrinter(13, 0);
                    myPrinter.setFont(1, 0, 0, 0, 0);
                    myPrinter.printText( licenseNumber + PrintData6 + "\n");

                    String charter_header7 = "__________________________________________";
                    myPrinter.setPrinter(13, 1);
                    myPrinter.setFont(1, 0, 0, 0, 0);
                    myPrinter.printText(charter_header7 + "\n");

                    String charter_header8 = "Offence List";
                    myPrinter.setPrinter(13, 1);
                    myPrinter.setFont(1, 0, 0, 0, 0);
                    myPrinter.printText(charter_header8 + "\n");

                    String charter_header9 = "__________________________________________";
                    myPrinter.setPrinter(13, 1);
                    myPrinter.setFont(1, 0, 0, 0, 0);
                    myPrinter.printText(charter_header9 + "\n");

                    // Offences are stored comma-separated in one string. A null selectOffence
                    // throws NullPointerException, which the outer catch logs, ending the receipt
                    // at this record.
                    List <String> printChallanDetail = Arrays.asList(addNewChallanRequest.selectOffence.split(","));

                    // Font and layout are set once before the loop and apply to every offence line
                    // it prints.
                    myPrinter.setPrinter(13, 0);
                    myPrinter.setFont(1, 0, 0, 0, 0);
                    for (String challanDetailRequest : printChallanDetail) {
                        if (challanDetailRequest != null) {
                            // Every offence line shows the record's whole amount. For example,
                            // selectOffence "A,B" with amount 500 prints "A Rs.500" and "B
                            // Rs.500".
                            String PrintData7 = challanDetailRequest + " " + "Rs." + addNewChallanRequest.amount;
                            myPrinter.printText(PrintData7 + "\n");
                        }
                    }
                    String charter_header10 = "__________________________________________";
                    myPrinter.setPrinter(13, 1);
                    myPrinter.setFont(1, 0, 0, 0, 0);
                    myPrinter.printText(charter_header10 + "\n");

                    String violationPlace = "Violation Place:-";
                    String ViolationPlacePrintData= (addNewChallanRequest.address != null ? addNewChallanRequest.address: "N/A");
                    myPrinter.setPrinter(13, 0);
                    myPrinter.setFont(1, 0, 0, 0, 0);
                    myPrinter.printText( violationPlace + ViolationPlacePrintData + "\n");

                    String receivedDate = "Received Date:-";
                    String ReceivedDatePrintData= (addNewChallanRequest.receivedDate != null ? addNewChallanRequest.receivedDate: "N/A");
                    myPrinter.setPrinter(13, 0);
                    myPrinter.setFont(1, 0, 0, 0, 0);
                    myPrinter.printText( receivedDate + ReceivedDatePrintData + "\n");

                    String charter_header11 = "__________________________________________";
                    myPrinter.setPrinter(13, 0);
                    myPrinter.setFont(1, 0, 0, 0, 0);
                    myPrinter.printText(charter_header11 + "\n");

                    // "Total" shows the sum of the records' amounts. For example, stored amounts
                    // 500 then 300 print "Total:-800".
                    printDataAmount = LionUtilities.addAmounts(printDataAmount, addNewChallanRequest.amount);
                    // The list being iterated was already fetched, so deleting here does not
                    // change the loop. A record is deleted only after all its lines have been
                    // sent.
                    printDataDAO.delete(addNewChallanRequest);



                }

                String amount = "Total:-";
                // Because the loop runs at least once, an empty or null sum from addAmounts prints
                // "Total:-N/A".
                String amountPrintData= (printDataAmount != null && !TextUtils.isEmpty(printDataAmount) ? printDataAmount: "N/A");
                myPrinter.setPrinter(13, 1);
                myPrinter.setFont(1, 0, 0, 0, 0);
                myPrinter.printText( amount + amountPrintData + "\n");
            }
            // This closing rule and "Thanks" sit outside the record check, so they still print
            // when the store is empty.
            String charter_header11 = "__________________________________________";
            myPrinter.setPrinter(13, 0);
            myPrinter.setFont(1, 0, 0, 0, 0);
            myPrinter.printText(charter_header11 + "\n");

            String charter_header12 = "Thanks";
            myPrinter.setPrinter(13, 1);
            myPrinter.setFont(1, 0, 0, 0, 0);
            myPrinter.printText(charter_header12);
            myPrinter.setPrinter(1, 2);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Same flow as printDataPayNowData, but without the challan number, notice number and date
     * lines, and with offences listed without prices. The closing lines sit inside the record
     * check, so an empty store prints nothing after initPrinter.
     */
    public void printDataAddNewChallanData() {
        myPrinter.initPrinter();
        printDataDAO = new PrintDataDAO(E_ChallanApp.getAppInstance().getDatabaseHelper());
        try {
            if (printDataDAO.getAll().size() > 0) {
                List<AddNewChallanDCMRequest> printAddNewData = printDataDAO.getAll();
                String charter_header = "Ahmedabad Traffic Police";
                myPrinter.setPrinter(13, 1);
                myPrinter.setFont(1, 0, 0, 0, 0);
                myPrinter.printText(charter_header + "\n");

                String charter_header1 = "Ahmedabad City";
                myPrinter.setPrinter(13, 1);
                myPrinter.setFont(1, 0, 0, 0, 0);
                myPrinter.printText(charter_header1 + "\n");

                String charter_header2 = "Receipt";
                myPrinter.setPrinter(13, 1);
                myPrinter.setFont(1, 0, 0, 0, 0);
                myPrinter.printText(charter_header2 + "\n");

                String charter_header3 = "__________________________________________";
                myPrinter.setPrinter(13, 1);
                myPrinter.setFont(1, 0, 0, 0, 0);
                myPrinter.printText(charter_header3 + "\n");

                String charter_header4 = "Police Station:-" + "Ahmedabad";
                myPrinter.setPrinter(13, 0);
                myPrinter.setFont(1, 0, 0, 0, 0);
                myPrinter.printText(charter_header4 + "\n");

                String charter_header5 = "Officer Name:-" + "N/A";
                myPrinter.setPrinter(13, 0);
                myPrinter.setFont(1, 0, 0, 0, 0);
                myPrinter.printText(charter_header5 + "\n");

                String charter_header6 = "__________________________________________";
                myPrinter.setPrinter(13, 1);
                myPrinter.setFont(1, 0, 0, 0, 0);
                myPrinter.printText(charter_header6 + "\n");

                String printDataAmount = "";
                for (AddNewChallanDCMRequest addNewChallanRequest : printAddNewData) {

                    String ownerName = "Violate Name:-";
                    String PrintData4 = (addNewChallanRequest.ownerName != null ? addNewChallanRequest.ownerName : "N/A");
                    myPrinter.setPrinter(13, 0);
                    myPrinter.setFont(1, 0, 0, 0, 0);
                    myPrinter.printText(ownerName + PrintData4 + "\n");

                    String vehicleNumber = "Vehicle No:-";
                    String PrintData5 = (addNewChallanRequest.vehicleNumber != null ? addNewChallanRequest.vehicleNumber : "N/A");
                    myPrinter.setPrinter(13, 0);
                    myPrinter.setFont(1, 0, 0, 0, 0);
                    myPrinter.printText(vehicleNumber + PrintData5 + "\n");

                    String licenseNumber = "License No:-";
                    String PrintData6 = (addNewChallanRequest.licenseNumber != null ? addNewChallanRequest.licenseNumber : "N/A");
                    myPrinter.setPrinter(13, 0);
                    myPrinter.setFont(1, 0, 0, 0, 0);
                    myPrinter.printText(licenseNumber + PrintData6 + "\n");

                    String charter_header7 = "__________________________________________";
                    myPrinter.setPrinter(13, 1);
                    myPrinter.setFont(1, 0, 0, 0, 0);
                    myPrinter.printText(charter_header7 + "\n");

                    String charter_header8 = "Offence List";
                    myPrinter.setPrinter(13, 1);
                    myPrinter.setFont(1, 0, 0, 0, 0);
                    myPrinter.printText(charter_header8 + "\n");

                    String charter_header9 = "__________________________________________";
                    myPrinter.setPrinter(13, 1);
                    myPrinter.setFont(1, 0, 0, 0, 0);
                    myPrinter.printText(charter_header9 + "\n");

                    List<String> printChallanDetail = Arrays.asList(addNewChallanRequest.selectOffence.split(","));

                    myPrinter.setPrinter(13, 0);
                    myPrinter.setFont(1, 0, 0, 0, 0);
                    for (String challanDetailRequest : printChallanDetail) {
                        if (challanDetailRequest != null) {
                            // Offence names print alone here; the amount appears only in the total
                            // below.
                            String PrintData7 = challanDetailRequest + "\n";
                            myPrinter.printText(PrintData7);
                        }

                    }
                    String charter_header10 = "__________________________________________";
                    myPrinter.setPrinter(13, 1);
                    myPrinter.setFont(1, 0, 0, 0, 0);
                    myPrinter.printText(charter_header10 + "\n");

                    String violationPlace = "Violation Place:-";
                    String ViolationPlacePrintData = (addNewChallanRequest.address != null ? addNewChallanRequest.address : "N/A");
                    myPrinter.setPrinter(13, 0);
                    myPrinter.setFont(1, 0, 0, 0, 0);
                    myPrinter.printText(violationPlace + ViolationPlacePrintData + "\n");

                    String receivedDate = "Received Date:-";
                    String ReceivedDatePrintData = (addNewChallanRequest.receivedDate != null ? addNewChallanRequest.receivedDate : "N/A");
                    myPrinter.setPrinter(13, 0);
                    myPrinter.setFont(1, 0, 0, 0, 0);
                    myPrinter.printText(receivedDate + ReceivedDatePrintData + "\n");

                    String charter_header11 = "__________________________________________";
                    myPrinter.setPrinter(13, 0);
                    myPrinter.setFont(1, 0, 0, 0, 0);
                    myPrinter.printText(charter_header11 + "\n");

                    printDataAmount = LionUtilities.addAmounts(printDataAmount, addNewChallanRequest.amount);
                    // As in the pay-now receipt, each record is deleted right after its block is
                    // printed.
                    printDataDAO.delete(addNewChallanRequest);

                }

                String amount = "Total:-";
                // Only null is replaced here, so an empty sum prints "Total:-" with nothing after
                // it, unlike the pay-now receipt.
                String amountPrintData = (printDataAmount != null ? printDataAmount : "N/A");
                myPrinter.setPrinter(13, 1);
                myPrinter.setFont(1, 0, 0, 0, 0);
                myPrinter.printText(amount + amountPrintData + "\n");

                String charter_header12 = "__________________________________________";
                myPrinter.setPrinter(13, 1);
                myPrinter.setFont(1, 0, 0, 0, 0);
                myPrinter.printText(charter_header12 + "\n");

                String charter_header13 = "Thanks";
                myPrinter.setPrinter(13, 1);
                myPrinter.setFont(1, 0, 0, 0, 0);
                myPrinter.printText(charter_header13);
                // The same setPrinter(1, 2) call ends both receipts, after the final "Thanks"
                // text.
                myPrinter.setPrinter(1, 2);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    }
