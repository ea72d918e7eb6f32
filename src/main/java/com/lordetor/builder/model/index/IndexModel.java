/*
 * Groups the index data into two status-count summaries, a list of PSProblemCount rows and one
 * PdmodelCount. Each is held by reference and reached through getters and setters.
 */
package com.lordetor.builder.model.index;

import java.util.List;

public class IndexModel {
    /**
     * Each field has the same name as its type and has package access. In the setters the bare
     * name refers to the field.
     */
    PualityProblemModel PualityProblemModel;
    SecurityProblemModel SecurityProblemModel;

    /**
     * Null until setPSProblemCount is called. The getter hands back the stored list itself.
     */
    List<PSProblemCount> PSProblemCount;
    PdmodelCount PdmodelCount;

    public PualityProblemModel getPualityProblemModel() {
        return PualityProblemModel;
    }

    public void setPualityProblemModel(PualityProblemModel pualityProblemModel) {
        PualityProblemModel = pualityProblemModel;
    }

    public SecurityProblemModel getSecurityProblemModel() {
        return SecurityProblemModel;
    }

    public void setSecurityProblemModel(SecurityProblemModel securityProblemModel) {
        SecurityProblemModel = securityProblemModel;
    }

    public List<PSProblemCount> getPSProblemCount() {
        return PSProblemCount;
    }

    public void setPSProblemCount(List<PSProblemCount> PSProblemCount) {
        this.PSProblemCount = PSProblemCount;
    }

    public PdmodelCount getPdmodelCount() {
        return PdmodelCount;
    }

    public void setPdmodelCount(PdmodelCount pdmodelCount) {
        PdmodelCount = pdmodelCount;
    }
}
