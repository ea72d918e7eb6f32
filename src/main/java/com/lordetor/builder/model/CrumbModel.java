/*
 * Interface whose implementers expose only a display name through getName.
 */
package com.lordetor.builder.model;

public interface CrumbModel {
     public String getName();
}
