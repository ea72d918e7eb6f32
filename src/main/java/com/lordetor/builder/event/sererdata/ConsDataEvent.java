package com.lordetor.builder.event.sererdata;

/**
 * Construction records were synced from the server.
 */
public class ConsDataEvent {
}
