package com.valvato.app.rosegal.entitys;

/**
 * One step of a parcel's tracking: where it was, when, and its status there.
 */
public class TrackValueBean extends BaseBean {

    private String area;
    private String ondate;
    private String status;

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getOndate() {
        return ondate;
    }

    public void setOndate(String ondate) {
        this.ondate = ondate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
