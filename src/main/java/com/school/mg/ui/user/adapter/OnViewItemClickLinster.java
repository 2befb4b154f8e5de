/*
 * Callbacks a video list adapter uses to report video taps and author taps.
 */
package com.school.mg.ui.user.adapter;

import com.school.mg.bean.VideoBean;

import java.util.List;

public interface OnViewItemClickLinster {

    void onVideoItemClickLinster(List<VideoBean> videoList, VideoBean videoBean);

    void toUserHomePage(VideoBean videoBean);
}
