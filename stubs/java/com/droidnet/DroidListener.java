// Stand-in for DroidNet's DroidListener (library not served by any registry here).
package com.droidnet;

/** Told the connectivity state when added and whenever it changes. */
public interface DroidListener {
    void onInternetConnectivityChanged(boolean isConnected);
}
