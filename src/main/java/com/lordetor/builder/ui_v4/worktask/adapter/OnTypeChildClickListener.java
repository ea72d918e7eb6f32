/*
 * Callback that passes a clicked item up through the nested adapters with two string codes.
 */
package com.lordetor.builder.ui_v4.worktask.adapter;

public interface OnTypeChildClickListener<T> {
    void onItemClick(T t, String s, String s1);
}
