/*
 * Holds a training duration and two lists of topics under BaseBean's data. my_topic_list and
 * topic_list share the element type TopicListBean, so one holder with a follow flag per entry
 * describes both lists. The fields are plain, so nothing keeps the two lists apart: a topic may
 * appear in both, and its follow value in one list is not tied to the other.
 */
package com.school.mg.bean;

import java.util.List;

public class TrainBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * An int that reads 0 when unset; this class does not fix its unit.
         */
        private int training_durations;
        /**
         * Either list is null until set, so callers iterating them need a null check.
         */
        private List<TopicListBean> my_topic_list;
        private List<TopicListBean> topic_list;

        public int getTraining_durations() {
            return training_durations;
        }

        public void setTraining_durations(int training_durations) {
            this.training_durations = training_durations;
        }

        public List<TopicListBean> getMy_topic_list() {
            return my_topic_list;
        }

        public void setMy_topic_list(List<TopicListBean> my_topic_list) {
            this.my_topic_list = my_topic_list;
        }

        public List<TopicListBean> getTopic_list() {
            return topic_list;
        }

        public void setTopic_list(List<TopicListBean> topic_list) {
            this.topic_list = topic_list;
        }

        /**
         * The single element type of both lists, so a change to its fields changes both.
         */
        public static class TopicListBean {
            private int id;
            private String name;
            private String description;
            private String image;
            private int user_total;
            /**
             * Defaults to false and is stored per entry object, so the same topic id in two lists
             * can carry different values.
             */
            private boolean follow;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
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

            public int getUser_total() {
                return user_total;
            }

            public void setUser_total(int user_total) {
                this.user_total = user_total;
            }

            public boolean isFollow() {
                return follow;
            }

            public void setFollow(boolean follow) {
                this.follow = follow;
            }
        }
    }
}
