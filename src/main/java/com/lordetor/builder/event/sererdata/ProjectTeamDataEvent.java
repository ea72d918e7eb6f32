package com.lordetor.builder.event.sererdata;

/**
 * The project team was synced from the server.
 */
public class ProjectTeamDataEvent {
}
