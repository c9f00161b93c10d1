package com.mobile.bonrix.kalashtelecomnew.model;

/**
 * Element type of the home pages' unused DTH plan list.
 */
public class PlanListBean {
}
