/*
 * Keeps sources and player state in memory only. prepare() loads nothing and, when the checks
 * pass, calls onPrepared at once on the caller's thread, whereas the Aliyun player prepares
 * asynchronously and reports it later.
 */
package com.aliyun.player;

import com.aliyun.player.source.StsInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Aliyun list-player engine, its renderer and the video cloud behind it, which
 * can't be had here. It keeps the sources added to the list (uid → vid) and the current one, moves
 * between them, and walks the player states (prepare, start, pause, stop, release), reporting each to
 * its listeners. Nothing is fetched, decoded or drawn. As with the video cloud, a source prepares
 * only when it is known and STS credentials came with the move; otherwise the state is ERROR.
 */
public class AliListPlayer {

    public static final int IDLE = 0;
    public static final int PREPARED = 1;
    public static final int STARTED = 2;
    public static final int PAUSED = 3;
    public static final int STOPPED = 4;
    public static final int ERROR = 5;

    public interface OnPreparedListener {
        void onPrepared();
    }

    public interface OnStateChangedListener {
        void onStateChanged(int newState);
    }

    private final Map<String, String> mSources = new HashMap<>();
    private String mCurrentUid = null;
    private StsInfo mStsInfo = null;
    private int mState = IDLE;
    private OnPreparedListener mOnPreparedListener = null;
    private OnStateChangedListener mOnStateChangedListener = null;

    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnStateChangedListener(OnStateChangedListener listener) {
        mOnStateChangedListener = listener;
    }

    /** Adds a video of the cloud to the list under the caller's own key. */
    public void addVid(String vid, String uid) {
        mSources.put(uid, vid);
    }

    /** Leaves the current source (stopped) and makes uid current; prepare() then loads it. */
    public void moveTo(String uid, StsInfo stsInfo) {
        stop();
        mCurrentUid = uid;
        mStsInfo = stsInfo;
        setState(IDLE);
    }

    public void prepare() {
        String vid = mCurrentUid == null ? null : mSources.get(mCurrentUid);
        if (isEmpty(vid) || mStsInfo == null || isEmpty(mStsInfo.getAccessKeyId())
                || isEmpty(mStsInfo.getAccessKeySecret()) || isEmpty(mStsInfo.getSecurityToken())) {
            setState(ERROR);
            return;
        }
        setState(PREPARED);
        if (mOnPreparedListener != null) {
            mOnPreparedListener.onPrepared();
        }
    }

    public void start() {
        if (mState == PREPARED || mState == PAUSED) {
            setState(STARTED);
        }
    }

    public void pause() {
        if (mState == STARTED) {
            setState(PAUSED);
        }
    }

    public void stop() {
        if (mState == PREPARED || mState == STARTED || mState == PAUSED) {
            setState(STOPPED);
        }
    }

    /** Stops and forgets every source; the player can't be used again. */
    public void release() {
        stop();
        mSources.clear();
        mCurrentUid = null;
        mOnPreparedListener = null;
        mOnStateChangedListener = null;
    }

    public int getState() {
        return mState;
    }

    private void setState(int state) {
        mState = state;
        if (mOnStateChangedListener != null) {
            mOnStateChangedListener.onStateChanged(state);
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
