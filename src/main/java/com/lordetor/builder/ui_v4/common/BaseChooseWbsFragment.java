/*
 * Fragment contract letting a host query, clear and commit its checked WBS selection.
 */
package com.lordetor.builder.ui_v4.common;

import com.lordetor.common.base.BaseFragment;

public abstract class BaseChooseWbsFragment extends BaseFragment {

    public abstract boolean hasChecked();

    public abstract void uncheckAll();

    public abstract void confirmData();
}
