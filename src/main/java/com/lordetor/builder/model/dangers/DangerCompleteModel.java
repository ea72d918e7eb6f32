/*
 * Wraps a list of DangerCheckModel rows in one Rows field, stored and returned as given, null
 * until set.
 */
package com.lordetor.builder.model.dangers;

import java.util.List;

public class DangerCompleteModel {
    private List<DangerCheckModel> Rows;

    public List<DangerCheckModel> getRows() {
        return Rows;
    }

    public void setRows(List<DangerCheckModel> rows) {
        Rows = rows;
    }
}
