/*
 * Generic result envelope holding a numeric code, a status string and a typed payload, which
 * toString prints over several lines.
 */
package com.tools.qincome.model;

import java.io.Serializable;

public class LzyResponse<T> implements Serializable {
    public static final long serialVersionUID = 5213230387175987834L;

    public int code;
    public String status;
    public T data;

    @Override
    public String toString() {
        return "LzyResponse{" +
                "\n\tcode=" + code +
                "\n\tstatus='" + status + '\'' +
                "\n\tdata=" + data +
                "\n" +
                '}';
    }
}
