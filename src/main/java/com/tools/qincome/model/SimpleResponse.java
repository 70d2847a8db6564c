/*
 * Response that carries a code and a status but no payload.
 */
package com.tools.qincome.model;

import java.io.Serializable;

public class SimpleResponse implements Serializable {

    public static final long serialVersionUID = -1477609349345966116L;
    public int code;
    public String status;

    /**
     * Copies code and status into a raw LzyResponse whose data stays null.
     */
    public LzyResponse toLzyResponse() {
        LzyResponse lzyResponse = new LzyResponse();
        lzyResponse.code = code;
        lzyResponse.status = status;
        return lzyResponse;
    }
}
