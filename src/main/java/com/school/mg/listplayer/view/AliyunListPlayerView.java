/*
 * Plays a vertical feed one video per screen. A RecyclerView with a PagerSnapHelper shows the
 * pages, and one AliListPlayer plays whichever page settles. When a scroll comes to rest, the
 * snapped position goes to onPageSelected, which looks up that position's uid in the correlation
 * table, moves the player to it, prepares it and tells the host. The host must fill the
 * correlation table and call addVid for each video, and set STS info, before pages can play.
 * mIsPause tracks a tap pause and mIsOnBackground tracks the host's background state; onPrepared
 * and setOnBackground consult both before starting. Like and follow results are written into the
 * shared items and rebound.
 */
package com.school.mg.listplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.player.AliListPlayer;
import com.aliyun.player.source.StsInfo;
import com.school.mg.bean.VideoBean;
import com.school.mg.listplayer.adapter.AliyunRecyclerViewAdapter;

import java.util.List;

/**
 * 全屏竖向视频列表: one video per screen (RecyclerView with a PagerSnapHelper), swiped up or down
 * to the next one. The page that settles plays through AliListPlayer by the key that the
 * correlation table (position → uid given to addVid) holds for it; settling on the last page asks
 * for more.
 */
public class AliyunListPlayerView extends FrameLayout {

    /**
     * The list's refresh and load-more callbacks, and the video that became current.
     */
    public interface OnRefreshDataListener extends com.school.mg.listplayer.listener.OnRefreshDataListener {
        /**
         * Called with the settled position and its video_id each time a new page is selected.
         */
        void onSelectVideo(int position, String vid);
    }

    private Context mContext;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private PagerSnapHelper mSnapHelper;
    private AliyunRecyclerViewAdapter mRecyclerViewAdapter;
    private AliListPlayer mListPlayer;
    /**
     * Null until setStsInfo; the value current at each moveTo is the one used.
     */
    private StsInfo mStsInfo = null;
    /**
     * Maps adapter position to the uid given to addVid; startPlay looks the uid up only here.
     * setCorrelationTable swaps the instance, so a table fetched earlier through
     * getCorrelationTable is no longer the one read.
     */
    private SparseArray<String> mCorrelationTable = new SparseArray<>();
    private OnRefreshDataListener mOnRefreshDataListener = null;
    /**
     * -1 until the first page is selected; also used by the state listener to place the play mark.
     */
    private int mCurrentPosition = -1;
    private boolean mIsOnBackground = false;
    // Paused by a tap; coming back from the background does not resume it.
    private boolean mIsPause = false;

    public AliyunListPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // initPlayer runs first, but its state listener uses mRecyclerViewAdapter only when the
        // player changes state, which is after initRecyclerView has set it.
        initPlayer();
        initRecyclerView();
    }

    private void initPlayer() {
        mListPlayer = new AliListPlayer();
        mListPlayer.setOnPreparedListener(new AliListPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                // A prepared video waits rather than starting when the host is in the background
                // or the user paused by a tap; setOnBackground(false) or a tap starts it later.
                if (!mIsOnBackground && !mIsPause) {
                    mListPlayer.start();
                }
            }
        });
        mListPlayer.setOnStateChangedListener(new AliListPlayer.OnStateChangedListener() {
            @Override
            public void onStateChanged(int newState) {
                Log.i("test", "list player state:" + newState + " position:" + mCurrentPosition);
                // Any state other than PAUSED clears the play mark, so starting, stopping or an
                // error all hide it.
                mRecyclerViewAdapter.setPausedPosition(newState == AliListPlayer.PAUSED ? mCurrentPosition : -1);
            }
        });
    }

    private void initRecyclerView() {
        mRecyclerView = new RecyclerView(mContext);
        mLayoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Items are rebound in place when a like or follow changes.
        mRecyclerView.setItemAnimator(null);
        mSnapHelper = new PagerSnapHelper();
        // Makes each fling or drag settle on exactly one page.
        mSnapHelper.attachToRecyclerView(mRecyclerView);
        mRecyclerViewAdapter = new AliyunRecyclerViewAdapter(mContext);
        mRecyclerViewAdapter.setOnPlayClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only STARTED and PAUSED react to a tap; while preparing or in another state the
                // tap is ignored.
                if (mListPlayer.getState() == AliListPlayer.STARTED) {
                    mIsPause = true;
                    mListPlayer.pause();
                } else if (mListPlayer.getState() == AliListPlayer.PAUSED) {
                    mIsPause = false;
                    mListPlayer.start();
                }
            }
        });
        mRecyclerView.setAdapter(mRecyclerViewAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Only the settled state counts, so pages passed during a fling never start
                // playing.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    return;
                }
                View snapView = mSnapHelper.findSnapView(mLayoutManager);
                if (snapView != null) {
                    int position = mLayoutManager.getPosition(snapView);
                    // A drag that snaps back to the same page does not restart its video.
                    if (position != mCurrentPosition) {
                        onPageSelected(position);
                    }
                }
            }
        });
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Playback starts before the host hears of the selection. With 10 items, settling on position
     * 9 also calls onLoadMore. Neither callback fires without a listener or a current item.
     */
    private void onPageSelected(int position) {
        startPlay(position);
        VideoBean videoBean = getCurrentItem();
        if (mOnRefreshDataListener != null && videoBean != null) {
            mOnRefreshDataListener.onSelectVideo(position, videoBean.getVideo_id());
            if (position == mRecyclerViewAdapter.getItemCount() - 1) {
                mOnRefreshDataListener.onLoadMore();
            }
        }
    }

    /**
     * Plays the video at position (the key comes from the correlation table). Without STS
     * credentials the player stays in error until they are set and this is called again.
     */
    public void startPlay(int position) {
        // An out-of-range position, such as -1 or any position in an empty list, stops the player
        // and leaves mCurrentPosition as it was.
        if (position < 0 || position >= mRecyclerViewAdapter.getItemCount()) {
            mListPlayer.stop();
            return;
        }
        mCurrentPosition = position;
        // A new page starts unpaused, even if the previous one was paused by a tap.
        mIsPause = false;
        mListPlayer.moveTo(mCorrelationTable.get(position), mStsInfo);
        // prepare runs asynchronously; the video starts in onPrepared, not here.
        mListPlayer.prepare();
    }

    public void scrollToPosition(final int position) {
        if (position < 0 || position >= mRecyclerViewAdapter.getItemCount()) {
            mListPlayer.stop();
            return;
        }
        // A direct jump does not pass through a settle in the scroll listener, so onPageSelected
        // is called explicitly below.
        mRecyclerView.scrollToPosition(position);
        // Selected once the list has laid the page out, so a caller still in its onCreate (the
        // player screen, whose list URL is set after that) gets onSelectVideo and onLoadMore after it.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                onPageSelected(position);
            }
        });
    }

    public void setStsInfo(StsInfo stsInfo) {
        mStsInfo = stsInfo;
    }

    public void addVid(String vid, String uid) {
        // The uid passed here should be the value stored for the same position in the correlation
        // table, or moveTo cannot find the video.
        mListPlayer.addVid(vid, uid);
    }

    public void setData(List<VideoBean> list) {
        // Changes only the pages; the correlation table and the player's vid list are kept by the
        // caller.
        mRecyclerViewAdapter.setData(list);
    }

    public void addMoreData(List<VideoBean> list) {
        mRecyclerViewAdapter.addMoreData(list);
    }

    public SparseArray<String> getCorrelationTable() {
        return mCorrelationTable;
    }

    public void setCorrelationTable(SparseArray<String> correlationTable) {
        mCorrelationTable = correlationTable;
    }

    public AliyunRecyclerViewAdapter getRecyclerViewAdapter() {
        return mRecyclerViewAdapter;
    }

    public void setOnRefreshDataListener(OnRefreshDataListener listener) {
        mOnRefreshDataListener = listener;
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    public VideoBean getCurrentItem() {
        List<VideoBean> list = mRecyclerViewAdapter.getVideoListBeanItems();
        // Null when nothing is selected or when the list has shrunk below mCurrentPosition.
        if (mCurrentPosition < 0 || mCurrentPosition >= list.size()) {
            return null;
        }
        return list.get(mCurrentPosition);
    }

    /**
     * Puts the fresh data of a video into its page.
     */
    public void updateCurrItemData(int position, VideoBean videoBean) {
        List<VideoBean> list = mRecyclerViewAdapter.getVideoListBeanItems();
        if (videoBean != null && position >= 0 && position < list.size()) {
            // Replaces the entry in the adapter's own list, so the rebind picks up the new bean
            // and its click listener captures it.
            list.set(position, videoBean);
            mRecyclerViewAdapter.notifyItemChanged(position);
        }
    }

    public void setLike(boolean isLike) {
        VideoBean videoBean = getCurrentItem();
        // Acts only when the state really changes, so a repeated call does not count twice: 5 not
        // liked, then liked, gives 6; an unlike from 0 stays 0.
        if (videoBean != null && videoBean.isIs_like() != isLike) {
            videoBean.setIs_like(isLike);
            videoBean.setLike_num(Math.max(0, videoBean.getLike_num() + (isLike ? 1 : -1)));
            mRecyclerViewAdapter.notifyItemChanged(mCurrentPosition);
        }
    }

    /**
     * Following is per author, so every page of the current video's author changes.
     */
    public void setSubscribe(boolean isSubscribe) {
        VideoBean current = getCurrentItem();
        if (current == null) {
            return;
        }
        // A null external_id matches nothing, so no page changes.
        String external_id = current.getExternal_id();
        List<VideoBean> list = mRecyclerViewAdapter.getVideoListBeanItems();
        for (int i = 0; i < list.size(); i++) {
            if (external_id != null && external_id.equals(list.get(i).getExternal_id())) {
                list.get(i).setIs_subscribe(isSubscribe);
                mRecyclerViewAdapter.notifyItemChanged(i);
            }
        }
    }

    public void setOnBackground(boolean isOnBackground) {
        mIsOnBackground = isOnBackground;
        // Going to the background always pauses. Coming back resumes unless the user had paused by
        // a tap.
        if (isOnBackground) {
            mListPlayer.pause();
        } else if (!mIsPause) {
            mListPlayer.start();
        }
    }

    public void destroy() {
        // Releases the single player; this view cannot play again afterwards.
        mListPlayer.release();
    }
}
