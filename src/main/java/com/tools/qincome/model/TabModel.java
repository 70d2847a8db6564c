/*
 * Holds a tab's id and display name as public fields.
 */
package com.tools.qincome.model;

public class TabModel {
    public int id;
    public String name;
}
