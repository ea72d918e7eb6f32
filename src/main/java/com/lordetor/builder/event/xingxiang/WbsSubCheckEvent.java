package com.lordetor.builder.event.xingxiang;

/**
 * The check state of WBS child rows changed.
 */
public class WbsSubCheckEvent {
}
