// Plain stand-in for EaseUI's user (the Hyphenate IM UI kit): the account name of a chat user.
package com.hyphenate.easeui.domain;

public class EaseUser {

    private final String username;

    public EaseUser(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }
}
