// Stands in for the Aliyun short-video SDK's AliyunIComposeCallBack: what a compose reports (off the main thread).
package com.aliyun.svideosdk.editor;

public interface AliyunIComposeCallBack {
    void onComposeError(int errorCode);

    void onComposeProgress(int progress);

    void onComposeCompleted();
}
