/*
 * Callback that receives the sub-item whose date view was tapped.
 */
package com.lordetor.builder.adapter.xingxiang.tianbao;

import com.lordetor.builder.db.ProgressWbsModel;

public interface OnSubChooseDate {
    void dot(ProgressWbsModel model);
}
