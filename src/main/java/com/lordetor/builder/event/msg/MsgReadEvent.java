package com.lordetor.builder.event.msg;

/**
 * 消息已读
 */

public class MsgReadEvent {
}
