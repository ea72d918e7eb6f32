// Stand-in for JustinRoom's WheelView (not served by any registry): one text entry of a ColumnWheelDialog column.
package jsc.kit.wheel.base;

public class WheelItem {
    private final String showText;

    public WheelItem(String showText) {
        this.showText = showText;
    }

    public String getShowText() {
        return showText;
    }
}
