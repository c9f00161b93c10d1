package com.mobile.bonrix.kalashtelecomnew.model;

/**
 * A state of the profile page's state spinner: its id (a number, as text) and name.
 */
public class MyProfileStateBean {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
