package com.lordetor.builder.model;

/**
 * Tile of the home menu grid: the module it opens ("Quality", "Safe", "Delay", "CamerasMonitor",
 * "DocInfo"), its title and icon, and its to-process and to-validate counts (-1 hides a count).
 */
public class MainMenuModel {
    private String module;
    private String title;
    private int iconRes;
    private int processNums;
    private int validateNums;

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public int getProcessNums() {
        return processNums;
    }

    public void setProcessNums(int processNums) {
        this.processNums = processNums;
    }

    public int getValidateNums() {
        return validateNums;
    }

    public void setValidateNums(int validateNums) {
        this.validateNums = validateNums;
    }
}
