/*
 * Maps a risk source to the xUtils table TBL_RISK_SOURCE, one @Column-annotated field per column.
 * It holds the source's name, accident type, grade, rank and level, four kinds of measures, and
 * the ids of the responsible officers. TaksID ties a source to a task; the sample value equals the
 * ID in the RiskTaskModel sample. The risk combinations appear twice: as the in-memory RiskCombins
 * list, which has no column, and as the persisted StrRiskCombins text. Nothing in this class
 * converts one into the other.
 */
package com.lordetor.builder.model.dangers;

import java.util.List;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Because ID is marked isId with autoGen false, xUtils will not make the primary key. Each row
 * needs its ID assigned before it is saved, or keys will clash.
 */
@Table(name = "TBL_RISK_SOURCE")
public class RiskSourceModel {

    /**
     * ID : 874babe7-eb9a-4163-bc27-9673c794eedf
     * RiskFrom : 7f7ad5ec-68fa-47ef-a461-8fae609d2a9d  --风险源表对应ID
     * TaksID : 17fb7f47-899e-4305-82f5-a4165c24bab2
     * Name : 车辆在山区行驶
     * AccidentType : 车辆伤害
     * Grade : LS1LB1EL15
     * Rank : 5              -- 风险等级
     * Level : 五级危险
     * ProjectMeasure : 项目措施
     * ManagementMeasure : 管理措施
     * PersonalProtection : 个体防护
     * EmergencyMeasure : 应急措施
     * EnterpriseDutyOfficerName :
     * ProjectDutyOfficerID : 1cded9d3-d9f4-44c7-b299-992f6161e08b 项目负责人id
     * TeamDutyOfficerID : 578aefb6-3ebe-4445-be4a-6e8039aa300d  作业单位负责人id
     * DutyOfficerID : 578aefb6-3ebe-4445-be4a-6e8039aa300d       责任人对应id
     * InChargeName :
     * EvaluateID : 94eb3174-be36-4309-88df-0a20aefa72b0
     * RiskCombins : 风险组合
     * StrRiskCombins ： 风险组合字符串形式
     */

    @Column(name = "Id", isId = true, autoGen = false)
    private String ID;
    /**
     * Kept as a String here, while RiskTaskModel keeps a field with the same name as an int.
     * Convert the value when moving it from one model to the other.
     */
    @Column(name = "RiskFrom")
    private String RiskFrom;
    /**
     * The name is spelled TaksID in the field, the column and the accessors, so any rename must
     * change all three together.
     */
    @Column(name = "TaksID")
    private String TaksID;
    @Column(name = "Name")
    private String Name;
    @Column(name = "AccidentType")
    private String AccidentType;
    @Column(name = "Grade")
    private String Grade;
    /**
     * A numeric rank stored beside the textual Grade and Level. The sample pairs rank 5 with a
     * level-five label, but no code here keeps the three in step.
     */
    @Column(name = "Rank")
    private int Rank;
    @Column(name = "Level")
    private String Level;
    @Column(name = "ProjectMeasure")
    private String ProjectMeasure;
    @Column(name = "ManagementMeasure")
    private String ManagementMeasure;
    @Column(name = "PersonalProtection")
    private String PersonalProtection;
    @Column(name = "EmergencyMeasure")
    private String EmergencyMeasure;
    @Column(name = "EnterpriseDutyOfficerName")
    private String EnterpriseDutyOfficerName;
    /**
     * The sample comments name three officer ids: project, team and individual duty officer. In
     * the sample the team and individual ids are the same value, so the fields may repeat one
     * person.
     */
    @Column(name = "ProjectDutyOfficerID")
    private String ProjectDutyOfficerID;
    @Column(name = "TeamDutyOfficerID")
    private String TeamDutyOfficerID;
    @Column(name = "DutyOfficerID")
    private String DutyOfficerID;
    @Column(name = "InChargeName")
    private String InChargeName;
    @Column(name = "EvaluateID")
    private String EvaluateID;
    /**
     * Holds the persisted text form of the combinations. It is the only way RiskCombins reaches
     * the table, so it must be set before saving if the combinations should be kept.
     */
    @Column(name = "StrRiskCombins")
    private String StrRiskCombins;


    private List<RiskCombinModel> RiskCombins;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getRiskFrom() {
        return RiskFrom;
    }

    public void setRiskFrom(String RiskFrom) {
        this.RiskFrom = RiskFrom;
    }

    public String getTaksID() {
        return TaksID;
    }

    public void setTaksID(String TaksID) {
        this.TaksID = TaksID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getAccidentType() {
        return AccidentType;
    }

    public void setAccidentType(String AccidentType) {
        this.AccidentType = AccidentType;
    }

    public String getGrade() {
        return Grade;
    }

    public void setGrade(String Grade) {
        this.Grade = Grade;
    }

    public int getRank() {
        return Rank;
    }

    public void setRank(int Rank) {
        this.Rank = Rank;
    }

    public String getLevel() {
        return Level;
    }

    public void setLevel(String Level) {
        this.Level = Level;
    }

    public String getProjectMeasure() {
        return ProjectMeasure;
    }

    public void setProjectMeasure(String ProjectMeasure) {
        this.ProjectMeasure = ProjectMeasure;
    }

    public String getManagementMeasure() {
        return ManagementMeasure;
    }

    public void setManagementMeasure(String ManagementMeasure) {
        this.ManagementMeasure = ManagementMeasure;
    }

    public String getPersonalProtection() {
        return PersonalProtection;
    }

    public void setPersonalProtection(String PersonalProtection) {
        this.PersonalProtection = PersonalProtection;
    }

    public String getEmergencyMeasure() {
        return EmergencyMeasure;
    }

    public void setEmergencyMeasure(String EmergencyMeasure) {
        this.EmergencyMeasure = EmergencyMeasure;
    }

    public String getEnterpriseDutyOfficerName() {
        return EnterpriseDutyOfficerName;
    }

    public void setEnterpriseDutyOfficerName(String EnterpriseDutyOfficerName) {
        this.EnterpriseDutyOfficerName = EnterpriseDutyOfficerName;
    }

    public String getProjectDutyOfficerID() {
        return ProjectDutyOfficerID;
    }

    public void setProjectDutyOfficerID(String ProjectDutyOfficerID) {
        this.ProjectDutyOfficerID = ProjectDutyOfficerID;
    }

    public String getTeamDutyOfficerID() {
        return TeamDutyOfficerID;
    }

    public void setTeamDutyOfficerID(String TeamDutyOfficerID) {
        this.TeamDutyOfficerID = TeamDutyOfficerID;
    }

    public String getDutyOfficerID() {
        return DutyOfficerID;
    }

    public void setDutyOfficerID(String DutyOfficerID) {
        this.DutyOfficerID = DutyOfficerID;
    }

    public String getInChargeName() {
        return InChargeName;
    }

    public void setInChargeName(String InChargeName) {
        this.InChargeName = InChargeName;
    }

    public String getEvaluateID() {
        return EvaluateID;
    }

    public void setEvaluateID(String EvaluateID) {
        this.EvaluateID = EvaluateID;
    }

    public String getStrRiskCombins() {
        return StrRiskCombins;
    }

    public void setStrRiskCombins(String StrRiskCombins) {
        this.StrRiskCombins = StrRiskCombins;
    }

    /**
     * Returns the stored list itself, with no copy. Changes made through the result also change
     * this model.
     */
    public List<RiskCombinModel> getRiskCombins() {
        return RiskCombins;
    }

    public void setRiskCombins(List<RiskCombinModel> RiskCombins) {
        this.RiskCombins = RiskCombins;
    }
}
