/*
 * Holds one price record of a material from a supplier. It is parsed from the price list request
 * and sent back by the save request. The capitalized field names mirror the keys listed in the
 * comment above them. Every String getter turns a null field into an empty string, so callers that
 * set text or fill request maps always receive a string; RecordTime is the only field returned as
 * stored.
 */
package com.lordetor.builder.ui_v4.home.material;

import java.io.Serializable;
import java.util.Date;

public class MaterialPriceModel implements Serializable {
    /**
     * MCSId : 主键
     * ClassId : 物资分类表外键
     * SupplierId : 企业外键
     * Carriage : 运费
     * ExFactoryPrice : 出厂价
     * ComprehensivePrice : 综合价
     * RecordTime : 记录时间
     * NoteTaker : 记录人
     */

    private String MCSId;
    private String ClassId;
    private String SupplierId;
    private String Carriage;
    private String ExFactoryPrice;
    private String ComprehensivePrice;
    /**
     * Kept as a Date, unlike the other fields; callers format it with the yyyy-MM-dd pattern.
     */
    private Date RecordTime;
    private String NoteTaker;

    public String getMCSId() {
        // A record with no MCSId yields an empty string, which is then what priceDel sends as Id.
        return MCSId == null ? "" : MCSId;
    }

    public void setMCSId(String MCSId) {
        this.MCSId = MCSId;
    }

    public String getClassId() {
        return ClassId == null ? "" : ClassId;
    }

    public void setClassId(String ClassId) {
        this.ClassId = ClassId;
    }

    public String getSupplierId() {
        return SupplierId == null ? "" : SupplierId;
    }

    public void setSupplierId(String SupplierId) {
        this.SupplierId = SupplierId;
    }

    public String getCarriage() {
        return Carriage == null ? "" : Carriage;
    }

    public void setCarriage(String Carriage) {
        this.Carriage = Carriage;
    }

    public String getExFactoryPrice() {
        return ExFactoryPrice == null ? "" : ExFactoryPrice;
    }

    public void setExFactoryPrice(String ExFactoryPrice) {
        this.ExFactoryPrice = ExFactoryPrice;
    }

    public String getComprehensivePrice() {
        return ComprehensivePrice == null ? "" : ComprehensivePrice;
    }

    public void setComprehensivePrice(String ComprehensivePrice) {
        this.ComprehensivePrice = ComprehensivePrice;
    }

    public Date getRecordTime() {
        return RecordTime;
    }

    public void setRecordTime(Date RecordTime) {
        this.RecordTime = RecordTime;
    }

    public String getNoteTaker() {
        return NoteTaker == null ? "" : NoteTaker;
    }

    public void setNoteTaker(String NoteTaker) {
        this.NoteTaker = NoteTaker;
    }
}
