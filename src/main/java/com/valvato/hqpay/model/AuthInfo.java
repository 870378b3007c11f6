package com.valvato.hqpay.model;

import java.io.Serializable;

/**
 * The 3-D Secure data of a pay reply: the 1.0 form post (issuer URL, term URL, MD, PaReq) and the
 * 2.0 challenge fields.
 */
public class AuthInfo implements Serializable {
    public String issuerUrl;
    public String termUrl;
    public String md;
    public String paRequest;
    public String threeDSServerTransID;
    public String acsTransID;
    public String acsReferenceNumber;
    public String acsSignedContent;
    public String token;
    public String creq;
    public String threeDSMethodData;
    public String JWT;
    public String Bin;
    public String MD;
}
