/*
 * Same shape as the mobile plan category but holding ModelPlanSubDTH: category starts as "", and
 * plandetails starts as an empty ArrayList that is returned and replaced by reference, with no
 * copy.
 */
package com.mobile.bonrix.kalashtelecomnew.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One category of DTH plans (Plan, Add-On Pack) with its plans.
 */
public class ModelPlanMainDTH {
    private String category = "";
    private List<ModelPlanSubDTH> plandetails = new ArrayList<>();

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public List<ModelPlanSubDTH> getPlandetails() {
        return plandetails;
    }

    public void setPlandetails(List<ModelPlanSubDTH> plandetails) {
        this.plandetails = plandetails;
    }
}
