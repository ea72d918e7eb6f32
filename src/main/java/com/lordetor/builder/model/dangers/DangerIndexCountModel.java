/*
 * Bundles one summary: a list of RiskGradeCoutModel entries, a DangerCountModel, a
 * RecordCountModel and two int counts. The list and both objects are kept by reference and stay
 * null until set, while the two ints start at 0.
 */
package com.lordetor.builder.model.dangers;

import java.util.List;

public class DangerIndexCountModel {

    /**
     * 风险等级统计列表
     */
    private List<RiskGradeCoutModel> RiskGradeCoutList;
    public List<RiskGradeCoutModel> getRiskGradeCoutList() {
        return RiskGradeCoutList;
    }
    public void setRiskGradeCoutList(List<RiskGradeCoutModel> riskGradeCoutList) {
        RiskGradeCoutList = riskGradeCoutList;
    }
    /**
     * 工程债务统计
     */
    private DangerCountModel DangerCount;
    /**
     * getDangerCount returns null when nothing was set, so a chained call such as
     * getDangerCount().getTrackCount() needs a null check first.
     */
    public DangerCountModel getDangerCount() {
        return DangerCount;
    }
    public void setDangerCount(DangerCountModel dangerCount) {
        DangerCount = dangerCount;
    }
    /**
     * 排查记录统计
     */
    private RecordCountModel RecordCount;
    public RecordCountModel getRecordCount() {
        return RecordCount;
    }
    public void setRecordCount(RecordCountModel recordCount) {
        RecordCount = recordCount;
    }
    /**
     * 我的处理
     */
    private int MyProcessCount;
    public int getMyProcessCount() {
        return MyProcessCount;
    }
    public void setMyProcessCount(int myProcessCount) {
        MyProcessCount = myProcessCount;
    }
    /**
     * 待验证
     */
    private int MyValidateCount;
    public int getMyValidateCount() {
        return MyValidateCount;
    }
    public void setMyValidateCount(int myValidateCount) {
        MyValidateCount = myValidateCount;
    }
}
