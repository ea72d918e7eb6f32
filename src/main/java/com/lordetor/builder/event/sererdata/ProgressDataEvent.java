package com.lordetor.builder.event.sererdata;

/**
 * Progress data was synced from the server.
 */
public class ProgressDataEvent {
}
