/*
 * No fields or methods; only the type itself carries any meaning.
 */
package com.lordetor.builder.event;

public class FolderAddSuc {
}
