/*
 * Immutable holder pairing an integer code with a message, both fixed at construction and only
 * read afterwards.
 */
package com.school.mg.utils.event;

public class FirstEvent {
    private int mCode;
    private String mMsg;

    public FirstEvent(int mCode, String mMsg ) {
        this.mCode = mCode;
        this.mMsg = mMsg ;
    }

    public String getMsg() {
        return mMsg ;
    }

    public int getCode() {
        return mCode;
    }

}
