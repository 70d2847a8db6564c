package com.tools.qincome.model;

/**
 * type says how value is opened: 1 a web page, 2 a search, anything else a web page.
 */
public class BannerModel {
    public int id;
    public int type;
    public String value;
    public String title;
    public String picture;
}
