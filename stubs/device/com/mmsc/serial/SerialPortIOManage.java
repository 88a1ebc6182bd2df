package com.mmsc.serial;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the POS device's serial-port SDK, which can't be had here. It holds only the
 * members the app calls: each command sent to the scanner is shown on standard output and kept
 * in SENT, where a run or test can read it back.
 */
public class SerialPortIOManage {
    private static final SerialPortIOManage INSTANCE = new SerialPortIOManage();
    /**
     * Every command sent since the process started, in order.
     */
    public static final List<String> SENT = new ArrayList<>();

    public static SerialPortIOManage getInstance() {
        return INSTANCE;
    }

    public void sendDataToDevice(String hex) {
        System.out.println("[scanner] send " + hex);
        SENT.add(hex);
    }

    /**
     * The device's receive buffer is cleared; nothing is received here, so this only shows it.
     */
    public void resetBuffer() {
        System.out.println("[scanner] reset buffer");
    }
}
