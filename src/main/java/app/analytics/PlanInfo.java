/*
 * Holds five string fields of a plan entry; the constructor sets all five at once, and they stay
 * publicly writable.
 */
package app.analytics;

public class PlanInfo {

    public String policy;
    public String plancode;
    public String versionid;
    public String bucketid;
    public String planid;

    /**
     * Arguments are assigned in declared field order, so swapping two strings at a call site goes
     * unnoticed.
     */
    public PlanInfo(String policy, String plancode, String versionid, String bucketid, String planid) {
        this.policy = policy;
        this.plancode = plancode;
        this.versionid = versionid;
        this.bucketid = bucketid;
        this.planid = planid;
    }



}
