// Stand-in for MPAndroidChart v3.1 (not served): a selected value (nothing selects here: no touch handling).
package com.github.mikephil.charting.highlight;

public class Highlight {
}
