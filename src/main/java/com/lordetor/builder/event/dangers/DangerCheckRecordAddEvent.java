package com.lordetor.builder.event.dangers;

/**
 * 安全检查新增检查记录的保存成功
 */

public class DangerCheckRecordAddEvent {
}
