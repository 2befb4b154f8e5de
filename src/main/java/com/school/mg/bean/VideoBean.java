/*
 * Holds one video of a feed: its id, author, cover image with its size, counts, like and follow
 * flags, topic, institution, and two locally set strings. AliyunRecyclerViewAdapter binds these
 * onto a page, and AliyunListPlayerView edits is_like, like_num and is_subscribe in place after a
 * tap. Those edits change the shared item that the adapter's list holds, so the page shows them
 * after a rebind and no new fetch is needed.
 */
package com.school.mg.bean;

/**
 * One video. workLogTitle and workLogTime are set locally for the title rows of the growth log.
 */
public class VideoBean {
    /**
     * Handed to toCollect and toCommentList by the adapter, and to onSelectVideo by
     * AliyunListPlayerView when its page settles.
     */
    private String video_id;
    /**
     * The author's id. It is compared with the signed-in user's externalId to hide the follow
     * button, and setSubscribe matches it across the list so every page of one author changes
     * together.
     */
    private String external_id;
    private String description;
    private String username;
    private String portrait;
    /**
     * Loaded into the cover ImageView; image_width and image_height are not read by the list
     * player adapter.
     */
    private String image;
    private int image_width;
    private int image_height;
    /**
     * setLike moves this by one and clamps it at 0, so a local unlike from 0 stays 0.
     */
    private int like_num;
    private int feedType;
    /**
     * The getter is named isIs_like because the field name already begins with is; the same holds
     * for is_subscribe.
     */
    private boolean is_like;
    /**
     * Per author, not per video: setSubscribe writes it on every item that has the same
     * external_id.
     */
    private boolean is_subscribe;
    private int comment_num;
    private int share_num;
    /**
     * The topic tag is hidden when topic_name is empty, and a tap on it passes topic_id, not the
     * name.
     */
    private String topic_id;
    private String topic_name;
    /**
     * The institution tag is hidden when org_name is empty, and a tap on it passes
     * org_external_id.
     */
    private String org_name;
    private String org_external_id;
    private String workLogTitle;
    private String workLogTime;

    public String getVideo_id() {
        return video_id;
    }

    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public String getExternal_id() {
        return external_id;
    }

    public void setExternal_id(String external_id) {
        this.external_id = external_id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getImage_width() {
        return image_width;
    }

    public void setImage_width(int image_width) {
        this.image_width = image_width;
    }

    public int getImage_height() {
        return image_height;
    }

    public void setImage_height(int image_height) {
        this.image_height = image_height;
    }

    public int getLike_num() {
        return like_num;
    }

    public void setLike_num(int like_num) {
        this.like_num = like_num;
    }

    public int getFeedType() {
        return feedType;
    }

    public void setFeedType(int feedType) {
        this.feedType = feedType;
    }

    public boolean isIs_like() {
        return is_like;
    }

    public void setIs_like(boolean is_like) {
        this.is_like = is_like;
    }

    public boolean isIs_subscribe() {
        return is_subscribe;
    }

    public void setIs_subscribe(boolean is_subscribe) {
        this.is_subscribe = is_subscribe;
    }

    public int getComment_num() {
        return comment_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public int getShare_num() {
        return share_num;
    }

    public void setShare_num(int share_num) {
        this.share_num = share_num;
    }

    public String getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(String topic_id) {
        this.topic_id = topic_id;
    }

    public String getTopic_name() {
        return topic_name;
    }

    public void setTopic_name(String topic_name) {
        this.topic_name = topic_name;
    }

    public String getOrg_name() {
        return org_name;
    }

    public void setOrg_name(String org_name) {
        this.org_name = org_name;
    }

    public String getOrg_external_id() {
        return org_external_id;
    }

    public void setOrg_external_id(String org_external_id) {
        this.org_external_id = org_external_id;
    }

    public String getWorkLogTitle() {
        return workLogTitle;
    }

    public void setWorkLogTitle(String workLogTitle) {
        this.workLogTitle = workLogTitle;
    }

    public String getWorkLogTime() {
        return workLogTime;
    }

    public void setWorkLogTime(String workLogTime) {
        this.workLogTime = workLogTime;
    }
}
