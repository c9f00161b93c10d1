package com.mobile.bonrix.kalashtelecomnew.model;

/**
 * One row of the refund report: a refunded recharge, in the fields of a transaction row.
 */
public class RefundModel extends TranscationModel {
}
