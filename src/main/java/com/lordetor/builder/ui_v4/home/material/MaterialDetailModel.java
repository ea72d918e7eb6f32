/*
 * Empty type, used only as the parsed result of the save request.
 */
package com.lordetor.builder.ui_v4.home.material;

public class MaterialDetailModel {
}
