/*
 * Parameterless callback fired after a filter sub-item's checkbox toggles.
 */
package com.lordetor.builder.adapter.xingxiang.tianbao;

public interface WbsSubCheckListener {
    void dot();
}
