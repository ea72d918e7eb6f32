/*
 * Declares a type with no fields or methods, so its instances carry no state.
 */
package com.lordetor.builder.model.menu;

public class MenuPermissionModel {
}
