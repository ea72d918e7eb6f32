package com.lordetor.builder.event.transfer;

/**
 * A transfer finished, so the transfer lists and counts are redrawn.
 */
public class TransDoneEvent {
}
