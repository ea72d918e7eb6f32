/*
 * No fields or methods, so an instance signals by its type alone.
 */
package com.lordetor.builder.event.dangers;

public class UpdateData {
}
