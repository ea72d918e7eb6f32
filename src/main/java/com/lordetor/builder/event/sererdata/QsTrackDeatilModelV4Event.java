package com.lordetor.builder.event.sererdata;

/**
 * Quality and safety records were synced from the server.
 */
public class QsTrackDeatilModelV4Event {
}
