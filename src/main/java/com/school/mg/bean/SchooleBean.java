/*
 * Holds one organization's external id, name and portrait as strings, with plain accessors and no
 * logic. It does not extend BaseBean, so it carries none of BaseBean's members.
 */
package com.school.mg.bean;

public class SchooleBean {
    private String external_id;
    private String org_name;
    private String portrait;

    public String getExternal_id() {
        return external_id;
    }

    public void setExternal_id(String external_id) {
        this.external_id = external_id;
    }

    public String getOrg_name() {
        return org_name;
    }

    public void setOrg_name(String org_name) {
        this.org_name = org_name;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }
}
