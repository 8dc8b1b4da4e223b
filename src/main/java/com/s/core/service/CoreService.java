/*
 * Queues stat events and posts each one, form-encoded, to the S server from a single daemon
 * thread. report may be called at any time from any thread. attach must supply an activity before
 * start, or start does nothing and may be called again later. The thread takes events one by one
 * in queue order, builds the URL from SdkConfig on every send and runs until it is interrupted.
 */
package com.s.core.service;

import android.app.Activity;
import android.util.Log;

import com.s.core.common.SdkConfig;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Sends stat events to the S server (POST serverUrl + appId + "/stat") on one background thread.
 * Events reported before start() wait in the queue.
 */
public final class CoreService {
    private static final String TAG = "CoreService";
    private static final CoreService INSTANCE = new CoreService();
    /**
     * Unbounded, so events pile up while no sender runs.
     */
    private final BlockingQueue<Map<String, String>> queue = new LinkedBlockingQueue<Map<String, String>>();
    private Activity activity;
    private Thread sender;

    public static CoreService getInstance() {
        return INSTANCE;
    }

    public void attach(Activity activity) {
        this.activity = activity;
    }

    /**
     * params must not be null; it is copied, so later changes by the caller don't reach the queued
     * event, and an "event" key in it is overwritten.
     */
    public void report(String event, Map<String, String> params) {
        Map<String, String> form = new HashMap<String, String>(params);
        form.put("event", event);
        queue.add(form);
    }

    public synchronized void start() {
        // A second start keeps the first thread; without an activity nothing starts.
        if (sender != null || activity == null) {
            return;
        }
        sender = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        send(queue.take());
                    } catch (InterruptedException e) {
                        // Interruption ends the loop, but sender stays set, so a later start will
                        // not make a new thread.
                        return;
                    } catch (Exception e) {
                        // Any send failure is logged and the event is dropped, not retried; the
                        // loop then takes the next one.
                        Log.e(TAG, "stat not sent: " + e);
                    }
                }
            }
        }, "CoreService");
        // Daemon, so this loop does not keep the process alive.
        sender.setDaemon(true);
        sender.start();
    }

    private void send(Map<String, String> form) throws Exception {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : form.entrySet()) {
            // Each key and value is encoded, so {event=login, a=x y} gives "event=login&a=x+y" in
            // the map's iteration order; a null value throws and the event is dropped.
            body.append(body.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        SdkConfig config = SdkConfig.getInstance();
        // Plain concatenation: serverUrl "base/" and appId "g1" give "base/g1/stat", so the
        // configured URL must end with its own separator.
        URL url = new URL(config.getServerUrl() + config.getAppInfo().appId + "/stat");
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = conn.getOutputStream();
        out.write(body.toString().getBytes("UTF-8"));
        out.close();
        // getResponseCode waits for the server's answer, and the code is only logged, so any
        // status counts as sent.
        Log.d(TAG, form.get("event") + " -> " + conn.getResponseCode());
        conn.disconnect();
    }
}
