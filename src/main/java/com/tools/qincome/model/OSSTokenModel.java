/*
 * Holds an access key id, its secret and a security token as public fields.
 */
package com.tools.qincome.model;

public class OSSTokenModel {
    public String accessKeyId;
    public String accessKeySecret;
    public String securityToken;
}
