/*
 * Class with no fields or methods, so instances carry no data.
 */
package com.lordetor.builder.model;

public class EmptyModel {
}
