/*
 * Pairs a message receiver's id with its display name; both are plain strings that stay null until
 * set, and nothing checks that they match.
 */
package com.lordetor.builder.model.msg;

public class MessageReceiverModel {

    private String ReceiverId;
    private String ReceiverName;

    public String getReceiverId() {
        return ReceiverId;
    }

    public void setReceiverId(String receiverId) {
        ReceiverId = receiverId;
    }

    public String getReceiverName() {
        return ReceiverName;
    }

    public void setReceiverName(String receiverName) {
        ReceiverName = receiverName;
    }
}
