// Stands in for the Aliyun player's NetWatchdog: watches network changes through the framework's ConnectivityManager
// and tells its listeners (wifi to mobile, mobile to wifi, disconnected, reconnected).
package com.aliyun.player.aliyunplayerbase.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWatchdog {

    private static final int NONE = -1;

    private final Context mContext;
    private NetChangeListener mNetChangeListener;
    private NetConnectedListener mNetConnectedListener;
    private int lastType = NONE;
    private boolean watching;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onNetworkChanged(currentType());
        }
    };

    public NetWatchdog(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setNetChangeListener(NetChangeListener listener) {
        mNetChangeListener = listener;
    }

    public void setNetConnectedListener(NetConnectedListener listener) {
        mNetConnectedListener = listener;
    }

    public void startWatch() {
        if (watching) {
            return;
        }
        watching = true;
        lastType = currentType();
        mContext.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void stopWatch() {
        if (!watching) {
            return;
        }
        watching = false;
        mContext.unregisterReceiver(mReceiver);
    }

    private int currentType() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info.getType() : NONE;
    }

    private void onNetworkChanged(int type) {
        int last = lastType;
        lastType = type;
        if (type == last) {
            return;
        }
        if (type == NONE) {
            if (mNetChangeListener != null) {
                mNetChangeListener.onNetDisconnected();
            }
            if (mNetConnectedListener != null) {
                mNetConnectedListener.onNetUnConnected();
            }
            return;
        }
        if (last == NONE) {
            if (mNetConnectedListener != null) {
                mNetConnectedListener.onReNetConnected(true);
            }
        } else if (mNetChangeListener != null) {
            if (type == ConnectivityManager.TYPE_WIFI && last == ConnectivityManager.TYPE_MOBILE) {
                mNetChangeListener.on4GToWifi();
            } else if (type == ConnectivityManager.TYPE_MOBILE && last == ConnectivityManager.TYPE_WIFI) {
                mNetChangeListener.onWifiTo4G();
            }
        }
    }

    public interface NetConnectedListener {
        void onReNetConnected(boolean isReconnect);

        void onNetUnConnected();
    }

    public interface NetChangeListener {
        void onWifiTo4G();

        void on4GToWifi();

        void onNetDisconnected();
    }
}
