/*
 * Wraps a single VideoBean as the data of a BaseBean response; data stays null until set.
 */
package com.school.mg.bean;

public class VideoDetailBean extends BaseBean {
    private VideoBean data = null;

    public VideoBean getData() {
        return data;
    }

    public void setData(VideoBean data) {
        this.data = data;
    }
}
