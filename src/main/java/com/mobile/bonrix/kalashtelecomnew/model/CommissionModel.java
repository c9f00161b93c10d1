/*
 * Three String fields, null until set, each stored exactly as given.
 */
package com.mobile.bonrix.kalashtelecomnew.model;

/**
 * The commission and surcharge of one service.
 */
public class CommissionModel {
    private String serviceName;
    /**
     * Kept as text, so "2.5" and "2.50" are different values; parse before comparing or adding
     * amounts.
     */
    private String commission;
    private String surCharge;

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public String getSurCharge() {
        return surCharge;
    }

    public void setSurCharge(String surCharge) {
        this.surCharge = surCharge;
    }
}
