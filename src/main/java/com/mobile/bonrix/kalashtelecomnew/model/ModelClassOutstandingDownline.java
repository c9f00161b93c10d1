/*
 * Nine String fields, null until set. The ids and usernames of parent and child are stored side by
 * side, and nothing here checks that they belong together.
 */
package com.mobile.bonrix.kalashtelecomnew.model;

/**
 * One downline user's outstanding with the parent: both users, the balance (negative for CR),
 * the advance commission percent, and the child's type and mobile number.
 */
public class ModelClassOutstandingDownline {
    private String parentId;
    private String childId;
    private String parentUsername;
    private String childUsername;
    /**
     * Text as received. The statement screen in this program reads its Balance with the same sign
     * rule: "-250" is shown as "250 (CR)", and any other value as DR.
     */
    private String outstatding;
    private String id;
    private String type;
    /**
     * Held as text, so leading zeros survive.
     */
    private String mobileNo;
    /**
     * A percent kept as text, so "2.5" stays a string; parse it before use.
     */
    private String advanceCommision;

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getChildId() {
        return childId;
    }

    public void setChildId(String childId) {
        this.childId = childId;
    }

    public String getParentUsername() {
        return parentUsername;
    }

    public void setParentUsername(String parentUsername) {
        this.parentUsername = parentUsername;
    }

    public String getChildUsername() {
        return childUsername;
    }

    public void setChildUsername(String childUsername) {
        this.childUsername = childUsername;
    }

    public String getOutstatding() {
        return outstatding;
    }

    public void setOutstatding(String outstatding) {
        this.outstatding = outstatding;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getAdvanceCommision() {
        return advanceCommision;
    }

    public void setAdvanceCommision(String advanceCommision) {
        this.advanceCommision = advanceCommision;
    }
}
