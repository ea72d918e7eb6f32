/*
 * Declares a callback that receives one WbsModel through dot.
 */
package com.lordetor.builder.ui_v4.wbs;

import com.lordetor.builder.db.WbsModel;

public interface WbsSubCheckListener {
    void dot(WbsModel wbs);
}
