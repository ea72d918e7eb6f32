// Stand-in for RapidFloatingActionButton (not served by any registry): one entry of the action list (label, round icon, colours) carrying the caller's wrapper value.
package com.wangjie.rapidfloatingactionbutton.contentimpl.labellist;

public class RFACLabelItem<T> {
    String label;
    int resId;
    int iconNormalColor = 0xFF409EFF;
    int iconPressedColor = 0xFF337ECC;
    int labelColor = 0xFF333333;
    int labelSizeSp = 14;
    private T wrapper;

    public RFACLabelItem<T> setLabel(String label) {
        this.label = label;
        return this;
    }

    public RFACLabelItem<T> setResId(int resId) {
        this.resId = resId;
        return this;
    }

    public RFACLabelItem<T> setIconNormalColor(int color) {
        this.iconNormalColor = color;
        return this;
    }

    public RFACLabelItem<T> setIconPressedColor(int color) {
        this.iconPressedColor = color;
        return this;
    }

    public RFACLabelItem<T> setLabelColor(int color) {
        this.labelColor = color;
        return this;
    }

    public RFACLabelItem<T> setLabelSizeSp(int sp) {
        this.labelSizeSp = sp;
        return this;
    }

    public RFACLabelItem<T> setWrapper(T wrapper) {
        this.wrapper = wrapper;
        return this;
    }

    public T getWrapper() {
        return wrapper;
    }
}
