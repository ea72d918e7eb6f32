package com.lordetor.builder.event.sererdata;

/**
 * The default project WBS was fetched and saved, so the WBS lists reload.
 */
public class DefaultWbsEvent {
}
