package com.lordetor.builder.model;

/**
 * Code and name of one level of a picked region (province, city, district); a list of them is
 * sent to the server as JSON.
 */
public class CodeNameModel {
    private String Code;
    private String Name;

    public CodeNameModel(String code, String name) {
        Code = code;
        Name = name;
    }
}
