// Stands in for the Aliyun short-video SDK's VideoDisplayMode: SCALE fits a frame inside the requested size.
package com.aliyun.svideosdk.common.struct.common;

public enum VideoDisplayMode {
    SCALE
}
