package com.printer.sdk;

import android.os.Handler;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the POS device's receipt-printer SDK, which can't be had here. It holds only the
 * members the app calls. The printer's serial port opens for one connection at a time: an open
 * fails while another instance holds it, until that one closes it. Every printed text goes to
 * standard output and into PRINTED, where a run or test can read the receipt back. Layout
 * commands (setPrinter, setFont) are accepted and have no visible effect.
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
    /**
     * The serial ports held by an open connection.
     */
    private static final Set<File> OPEN = new HashSet<>();

    private final File device;
    private final Handler handler;
    private boolean open;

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
        synchronized (OPEN) {
            if (!OPEN.add(device)) {
                System.out.println("[printer " + device + "] busy");
                return false;
            }
        }
        System.out.println("[printer " + device + "] open");
        handler.sendEmptyMessage(CONNECTED);
        open = true;
        return true;
    }

    public void closeConnection() {
        if (open) {
            synchronized (OPEN) {
                OPEN.remove(device);
            }
            open = false;
            System.out.println("[printer " + device + "] closed");
        }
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
