/*
 * Pairs a category label with its list of ModelPlanSub entries; the list reference is stored and
 * returned as is, so edits through either side are shared.
 */
package com.cyretra.ajrecharge.model;

import java.util.List;

public class ModelPlanMain
{
    private String category;
    private List<ModelPlanSub> plandetails;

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
