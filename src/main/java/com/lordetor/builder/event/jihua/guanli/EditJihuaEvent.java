/*
 * No fields or methods; only its type tells receivers anything.
 */
package com.lordetor.builder.event.jihua.guanli;

public class EditJihuaEvent {
}
