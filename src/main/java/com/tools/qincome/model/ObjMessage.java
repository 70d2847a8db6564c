/*
 * Pairs an int tag with an untyped payload for posting events.
 */
package com.tools.qincome.model;

public class ObjMessage {
    public int tag;
    public Object data;
}
