package com.lordetor.builder.event.sererdata;

/**
 * Processes were linked to WBS nodes, so the WBS lists reload.
 */
public class WbsConnectEvent {
}
