/*
 * Callback that passes a finished download's local file path.
 */
package com.school.mg.ui.home.listener;

public interface OnDownloadSuccessListener {

    /**
     * 文件下载成功之后回调
     * @param localSavePath  本地保存地址
     */
    public void onDownLoadSuccessListener(String localSavePath);

}
