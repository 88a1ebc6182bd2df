package com.mmsc.serial;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the POS device's serial-port service, which can't be had here: it shows which
 * port it was asked to open (the "serial" extra) and keeps running.
 */
public class SerialPortService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        System.out.println("[serial service] open " + intent.getStringExtra("serial"));
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
