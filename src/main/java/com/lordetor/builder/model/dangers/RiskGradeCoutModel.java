/*
 * Pairs a risk grade code and its display name with the number of items counted at that grade.
 */
package com.lordetor.builder.model.dangers;

public class RiskGradeCoutModel {

    /**
     * Grade : B9EL15
     * Count : 3
     * Name : 重要危险
     */

    private String Grade;
    /**
     * An int count that starts at 0, so a grade whose count was never set looks the same as one
     * with no items.
     */
    private int Count;
    private String Name;

    public String getGrade() {
        return Grade;
    }

    public void setGrade(String Grade) {
        this.Grade = Grade;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int Count) {
        this.Count = Count;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }
}
