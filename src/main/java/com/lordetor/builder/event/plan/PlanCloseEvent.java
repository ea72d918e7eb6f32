/*
 * Empty class; an instance carries no data, only its type.
 */
package com.lordetor.builder.event.plan;

public class PlanCloseEvent {
}
