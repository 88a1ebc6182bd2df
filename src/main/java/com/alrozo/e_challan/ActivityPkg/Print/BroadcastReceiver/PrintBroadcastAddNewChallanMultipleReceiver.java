/*
 * Reacts to device-state broadcasts in one of two ways, chosen by the deviceType extra: it prints
 * a receipt of the challan records stored on the device on a serial printer, or it starts a serial
 * barcode scanner. On the printer path, goForPrint opens the port, and printDataAddNewChallanData
 * then reads every stored record through PrintDataDAO. It writes a header, one block per record
 * and a total, deletes each record after its block, and the port is then closed. On the scanner
 * path, goForScanner starts SerialPortService from the activity and queues a timed chain of
 * messages on the static handler, which writes command strings to the serial port. The print
 * methods share the myPrinter and printDataDAO fields, so they work only after goForPrint has set
 * myPrinter.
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
import com.alrozo.e_challan.ActivityPkg.AddNewChallan.AddNewChallanMultipleSelectActivity;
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

public class PrintBroadcastAddNewChallanMultipleReceiver extends BroadcastReceiver {

    /**
     * Used by goForScanner both to build the service intent and to show the failure toast; it
     * stays null when the receiver is built with the no-argument constructor.
     */
    public AddNewChallanMultipleSelectActivity activity;

    public static TextView tvScannarData;

    public PrintBroadcastAddNewChallanMultipleReceiver(AddNewChallanMultipleSelectActivity activity) {
        this.activity = activity;
    }

    public PrintBroadcastAddNewChallanMultipleReceiver() {

    }

    String printingType;

    /**
     * These are overwritten by goForPrint on every printer broadcast, so they describe only the
     * most recent connection attempt.
     */
    public String devicesName;
    public String devicesAddress;
    public int baudrate;
    /**
     * Written only by mHandler as status messages arrive from the printer instance.
     */
    public boolean isConnected;
    /**
     * Set by goForPrint before either print method runs; both print methods send every command
     * through it without a null check of their own.
     */
    public PrinterInstance myPrinter;

    @Override
    public void onReceive(Context context, Intent intent) {

        TRACE.i("===== onReceive");
        // Bundle.getInt returns 0 for a missing key, so an absent state or open flag counts the
        // same as a zero value and lets the device proceed.
        Bundle bundle = intent.getExtras();
        String deviceType = bundle.getString("deviceType");
        int deviceState = bundle.getInt("deviceState");
        int deviceOpen1 = bundle.getInt("deviceOpen1");
        int deviceOpen2 = bundle.getInt("deviceOpen2");

        // "Printer" needs all three values at zero. "Scanner" checks only deviceState and
        // deviceOpen1, and "Both" or any other type does nothing.
        switch (deviceType) {
            case "Printer":
                if (deviceState == 0 && deviceOpen1 == 0 && deviceOpen2 == 0) {
                    goForPrint();
                }

                break;
            case "Scanner":
                if (deviceState == 0 && deviceOpen1 == 0) {
                    goForScanner();
                }

                break;
            case "Both":

                break;
        }
    }

    public void goForPrint() {
        System.out.println("----------buttonPrint--------");
        devicesName = "Serial device";
        devicesAddress = "/dev/ttyMT0";
        // The speed is parsed from a literal string, so it is always 115200 here.
        baudrate = Integer.parseInt("115200");
        // Each broadcast creates a new instance on the fixed port, and this receiver's mHandler is
        // passed in to receive its status messages.
        myPrinter = PrinterInstance.getPrinterInstance(new File(devicesAddress), baudrate, 0, mHandler);
        System.out.println("myPrinter.getCurrentStatus()-" + myPrinter.getCurrentStatus());

        // Printing happens only when openConnection returns true; if the port does not open,
        // nothing is printed and the stored records are left for a later broadcast.
        boolean isOpen = myPrinter.openConnection();
        System.out.println("-----------" + isOpen);
        if (isOpen && myPrinter != null) {
            printDataAddNewChallanData();
            // The port is released after each receipt, so the next broadcast can open it again.
            myPrinter.closeConnection();
        }
    }

    public void goForScanner() {
        try {
            // The device path for the scanner goes to the service through the "serial" extra, and
            // the service is started before any command is queued.
            Intent i = new Intent(activity, SerialPortService.class);
            i.putExtra("serial", "dev/ttyMT1");
            activity.startService(i);

            // Pending messages from an earlier call are cleared first, so two command chains
            // cannot interleave when broadcasts arrive close together.
            handler.removeMessages(1000);
            handler.removeMessages(1001);
            handler.removeMessages(999);
            handler.sendEmptyMessageDelayed(999, 10);
            // The receive buffer is emptied between queuing the wake-up messages, so old scanner
            // bytes are not mixed into the next read.
            SerialPortIOManage.getInstance().resetBuffer();
            // Unless it has already been handled, this removes the 999 message queued ten
            // milliseconds earlier. The chain that normally remains is 888 after one second, which
            // sends "00" and then triggers 1000 twenty milliseconds later.
            handler.removeMessages(888);
            handler.removeMessages(999);
            handler.removeMessages(1000);
            handler.removeMessages(1001);
            handler.sendEmptyMessageDelayed(888, 1000);

        } catch (NoSuchMethodError | Exception e) {
            // NoSuchMethodError is an Error, not an Exception, so it is named separately; catching
            // it means a library method missing at runtime also ends in this toast instead of a
            // crash.
            Toast.makeText(activity, "Connection to scanner failed." + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Replaced with a new DAO on each call to either print method.
     */
    public PrintDataDAO printDataDAO;

    /**
     * Builds the longer receipt, which also prints the challan number, notice number and challan
     * date for each record. Unlike printDataAddNewChallanData, it prints the closing rule and
     * "Thanks" even when no records are stored.
     */
    public void printDataPayNowData() {
        myPrinter.initPrinter();

        printDataDAO = new PrintDataDAO(E_ChallanApp.getAppInstance().getDatabaseHelper());

        try {
            // getAll is called twice, once for the count and once for the list, so the store is
            // read two times per receipt.
            if (printDataDAO.getAll().size() > 0) {
                List<AddNewChallanDCMRequest> addNewChallanDCMRequestList = printDataDAO.getAll();
                // This starts empty and accumulates across all records through
                // LionUtilities.addAmounts, so only one total line is printed for the whole
                // receipt.
                String totalAmount = "";
                // Every printed line is preceded by the same setPrinter and setFont calls.
                // Headings and rules use the pair (13, 1), and detail lines use (13, 0).
                myPrinter.setPrinter(13, 1);
                myPrinter.setFont(1, 0, 0, 0, 0);
                myPrinter.printText("Ahmedabad Traffic Police\n");

                myPrinter.setPrinter(13, 1);
                myPrinter.setFont(1, 0, 0, 0, 0);
                myPrinter.printText("Ahmedabad City\n");

                myPrinter.setPrinter(13, 1);
                myPrinter.setFont(1, 0, 0, 0, 0);
                myPrinter.printText("Receipt\n");

                myPrinter.setPrinter(13, 1);
                myPrinter.setFont(1, 0, 0, 0, 0);
                myPrinter.printText("__________________________________________\n");

                myPrinter.setPrinter(13, 0);
                myPrinter.setFont(1, 0, 0, 0, 0);
                myPrinter.printText("Police Station:-Ahmedabad\n");

                myPrinter.setPrinter(13, 0);
                myPrinter.setFont(1, 0, 0, 0, 0);
                myPrinter.printText("Officer Name:-N/A\n");

                myPrinter.setPrinter(13, 1);
                myPrinter.setFont(1, 0, 0, 0, 0);
                myPrinter.printText("__________________________________________\n");

                // Each stored record produces its own block: identifiers, an offence list between
                // rules, then place and received date.
                for (AddNewChallanDCMRequest addNewChallanDCMRequest1 : addNewChallanDCMRequestList) {

                    myPrinter.setPrinter(13, 0);
                    myPrinter.setFont(1, 0, 0, 0, 0);
                    // Every optional field follows the same rule: a null value prints the label
                    // with "N/A", so each record block always has the same number of labelled
                    // lines.
                    if (addNewChallanDCMRequest1.challanId != null) {
                        myPrinter.printText("Challan No:-" + addNewChallanDCMRequest1.challanId + "\n");
                    } else {
                        myPrinter.printText("Challan No:-N/A\n");
                    }

                    myPrinter.setPrinter(13, 0);
                    myPrinter.setFont(1, 0, 0, 0, 0);
                    if (addNewChallanDCMRequest1.noticeNumber != null) {
                        myPrinter.printText("Notice No:-" + addNewChallanDCMRequest1.noticeNumber + "\n");
                    } else {
                        myPrinter.printText("Notice No:-N/A\n");
                    }

                    myPrinter.setPrinter(13, 0);
                    myPrinter.setFont(1, 0, 0, 0, 0);
                    if (addNewChallanDCMRequest1.challanDate != null) {
                        myPrinter.printText("Challan Date:-" + addNewChallanDCMRequest1.challanDate + "\n");
                    } else {
                        myPrinter.printText("Challan Date:-N/A\n");
                    }

                    myPrinter.setPrinter(13, 0);
                    myPrinter.setFont(1, 0, 0, 0, 0);
                    if (addNewChallanDCMRequest1.ownerName != null) {
                        myPrinter.printText("Violate Name:-" + addNewChallanDCMRequest1.ownerName + "\n");
                    } else {
                        myPrinter.printText("Violate Name:-N/A\n");
                    }

                    myPrinter.setPrinter(13, 0);
                    myPrinter.setFont(1, 0, 0, 0, 0);
                    if (addNewChallanDCMRequest1.vehicleNumber != null) {
                        myPrinter.printText("Vehicle No:-" + addNewChallanDCMRequest1.vehicleNumber + "\n");
                    } else {
                        myPrinter.printText("Vehicle No:-N/A\n");
                    }

                    myPrinter.setPrinter(13, 0);
                    myPrinter.setFont(1, 0, 0, 0, 0);
                    if (addNewChallanDCMRequest1.licenseNumber != null) {
                        myPrinter.printText("License No:-" + addNewChallanDCMRequest1.licenseNumber + "\n");
                    } else {
                        myPrinter.printText("License No:-N/A\n");
                    }

                    myPrinter.setPrinter(13, 1);
                    myPrinter.setFont(1, 0, 0, 0, 0);
                    myPrinter.printText("__________________________________________\n");

                    myPrinter.setPrinter(13, 1);
                    myPrinter.setFont(1, 0, 0, 0, 0);
                    myPrinter.printText("Offence List\n");

                    myPrinter.setPrinter(13, 1);
                    myPrinter.setFont(1, 0, 0, 0, 0);
                    myPrinter.printText("__________________________________________\n");

                    myPrinter.setPrinter(13, 0);
                    myPrinter.setFont(1, 0, 0, 0, 0);

                    // The offence string is split on commas and each piece goes on its own line;
                    // for example, "Overspeed,No helmet" prints two lines. A null selectOffence
                    // throws, which is caught below and ends the receipt at that point.
                    List<String> offences = Arrays.asList(addNewChallanDCMRequest1.selectOffence.split(","));
                    for (String offence : offences) {
                        if (offence != null) {
                            myPrinter.printText(offence + "\n");
                        }
                    }

                    myPrinter.setPrinter(13, 1);
                    myPrinter.setFont(1, 0, 0, 0, 0);
                    myPrinter.printText("__________________________________________\n");

                    myPrinter.setPrinter(13, 0);
                    myPrinter.setFont(1, 0, 0, 0, 0);
                    if (addNewChallanDCMRequest1.address != null) {
                        myPrinter.printText("Violation Place:-" + addNewChallanDCMRequest1.address + "\n");
                    } else {
                        myPrinter.printText("Violation Place:-N/A\n");
                    }

                    myPrinter.setPrinter(13, 0);
                    myPrinter.setFont(1, 0, 0, 0, 0);
                    if (addNewChallanDCMRequest1.receivedDate != null) {
                        myPrinter.printText("Received Date:-" + addNewChallanDCMRequest1.receivedDate + "\n");
                    } else {
                        myPrinter.printText("Received Date:-N/A\n");
                    }

                    myPrinter.setPrinter(13, 0);
                    myPrinter.setFont(1, 0, 0, 0, 0);
                    myPrinter.printText("__________________________________________\n");

                    // The Total line shows the sum of the records' amounts. For two records with
                    // "500" and "300", it prints "Total:-800".
                    totalAmount = LionUtilities.addAmounts(totalAmount, addNewChallanDCMRequest1.totalAmount);
                    // A record is deleted only after its block has gone to the printer. If a later
                    // record fails, the records already printed are gone from the store, while the
                    // failed one and any after it remain.
                    printDataDAO.delete(addNewChallanDCMRequest1);
                }
                myPrinter.setPrinter(13, 1);
                myPrinter.setFont(1, 0, 0, 0, 0);
                // The total line falls back to "N/A" when the sum is null or empty.
                if (totalAmount != null && !TextUtils.isEmpty(totalAmount)) {
                    myPrinter.printText("Total:-" + totalAmount + "\n");
                } else {
                    myPrinter.printText("Total:-N/A\n");
                }
            }
            // This closing section is outside the record check, so it prints even when the store
            // is empty.
            myPrinter.setPrinter(13, 0);
            myPrinter.setFont(1, 0, 0, 0, 0);
            myPrinter.printText("__________________________________________\n");

            myPrinter.setPrinter(13, 1);
            myPrinter.setFont(1, 0, 0, 0, 0);
            myPrinter.printText("Thanks");

            // Sent last, after the closing text, on every path that reaches the end of the try
            // block.
            myPrinter.setPrinter(1, 2);
        } catch (Exception e) {
            // DAO and printer failures are only logged here, so goForPrint still goes on to close
            // the connection.
            e.printStackTrace();
        }
    }

    /**
     * Called by goForPrint. Its record block shows the owner, vehicle, licence, offences, place,
     * received date and a receipt id, and its whole body, footer included, is printed only when at
     * least one record is stored.
     */
    public void printDataAddNewChallanData() {
        myPrinter.initPrinter();

        printDataDAO = new PrintDataDAO(E_ChallanApp.getAppInstance().getDatabaseHelper());

        try {
            if (printDataDAO.getAll().size() > 0) {
                List<AddNewChallanDCMRequest> addNewChallanDCMRequestList = printDataDAO.getAll();
                String totalAmount = "";
                myPrinter.setPrinter(13, 1);
                myPrinter.setFont(1, 0, 0, 0, 0);
                myPrinter.printText("Ahmedabad Traffic Police\n");

                myPrinter.setPrinter(13, 1);
                myPrinter.setFont(1, 0, 0, 0, 0);
                myPrinter.printText("Ahmedabad City\n");

                myPrinter.setPrinter(13, 1);
                myPrinter.setFont(1, 0, 0, 0, 0);
                myPrinter.printText("Receipt\n");

                myPrinter.setPrinter(13, 1);
                myPrinter.setFont(1, 0, 0, 0, 0);
                myPrinter.printText("__________________________________________\n");

                myPrinter.setPrinter(13, 0);
                myPrinter.setFont(1, 0, 0, 0, 0);
                myPrinter.printText("Police Station:-Ahmedabad\n");

                myPrinter.setPrinter(13, 0);
                myPrinter.setFont(1, 0, 0, 0, 0);
                myPrinter.printText("Officer Name:-N/A\n");

                myPrinter.setPrinter(13, 1);
                myPrinter.setFont(1, 0, 0, 0, 0);
                myPrinter.printText("__________________________________________\n");

                for (AddNewChallanDCMRequest addNewChallanDCMRequest1 : addNewChallanDCMRequestList) {

                    myPrinter.setPrinter(13, 0);
                    myPrinter.setFont(1, 0, 0, 0, 0);
                    if (addNewChallanDCMRequest1.ownerName != null) {
                        myPrinter.printText("Violate Name:-" + addNewChallanDCMRequest1.ownerName + "\n");
                    } else {
                        myPrinter.printText("Violate Name:-N/A\n");
                    }

                    myPrinter.setPrinter(13, 0);
                    myPrinter.setFont(1, 0, 0, 0, 0);
                    if (addNewChallanDCMRequest1.vehicleNumber != null) {
                        myPrinter.printText("Vehicle No:-" + addNewChallanDCMRequest1.vehicleNumber + "\n");
                    } else {
                        myPrinter.printText("Vehicle No:-N/A\n");
                    }

                    myPrinter.setPrinter(13, 0);
                    myPrinter.setFont(1, 0, 0, 0, 0);
                    if (addNewChallanDCMRequest1.licenseNumber != null) {
                        myPrinter.printText("License No:-" + addNewChallanDCMRequest1.licenseNumber + "\n");
                    } else {
                        myPrinter.printText("License No:-N/A\n");
                    }

                    myPrinter.setPrinter(13, 1);
                    myPrinter.setFont(1, 0, 0, 0, 0);
                    myPrinter.printText("__________________________________________\n");

                    myPrinter.setPrinter(13, 1);
                    myPrinter.setFont(1, 0, 0, 0, 0);
                    myPrinter.printText("Offence List\n");

                    myPrinter.setPrinter(13, 1);
                    myPrinter.setFont(1, 0, 0, 0, 0);
                    myPrinter.printText("__________________________________________\n");

                    myPrinter.setPrinter(13, 0);
                    myPrinter.setFont(1, 0, 0, 0, 0);

                    List<String> offences = Arrays.asList(addNewChallanDCMRequest1.selectOffence.split(","));
                    for (String offence : offences) {
                        if (offence != null) {
                            myPrinter.printText(offence + "\n");
                        }
                    }

                    myPrinter.setPrinter(13, 1);
                    myPrinter.setFont(1, 0, 0, 0, 0);
                    myPrinter.printText("__________________________________________\n");

                    myPrinter.setPrinter(13, 0);
                    myPrinter.setFont(1, 0, 0, 0, 0);
                    if (addNewChallanDCMRequest1.address != null) {
                        myPrinter.printText("Violation Place:-" + addNewChallanDCMRequest1.address + "\n");
                    } else {
                        myPrinter.printText("Violation Place:-N/A\n");
                    }

                    myPrinter.setPrinter(13, 0);
                    myPrinter.setFont(1, 0, 0, 0, 0);
                    if (addNewChallanDCMRequest1.receivedDate != null) {
                        myPrinter.printText("Received Date:-" + addNewChallanDCMRequest1.receivedDate + "\n");
                    } else {
                        myPrinter.printText("Received Date:-N/A\n");
                    }

                    myPrinter.setPrinter(13, 0);
                    myPrinter.setFont(1, 0, 0, 0, 0);
                    // The receipt id comes from database_store_id; a zero or negative id prints
                    // "N/A" instead of a number.
                    if (addNewChallanDCMRequest1.database_store_id > 0) {
                        myPrinter.printText("Receipt Id:- " + addNewChallanDCMRequest1.database_store_id + "\n");
                    } else {
                        myPrinter.printText("Receipt Id:-N/A\n");
                    }

                    myPrinter.setPrinter(13, 0);
                    myPrinter.setFont(1, 0, 0, 0, 0);
                    myPrinter.printText("__________________________________________\n");

                    // The amounts are summed; a null one adds nothing, so the check below always
                    // passes, and with no amounts at all "Total:-" has nothing after it.
                    totalAmount = LionUtilities.addAmounts(totalAmount, addNewChallanDCMRequest1.totalAmount);
                    printDataDAO.delete(addNewChallanDCMRequest1);
                }
                myPrinter.setPrinter(13, 1);
                myPrinter.setFont(1, 0, 0, 0, 0);
                if (totalAmount != null) {
                    myPrinter.printText("Total:-" + totalAmount + "\n");
                } else {
                    myPrinter.printText("Total:-N/A\n");
                }
                // Unlike printDataPayNowData, this footer sits inside the record check, so an
                // empty store sends nothing after initPrinter.
                myPrinter.setPrinter(13, 1);
                myPrinter.setFont(1, 0, 0, 0, 0);
                myPrinter.printText("__________________________________________\n");

                myPrinter.setPrinter(13, 1);
                myPrinter.setFont(1, 0, 0, 0, 0);
                myPrinter.printText("Thanks");

                myPrinter.setPrinter(1, 2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Print Handler
    public Handler mHandler = new Handler() {
        @SuppressLint("ShowToast")
        @Override
        public void handleMessage(Message msg) {

            // Codes -3 to 0 and any unlisted code are ignored. Code 101 marks the printer as
            // connected, and codes 102, 103 and 104 mark it as disconnected.
            switch (msg.what) {
                case -3:
                case -2:
                case -1:
                case 0:
                    break;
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
                default:
                    break;
            }
        }
    };

    // Scanner command sequence: 888 -> 1000, 999 -> 1001
    public static Handler handler = new Handler() {
        // The handler is static, so all receiver instances share one message queue; this is why
        // goForScanner removes messages by code before queuing new ones. Each code sends one
        // command string to the serial device.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 999:
                    // Code 999 sends "00" and then schedules 1001 after twenty milliseconds, so
                    // the two writes are always spaced apart.
                    SerialPortIOManage.getInstance().sendDataToDevice("00");
                    sendEmptyMessageDelayed(1001, 20);
                    break;
                case 1000:
                    // Code 1000 ends its chain: it sends its command and queues nothing further.
                    SerialPortIOManage.getInstance().sendDataToDevice("04 E4 04 00 FF 14");
                    break;
                case 1001:
                    // Code 1001 likewise ends the chain started by 999.
                    SerialPortIOManage.getInstance().sendDataToDevice("07 C6 04 00 FF 8A 08 FD 9E");

                    break;

                case 888:
                    // Code 888 is the wake-up step that goForScanner normally leaves queued; it
                    // sends "00" and then schedules 1000 twenty milliseconds later.
                    SerialPortIOManage.getInstance().sendDataToDevice("00");
                    sendEmptyMessageDelayed(1000, 20);
                    break;
            }
        }
    };
}
