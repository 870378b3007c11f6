package com.valvato.app.rosegal.base.bean;

import java.io.Serializable;

/**
 * The A/B test (BTS) plan a response put the user in; analytics events carry it along.
 */
public class AfBtsParamsBean implements Serializable {

    public String policy;
    public String plancode;
    public String versionid;
    public String bucketid;
    public String planid;
}
