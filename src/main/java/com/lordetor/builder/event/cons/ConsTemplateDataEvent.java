/*
 * Empty class with no fields; only its type carries meaning.
 */
package com.lordetor.builder.event.cons;

public class ConsTemplateDataEvent {
}
