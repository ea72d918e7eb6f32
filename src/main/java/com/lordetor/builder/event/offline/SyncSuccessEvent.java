package com.lordetor.builder.event.offline;

/**
 * 同步成功
 */

public class SyncSuccessEvent {
}
