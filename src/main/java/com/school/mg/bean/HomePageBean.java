/*
 * Holds one home feed entry, with keyword, banner and video fields side by side in the same class.
 * No method ties a field to a feedType value, so any field a reply leaves out keeps its default:
 * null for the strings and the list, 0 for the numbers.
 */
package com.school.mg.bean;

import java.util.List;

/**
 * One home feed item: feedType 1 keyword menu (list), 2 banner, 3 video card.
 */
public class HomePageBean {
    private int feedType;
    /**
     * eventType and jumpUrl are plain strings that nothing here checks, so a reader must handle
     * null.
     */
    private String eventType;
    private String jumpUrl;
    private String description;
    private String image;
    /**
     * Width and height are separate ints and no ratio is stored. A caller that scales the image
     * must divide them itself (for example, 750 by 375 gives 2.0) and must guard against 0 when
     * either was never set.
     */
    private int image_width;
    private int image_height;
    private String video_id;
    private String external_id;
    private String username;
    private String portrait;
    /**
     * An int count, so an unset value reads as 0.
     */
    private int like_num;
    private List<ListBean> list;

    public int getFeedType() {
        return feedType;
    }

    public void setFeedType(int feedType) {
        this.feedType = feedType;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public int getLike_num() {
        return like_num;
    }

    public void setLike_num(int like_num) {
        this.like_num = like_num;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * A title-only element, used both for this entry's list and for HomeBean's keywords.
     */
    public static class ListBean {
        private String title;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
