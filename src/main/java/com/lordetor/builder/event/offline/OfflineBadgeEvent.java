package com.lordetor.builder.event.offline;

/**
 * The offline list at position (tab) now holds nums records, for its badge.
 */
public class OfflineBadgeEvent {
    private int position;
    private int nums;

    public OfflineBadgeEvent(int position, int nums) {
        this.position = position;
        this.nums = nums;
    }

    public int getPosition() {
        return position;
    }

    public int getNums() {
        return nums;
    }
}
