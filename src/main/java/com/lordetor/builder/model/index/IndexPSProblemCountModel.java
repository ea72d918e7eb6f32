/*
 * Holds year bounds and the current year as ints, together with three lists of counts, all set and
 * read through plain accessors.
 */
package com.lordetor.builder.model.index;

import java.util.List;

public class IndexPSProblemCountModel {
    private int MinYear;
    private int MaxYear;
    private int ThisYear;

    /**
     * PCount rows carry both problem counts per Mon, while SafeCount and SecurityCount use
     * CountModel rows. Each list is null until set, and its getter returns the same list, not a
     * copy.
     */
    private List<PSProblemCount> PCount;
    private List<CountModel> SafeCount;
    private List<CountModel> SecurityCount;


    public int getMinYear() {
        return MinYear;
    }

    public void setMinYear(int minYear) {
        MinYear = minYear;
    }

    public int getMaxYear() {
        return MaxYear;
    }

    public void setMaxYear(int maxYear) {
        MaxYear = maxYear;
    }

    public int getThisYear() {
        return ThisYear;
    }

    public void setThisYear(int thisYear) {
        ThisYear = thisYear;
    }

    public List<PSProblemCount> getPCount() {
        return PCount;
    }

    public void setPCount(List<PSProblemCount> PCount) {
        this.PCount = PCount;
    }

    public List<CountModel> getSafeCount() {
        return SafeCount;
    }

    public void setSafeCount(List<CountModel> safeCount) {
        SafeCount = safeCount;
    }

    public List<CountModel> getSecurityCount() {
        return SecurityCount;
    }

    public void setSecurityCount(List<CountModel> securityCount) {
        SecurityCount = securityCount;
    }
}
