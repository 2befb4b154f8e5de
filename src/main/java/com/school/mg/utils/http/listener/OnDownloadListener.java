package com.school.mg.utils.http.listener;

/**
 * 监听下载
 * onDownloadSuccess - 下载完成后回调，返回下载的文件
 * onDownloading - 下载中回调，可以显示下载的进度
 * onDownloadFailed - 下载失败后回调
 **/

public interface OnDownloadListener {

    /**
     * Receives the downloaded file's path as a String, not a File.
     */
    void onDownloadSuccess(String apkFile);

    void onDownloading(int progress);

    void onDownloadFailed();

}
