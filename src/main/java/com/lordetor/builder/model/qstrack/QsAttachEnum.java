/*
 * Pairs each of the three constants with a fixed int code read by value(); Image gives 1 even
 * though its ordinal() is 0.
 */
package com.lordetor.builder.model.qstrack;

/**
 * 质量安全整改单附件类型
 */

public enum QsAttachEnum {
    /**
     * 图片
     * */
    Image(1),
    /**
     * 视频
     * */
    Video(2),
    /**
     * 音频
     * */
    Audio(3)
    ;

    private int value;


    QsAttachEnum(int value) {
        this.value = value;
    }

    public int value() {
        return this.value;
    }
}
