// Stand-in for MPAndroidChart v3.1 (not served): a limit line (the app only declares fields of this type).
package com.github.mikephil.charting.components;

public class LimitLine extends ComponentBase {
}
