package com.calverel.xiangpai.service;

/**
 * Told how a copy by CopyFileIntentService ended.
 */
public interface CopyFileListener {

    /** The copy is done; path is the new file. */
    void OnSuccess(String path);

    /**
     * The copy failed; the partial destination file has already been deleted.
     */
    void OnFail();
}
