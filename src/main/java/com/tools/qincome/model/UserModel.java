/*
 * Holds a user's nickname, mobile number and avatar as public fields.
 */
package com.tools.qincome.model;

public class UserModel {
    public String nick_name;
    public String mobile;
    public String avatar;
}
