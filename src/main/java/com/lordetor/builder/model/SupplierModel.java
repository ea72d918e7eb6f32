/*
 * Holds one supplier's contact, location and remark fields as Strings in a Serializable object.
 * Each getter turns a null field into an empty string, so callers can display or compare the text
 * without null checks. Setters store whatever they are given, including null. As a result, a field
 * set to null and one set to an empty string read back the same.
 */
package com.lordetor.builder.model;

import java.io.Serializable;

/**
 * @desc:供应商信息
 */
public class SupplierModel implements Serializable {

    private String Name;
    private String ContractPerson;
    private String ContractPhone;
    /**
     * Coordinate is a single String, so any split into parts is left to callers; the getter only
     * replaces null with an empty string.
     */
    private String Coordinate;
    private String Address;
    private String Province;
    private String City;
    private String County;
    private String Town;
    private String Remarks;
    private String SupplierId;

    public String getContractPerson() {
        return ContractPerson == null ? "" : ContractPerson;
    }

    public void setContractPerson(String contractPerson) {
        ContractPerson = contractPerson;
    }

    public String getContractPhone() {
        return ContractPhone == null ? "" : ContractPhone;
    }

    public void setContractPhone(String contractPhone) {
        ContractPhone = contractPhone;
    }

    public String getCoordinate() {
        return Coordinate == null ? "" : Coordinate;
    }

    public void setCoordinate(String coordinate) {
        Coordinate = coordinate;
    }

    public String getAddress() {
        return Address == null ? "" : Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getProvince() {
        return Province == null ? "" : Province;
    }

    public void setProvince(String province) {
        Province = province;
    }

    public String getCity() {
        return City == null ? "" : City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getCounty() {
        return County == null ? "" : County;
    }

    public void setCounty(String county) {
        County = county;
    }

    public String getTown() {
        return Town == null ? "" : Town;
    }

    public void setTown(String town) {
        Town = town;
    }

    public String getRemarks() {
        return Remarks == null ? "" : Remarks;
    }

    public void setRemarks(String remarks) {
        Remarks = remarks;
    }

    /**
     * SupplierId also defaults to an empty string, so an unset id reads as empty rather than null
     * and cannot be told apart from a blank id.
     */
    public String getSupplierId() {
        return SupplierId == null ? "" : SupplierId;
    }

    public void setSupplierId(String supplierId) {
        SupplierId = supplierId;
    }

    public String getName() {
        return Name == null ? "" : Name;
    }

    public void setName(String name) {
        Name = name;
    }
}
