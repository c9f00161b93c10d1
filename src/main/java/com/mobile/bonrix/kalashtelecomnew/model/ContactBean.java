package com.mobile.bonrix.kalashtelecomnew.model;

/**
 * Element type of the pages' unused contact lists.
 */
public class ContactBean {
}
