/*
 * Pairs a category label with its list of ModelPlanSubDTH entries; the setter keeps the caller's
 * list reference, and the getter hands back that same list.
 */
package com.cyretra.ajrecharge.model;

import java.util.List;

public class ModelPlanMainDTH
{
    private String category;
    private List<ModelPlanSubDTH> plandetails;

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
