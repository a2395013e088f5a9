// Stand-in for DroidNet (library not served by any registry here).
package com.droidnet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Connectivity watcher: reads whether there is a connected network from ConnectivityManager and
 * tells its listeners, at once when they are added and on every change broadcast after that.
 */
public class DroidNet {
    private static DroidNet sInstance;

    private final Context mContext;
    private final List<DroidListener> mListeners = new ArrayList<>();
    private boolean mConnected;
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean connected = isConnected();
            if (connected == mConnected) return;
            mConnected = connected;
            for (DroidListener listener : new ArrayList<>(mListeners))
                listener.onInternetConnectivityChanged(connected);
        }
    };

    private DroidNet(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mConnected = isConnected();
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        if (Build.VERSION.SDK_INT >= 33) mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_EXPORTED);
        else mContext.registerReceiver(mReceiver, filter);
    }

    /** Starts watching; called once from the Application. A later call starts over on the new context. */
    public static synchronized void init(Context context) {
        if (sInstance != null) {
            try {
                sInstance.mContext.unregisterReceiver(sInstance.mReceiver);
            } catch (IllegalArgumentException ignored) {
                // already gone with its context
            }
        }
        sInstance = new DroidNet(context);
    }

    public static synchronized DroidNet getInstance() {
        if (sInstance == null) throw new IllegalStateException("DroidNet.init(Context) has not been called");
        return sInstance;
    }

    public void addInternetConnectivityListener(DroidListener listener) {
        if (listener == null || mListeners.contains(listener)) return;
        mListeners.add(listener);
        mConnected = isConnected();
        listener.onInternetConnectivityChanged(mConnected);
    }

    public void removeInternetConnectivityChangeListener(DroidListener listener) {
        mListeners.remove(listener);
    }

    private boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
