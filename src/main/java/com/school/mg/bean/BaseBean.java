package com.school.mg.bean;

import com.school.mg.config.Const;

/**
 * The envelope of every reply: code and msg. Subclasses add their own data.
 */
public class BaseBean {
    private int code;
    private String msg;

    public boolean isSuccess() {
        return code == Const.SUCCESS;
    }

    public boolean isNotLogin() {
        return code == Const.NOT_LOGIN;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
