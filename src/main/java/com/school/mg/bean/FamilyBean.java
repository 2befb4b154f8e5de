/*
 * Plain holder pairing a family code with a username, with one getter and setter for each and no
 * checks on either value.
 */
package com.school.mg.bean;

public class FamilyBean {
    private String familyCode;
    private String username;

    public String getFamilyCode() {
        return familyCode;
    }

    public void setFamilyCode(String familyCode) {
        this.familyCode = familyCode;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
