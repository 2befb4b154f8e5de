// Stands in for the Aliyun short-video editor's ComposeFactory: hands out a new compose client on each call.
package com.aliyun.svideo.editor.publish;

import com.aliyun.svideosdk.editor.impl.AliyunVodCompose;

public enum ComposeFactory {
    INSTANCE;

    public AliyunVodCompose getAliyunVodCompose() {
        return new AliyunVodCompose();
    }
}
