/*
 * Holds one notice with a title, content, a long createdAt and an optional ExtrasBean carrying
 * eventType, eventId and url strings. Nothing here interprets these values.
 */
package com.school.mg.bean;

public class SystemNoticeBean {
    private String title;
    private String content;
    /**
     * A long that reads 0 when unset. This class does not fix its unit, so code converting it must
     * use the same unit the setter was given.
     */
    private long createdAt;
    private ExtrasBean extras;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public ExtrasBean getExtras() {
        return extras;
    }

    public void setExtras(ExtrasBean extras) {
        this.extras = extras;
    }

    public static class ExtrasBean {
        /**
         * eventType and eventId are free text. extras itself is null until set, so check it before
         * reading these fields.
         */
        private String eventType;
        private String eventId;
        private String url;

        public String getEventType() {
            return eventType;
        }

        public void setEventType(String eventType) {
            this.eventType = eventType;
        }

        public String getEventId() {
            return eventId;
        }

        public void setEventId(String eventId) {
            this.eventId = eventId;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
