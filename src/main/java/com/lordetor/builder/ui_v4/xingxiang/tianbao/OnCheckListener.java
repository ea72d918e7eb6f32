/*
 * Single-method callback that receives one PositionMarkModel through check.
 */
package com.lordetor.builder.ui_v4.xingxiang.tianbao;

import com.lordetor.builder.db.PositionMarkModel;

public interface OnCheckListener {

    void check(PositionMarkModel mark);
}
