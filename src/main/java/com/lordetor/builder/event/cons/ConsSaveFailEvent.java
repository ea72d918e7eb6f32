package com.lordetor.builder.event.cons;

//进度 保存失败通知

public class ConsSaveFailEvent {
}
