/*
 * One growth log entry: two display strings for time and day, a numeric growth_at value, and the
 * list of VideoBean items recorded for it.
 */
package com.school.mg.bean;

import java.util.List;

public class WorkLogBean {
    private String growth_time;
    private String growth_day;
    private long growth_at;

    /**
     * Null until setGrowth_video is called, so callers must check before iterating. The getter
     * hands back the stored list reference itself.
     */
    private List<VideoBean> growth_video;

    public String getGrowth_time() {
        return growth_time;
    }

    public void setGrowth_time(String growth_time) {
        this.growth_time = growth_time;
    }

    public String getGrowth_day() {
        return growth_day;
    }

    public void setGrowth_day(String growth_day) {
        this.growth_day = growth_day;
    }

    public long getGrowth_at() {
        return growth_at;
    }

    public void setGrowth_at(long growth_at) {
        this.growth_at = growth_at;
    }

    public List<VideoBean> getGrowth_video() {
        return growth_video;
    }

    public void setGrowth_video(List<VideoBean> growth_video) {
        this.growth_video = growth_video;
    }
}
