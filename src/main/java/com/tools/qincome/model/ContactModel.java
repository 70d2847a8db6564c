package com.tools.qincome.model;

/**
 * Business contact. An empty icon makes the page pick one by type.
 */
public class ContactModel {
    public String number;
    public String icon;
    public int type;
}
