/*
 * Shared response codes and paging sizes. PAGE_SIZE holds the same 10 as LIST_PAGE_SIZE but as a
 * string, and MAX_PAGE_SIZE is likewise a string.
 */
package com.school.mg.config;

public class Const {
    public static final int SUCCESS = 20000;//成功
    public static final int CLOSE_CODE = 10000;//关闭弹窗
    public static final int NOT_LOGIN = 40000;//未登陆
    public static final int TOKEN_VERIFY_FAIL = 40010;//令牌验证失败
    public static final int LIST_PAGE_SIZE = 10;
    public static final int REFRESH_DATA = 100;

    public static final String PAGE_SIZE = "10";
    public static final String MAX_PAGE_SIZE = "30";
}
