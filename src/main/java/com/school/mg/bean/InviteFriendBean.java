/*
 * Holds the family invite reply: data says whether the user has a family, then carries the
 * parents, a family code, two member lists and the relation options. The parents block holds a
 * father and a mother built from one shared field set, and the member and family lists share one
 * row type. Nothing here checks hasFamily against the other fields, so a reader should null-check
 * parents, familyInfo and each list on its own.
 */
package com.school.mg.bean;

import java.util.List;

public class InviteFriendBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Defaults to false when absent, and no code here clears or fills the other fields to
         * match it.
         */
        private boolean hasFamily;
        private ParentsBean parents;
        private FamilyInfoBean familyInfo;
        /**
         * memberList and familyList have the same element type, so the same row code can show
         * either. They remain separate lists, so changing one leaves the other untouched.
         */
        private List<MemberListBean> memberList;
        private List<MemberListBean> familyList;
        /**
         * Typed as FamilyRelationBean rather than a parent or member type, so a relation option
         * carries no username or id.
         */
        private List<FamilyRelationBean> familyRelation;

        public boolean isHasFamily() {
            return hasFamily;
        }

        public void setHasFamily(boolean hasFamily) {
            this.hasFamily = hasFamily;
        }

        public ParentsBean getParents() {
            return parents;
        }

        public void setParents(ParentsBean parents) {
            this.parents = parents;
        }

        public FamilyInfoBean getFamilyInfo() {
            return familyInfo;
        }

        public void setFamilyInfo(FamilyInfoBean familyInfo) {
            this.familyInfo = familyInfo;
        }

        public List<MemberListBean> getMemberList() {
            return memberList;
        }

        public void setMemberList(List<MemberListBean> memberList) {
            this.memberList = memberList;
        }

        public List<MemberListBean> getFamilyList() {
            return familyList;
        }

        public void setFamilyList(List<MemberListBean> familyList) {
            this.familyList = familyList;
        }

        public List<FamilyRelationBean> getFamilyRelation() {
            return familyRelation;
        }

        public void setFamilyRelation(List<FamilyRelationBean> familyRelation) {
            this.familyRelation = familyRelation;
        }

        /**
         * Groups the two parent slots, and either may be null on its own; for example, a reply
         * with only a father leaves getMother returning null.
         */
        public static class ParentsBean {
            private FatherBean father;
            private MotherBean mother;

            public FatherBean getFather() {
                return father;
            }

            public void setFather(FatherBean father) {
                this.father = father;
            }

            public MotherBean getMother() {
                return mother;
            }

            public void setMother(MotherBean mother) {
                this.mother = mother;
            }

            public static class FatherBean {
                /**
                 * id is an int while relationId and externalId are Strings, so these ids are not
                 * interchangeable; when unset, id reads 0 while the other two read null.
                 */
                private int id;
                private String name;
                private String image;
                private String relationId;
                private String username;
                private String externalId;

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

                public String getImage() {
                    return image;
                }

                public void setImage(String image) {
                    this.image = image;
                }

                public String getRelationId() {
                    return relationId;
                }

                public void setRelationId(String relationId) {
                    this.relationId = relationId;
                }

                public String getUsername() {
                    return username;
                }

                public void setUsername(String username) {
                    this.username = username;
                }

                public String getExternalId() {
                    return externalId;
                }

                public void setExternalId(String externalId) {
                    this.externalId = externalId;
                }
            }

            /**
             * Adds no members, so a mother has exactly the father's fields, and because it is a
             * FatherBean any code that takes FatherBean accepts it too.
             */
            public static class MotherBean extends FatherBean {
            }
        }

        public static class FamilyInfoBean {
            /**
             * The family code is the only field here and is kept as a String, null when absent.
             */
            private String familyCode;

            public String getFamilyCode() {
                return familyCode;
            }

            public void setFamilyCode(String familyCode) {
                this.familyCode = familyCode;
            }
        }

        /**
         * A member row with familyCall, image, username and externalId, all strings that read null
         * when absent; unlike FatherBean it has no int id or relationId.
         */
        public static class MemberListBean {
            private String familyCall;
            private String image;
            private String username;
            private String externalId;

            public String getFamilyCall() {
                return familyCall;
            }

            public void setFamilyCall(String familyCall) {
                this.familyCall = familyCall;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public String getExternalId() {
                return externalId;
            }

            public void setExternalId(String externalId) {
                this.externalId = externalId;
            }
        }

        /**
         * A relation option with only a name and an image, both strings.
         */
        public static class FamilyRelationBean {
            private String name;
            private String image;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }
        }
    }
}
