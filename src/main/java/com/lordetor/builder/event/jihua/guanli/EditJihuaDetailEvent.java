package com.lordetor.builder.event.jihua.guanli;

/**
 * 编辑计划
 */
public class EditJihuaDetailEvent {
}
