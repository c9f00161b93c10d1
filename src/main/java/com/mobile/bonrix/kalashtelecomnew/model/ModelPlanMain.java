/*
 * category starts as "" and plandetails as an empty ArrayList. getPlandetails returns the list
 * itself, so adding to it changes this object, and setPlandetails keeps the caller's list without
 * copying; passing null makes the getter return null.
 */
package com.mobile.bonrix.kalashtelecomnew.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One category of mobile plans (FULLTT, TOPUP, ...) with its plans.
 */
public class ModelPlanMain {
    private String category = "";
    private List<ModelPlanSub> plandetails = new ArrayList<>();

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public List<ModelPlanSub> getPlandetails() {
        return plandetails;
    }

    public void setPlandetails(List<ModelPlanSub> plandetails) {
        this.plandetails = plandetails;
    }
}
