package com.lordetor.builder.event.dangers;

/**
 * 危险源更新
 */

public class DangerUpdate {
}
