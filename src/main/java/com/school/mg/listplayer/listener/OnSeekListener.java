/*
 * Declares callbacks for the start, end and each progress change of a seek, each given an int
 * progress.
 */
package com.school.mg.listplayer.listener;

public interface OnSeekListener {
    void onSeekStart(int progress);

    void onSeekEnd(int progress);

    void onProgressChanged(int progress);
}
