/*
 * Holds a teacher's authentication record under BaseBean's data. It covers a numeric state with
 * its text and a remark, personal details, years of teaching, a parent and a sub subject, and a
 * set of material strings. Every nested level is a plain holder with getters and setters, so
 * nothing is validated, and any object or string never set reads as null.
 */
package com.school.mg.bean;

public class TeacherAuthenticationBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * state is an int and stateName is its text, but each is set on its own, so nothing here
         * keeps them in step. An unset state reads 0.
         */
        private int state;
        private String stateName;
        /**
         * remark is independent text beside state and may be null when never set.
         */
        private String remark;
        private String name;
        private String phone;
        /**
         * phone and idCard are stored as plain strings, with no format check or masking.
         */
        private String idCard;
        /**
         * Years as an int; 0 when unset.
         */
        private int teachYear;
        private String description;
        /**
         * SubjectParentBean and SubjectSubBean have identical fields but are distinct types, so
         * one cannot be passed where the other is expected.
         */
        private SubjectParentBean subjectParent;
        private SubjectSubBean subjectSub;
        /**
         * Null until set; its three fields are strings held as given.
         */
        private MaterialsBean materials;

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getStateName() {
            return stateName;
        }

        public void setStateName(String stateName) {
            this.stateName = stateName;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getIdCard() {
            return idCard;
        }

        public void setIdCard(String idCard) {
            this.idCard = idCard;
        }

        public int getTeachYear() {
            return teachYear;
        }

        public void setTeachYear(int teachYear) {
            this.teachYear = teachYear;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public SubjectParentBean getSubjectParent() {
            return subjectParent;
        }

        public void setSubjectParent(SubjectParentBean subjectParent) {
            this.subjectParent = subjectParent;
        }

        public SubjectSubBean getSubjectSub() {
            return subjectSub;
        }

        public void setSubjectSub(SubjectSubBean subjectSub) {
            this.subjectSub = subjectSub;
        }

        public MaterialsBean getMaterials() {
            return materials;
        }

        public void setMaterials(MaterialsBean materials) {
            this.materials = materials;
        }

        /**
         * The subject id is an int here, unlike the string ids in OrgTypeBean.
         */
        public static class SubjectParentBean {
            private int id;
            private String name;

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
        }

        public static class SubjectSubBean {
            private int id;
            private String name;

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
        }

        /**
         * Each material field is a single string. The class checks none of them, and any field
         * never set holds null.
         */
        public static class MaterialsBean {
            private String occupation_cert;
            private String id_card_on;
            private String id_card_off;

            public String getOccupation_cert() {
                return occupation_cert;
            }

            public void setOccupation_cert(String occupation_cert) {
                this.occupation_cert = occupation_cert;
            }

            public String getId_card_on() {
                return id_card_on;
            }

            public void setId_card_on(String id_card_on) {
                this.id_card_on = id_card_on;
            }

            public String getId_card_off() {
                return id_card_off;
            }

            public void setId_card_off(String id_card_off) {
                this.id_card_off = id_card_off;
            }
        }
    }
}
