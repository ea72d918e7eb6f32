/*
 * Groups two relation counts with a list of Member entries, each set and read through plain
 * accessors with no checks.
 */
package com.lordetor.builder.model;

import java.util.List;

public class GetParentPositionWorkingprocedureModel {

    /**
     * Both counts read 0 until set.
     */
    private int ProcessRelationCount;
    private int NodeRelationCount;
    /**
     * Null until set and returned as is, so check it before iterating.
     */
    private List<Member> WorkingprocedureProces;

    public int getProcessRelationCount() {
        return ProcessRelationCount;
    }

    public void setProcessRelationCount(int processRelationCount) {
        ProcessRelationCount = processRelationCount;
    }

    public int getNodeRelationCount() {
        return NodeRelationCount;
    }

    public void setNodeRelationCount(int nodeRelationCount) {
        NodeRelationCount = nodeRelationCount;
    }

    public List<Member> getWorkingprocedureProces() {
        return WorkingprocedureProces;
    }

    public void setWorkingprocedureProces(List<Member> workingprocedureProces) {
        WorkingprocedureProces = workingprocedureProces;
    }
}
