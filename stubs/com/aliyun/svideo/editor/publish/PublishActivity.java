// Stands in for the Aliyun short-video editor's own publish screen: the app uses only its class name (a log tag).
package com.aliyun.svideo.editor.publish;

public class PublishActivity {
}
