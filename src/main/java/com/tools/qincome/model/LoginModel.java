/*
 * Holds the token and profile of a logged-in user as public fields.
 */
package com.tools.qincome.model;

public class LoginModel {
    public String token;
    public String user_id;
    public String nick_name;
    public String mobile;
    public String avatar;
}
