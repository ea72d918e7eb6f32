package com.lordetor.common.utils;

import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;

import java.lang.reflect.Field;

/**
 * PopupMenu hides its items' icons and has no public switch for them in this AppCompat.
 */
public class PopupMenuHelper {

    /**
     * Makes the menu show its items' icons.
     */
    public static void forceShowIcon(PopupMenu menu) {
        try {
            Field field = PopupMenu.class.getDeclaredField("mPopup");
            field.setAccessible(true);
            ((MenuPopupHelper) field.get(menu)).setForceShowIcon(true);
        } catch (Exception e) {
            // the menu still works, without icons
        }
    }
}
