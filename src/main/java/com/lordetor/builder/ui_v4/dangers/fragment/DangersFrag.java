/*
 * Declares a deprecated fragment type that adds no members or behavior.
 */
package com.lordetor.builder.ui_v4.dangers.fragment;

import com.lordetor.common.base.BaseFragment;

@Deprecated
public class DangersFrag extends BaseFragment {
}
