/*
 * Callbacks given to a comment list for a tapped child comment, a reply request and a delete
 * request, each carrying the video id.
 */
package com.school.mg.ui.comment;

import com.school.mg.bean.VideoCommentBean;

public interface ICommentClickListener {

    // 点击子评论
    public void onItemClickLinster(String video_id, VideoCommentBean.DataBean.ListBean listBean);

    // 评论评论
    public void onReplyCommentListener(String videoId, String commentId);

    // 删除评论
    public void onDelCommentListener(String videoId, String commentId);

}
