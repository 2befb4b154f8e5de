/*
 * Static, non-final settings read across the app, such as the WeChat app id that ShareDialog
 * registers with; any code can reassign them at run time.
 */
package com.school.mg.config;

public class Config {

    public static String WX_APPID="YOUR_WX_APP_ID";

    public static String ROOT_RUL="https://api.school-app.example/v1" ;
    public static String USER_AGREEMENT_URL = "https://share.school-app.example/agreement.html";
    public static String USER_PRIVACY_POLICY = "https://share.school-app.example/policy.html";

}
