// Stands in for the Aliyun short-video demo's NetWatchdogUtils: the same network watcher as the player's NetWatchdog.
package com.aliyun.svideo.common.utils;

import android.content.Context;

import com.aliyun.player.aliyunplayerbase.util.NetWatchdog;

public class NetWatchdogUtils extends NetWatchdog {

    public NetWatchdogUtils(Context context) {
        super(context);
    }
}
