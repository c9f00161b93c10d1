package com.mobile.bonrix.kalashtelecomnew.model;

/**
 * A provider or bank choice: its backend id and the name shown.
 */
public class DthPayBean {
    private String dpid;
    private String dpname;

    public String getDpid() {
        return dpid;
    }

    public void setDpid(String dpid) {
        this.dpid = dpid;
    }

    public String getDpname() {
        return dpname;
    }

    public void setDpname(String dpname) {
        this.dpname = dpname;
    }
}
