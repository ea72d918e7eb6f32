/*
 * Describes one risk combination, by identifier, name, code, a textual score and an attention
 * flag. It also carries links to an item and a score by id, plus a display order. RiskSourceModel
 * keeps a list of these, so the same values can travel inside a risk source. Every member is a
 * plain field with a getter and setter.
 */
package com.lordetor.builder.model.dangers;

public class RiskCombinModel {

    /**
     * ID : 8f10f10b-d717-4220-90aa-564cd15fae4c
     * Name : 生产、安全管理资料
     * Code : LEC221b0f2
     * Score : LS1LB1EL15：五级危险
     * Attention : true
     * ItemID : 95b03ce3-d751-484e-b0a0-4780a08dd062
     * ScoreID : 9cc786f7-cc24-4bbb-aefa-2b03b9de49ba
     */

    private String ID;
    private String Name;
    private String Code;
    /**
     * Kept as text, not a number. The sample joins a grade code and a level label in one string,
     * so the string has to be parsed before any numeric comparison.
     */
    private String Score;
    /**
     * A primitive boolean reads false until set, so "not set" and "false" look the same.
     */
    private boolean Attention;
    private String ItemID;
    private String ScoreID;

    /**
     * Not part of the sample block. It defaults to 0, so unset entries all tie when sorted by it.
     */
    private int Order;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String Code) {
        this.Code = Code;
    }

    public String getScore() {
        return Score;
    }

    public void setScore(String Score) {
        this.Score = Score;
    }

    public boolean isAttention() {
        return Attention;
    }

    public void setAttention(boolean Attention) {
        this.Attention = Attention;
    }

    public String getItemID() {
        return ItemID;
    }

    public void setItemID(String ItemID) {
        this.ItemID = ItemID;
    }

    public String getScoreID() {
        return ScoreID;
    }

    public void setScoreID(String ScoreID) {
        this.ScoreID = ScoreID;
    }

    public int getOrder() {
        return Order;
    }

    public void setOrder(int order) {
        Order = order;
    }
}
