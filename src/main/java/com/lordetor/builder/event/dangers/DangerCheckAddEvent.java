package com.lordetor.builder.event.dangers;

/**
 * 安全检查新增成功的通知
 */

public class DangerCheckAddEvent {
}
