package com.mobile.bonrix.kalashtelecomnew.adapter;

/**
 * Type of the home pages' unused DTH plan-list field.
 */
public class DthBookPlanListAdapter {
}
