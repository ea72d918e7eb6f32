/*
 * Response envelope packed with MessagePack, where each @Index fixes a field's position in the
 * packed array, so renumbering changes the wire format. It carries a status code, a callback type,
 * a message and a list of WbsModel records behind plain getters and setters.
 */
package com.lordetor.builder.test;

import java.util.List;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

@Message
public class CallStatus {
    @Index(0)
    public int StatusCode;//状态码 200-成功 400-请求不正确 401-异常 402-未登录 403-数据为空  406-已经存在不允许覆盖 408-文件校验失败
    @Index(1)
    public String CallbackType;//回调类型
    @Index(2)
    public String Message;//提示消息
    @Index(3)
    public List<WbsModel> Data;//返回数据

    public int getStatusCode() {
        return StatusCode;
    }

    public void setStatusCode(int statusCode) {
        StatusCode = statusCode;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getCallbackType() {
        return CallbackType;
    }

    public void setCallbackType(String callbackType) {
        CallbackType = callbackType;
    }

    public List<WbsModel> getData() {
        return Data;
    }

    public void setData(List<WbsModel> data) {
        Data = data;
    }
}
