package com.lordetor.builder.event.sererdata;

/**
 * Document folders were synced from the server.
 */
public class FolderDataEvent {
}
