package com.printer.sdk;

import android.os.Handler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the POS device's receipt-printer SDK, which can't be had here. It holds only the
 * members the app calls. The "printer" always opens; every printed text goes to standard output
 * and into PRINTED, where a run or test can read the receipt back. Layout commands (setPrinter,
 * setFont) are accepted and have no visible effect.
 */
public class PrinterInstance {
    /**
     * Every text printed since the process started, in order.
     */
    public static final List<String> PRINTED = new ArrayList<>();
    /**
     * SDK message code for "connected", sent to the caller's handler when the port opens.
     */
    private static final int CONNECTED = 101;

    private final File device;
    private final Handler handler;

    private PrinterInstance(File device, Handler handler) {
        this.device = device;
        this.handler = handler;
    }

    public static PrinterInstance getPrinterInstance(File device, int baudrate, int flag, Handler handler) {
        return new PrinterInstance(device, handler);
    }

    public int getCurrentStatus() {
        return 0;
    }

    public boolean openConnection() {
        System.out.println("[printer " + device + "] open");
        handler.sendEmptyMessage(CONNECTED);
        return true;
    }

    public void initPrinter() {
    }

    public void setPrinter(int command, int value) {
    }

    public void setFont(int mCharacterType, int mWidth, int mHeight, int mBold, int mUnderline) {
    }

    public void printText(String text) {
        System.out.print(text);
        PRINTED.add(text);
    }
}
