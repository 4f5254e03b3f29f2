package com.zentelio.http.file;

/**
 * 网络文件下载监听接口
 */

public interface IDownloadListener {
    /**
     * 进行中
     *
     * @param percent 下载进度
     */
    void onProgress(int percent);

    /**
     * 下载失败
     *
     * @param e 失败原因
     */
    void onDownloadFail(Exception e);

    /**
     * 下载成功
     */
    void onDownloadSuccess();
}
