/*
 * Holds ten String fields, each starting at "", so a getter returns "" rather than null for a
 * field never set. Setters store the value as given with no check, so passing null makes the
 * matching getter return null.
 */
package com.mobile.bonrix.kalashtelecomnew.model;

/**
 * A money-transfer beneficiary of the sender, as AllBeneficiary lists it. Each value is "" until set.
 */
public class BenificiaryListModel {
    /**
     * Kept as text; nothing here turns it into a boolean, so callers compare the string.
     */
    private String is_verified = "";
    private String recipient_id = "";
    private String recipient_mobile = "";
    private String recipient_name = "";
    /**
     * A String, so leading zeros of an account number are kept, which a numeric type would drop;
     * recipient_mobile is held the same way.
     */
    private String account = "";
    private String bank = "";
    /**
     * ifsc and ifsc_status are separate values; setting one leaves the other unchanged.
     */
    private String ifsc = "";
    private String channel = "";
    private String ifsc_status = "";
    /**
     * Set and read independently of recipient_id; nothing here keeps the two consistent.
     */
    private String recipient_id_type = "";

    public String getIs_verified() {
        return is_verified;
    }

    public void setIs_verified(String is_verified) {
        this.is_verified = is_verified;
    }

    public String getRecipient_id() {
        return recipient_id;
    }

    public void setRecipient_id(String recipient_id) {
        this.recipient_id = recipient_id;
    }

    public String getRecipient_mobile() {
        return recipient_mobile;
    }

    public void setRecipient_mobile(String recipient_mobile) {
        this.recipient_mobile = recipient_mobile;
    }

    public String getRecipient_name() {
        return recipient_name;
    }

    public void setRecipient_name(String recipient_name) {
        this.recipient_name = recipient_name;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getIfsc() {
        return ifsc;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getIfsc_status() {
        return ifsc_status;
    }

    public void setIfsc_status(String ifsc_status) {
        this.ifsc_status = ifsc_status;
    }

    public String getRecipient_id_type() {
        return recipient_id_type;
    }

    public void setRecipient_id_type(String recipient_id_type) {
        this.recipient_id_type = recipient_id_type;
    }
}
