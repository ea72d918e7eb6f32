package com.lordetor.builder.event.sererdata;

/**
 * Messages were synced from the server, or their read state changed.
 */
public class MsgDataEvent {
}
