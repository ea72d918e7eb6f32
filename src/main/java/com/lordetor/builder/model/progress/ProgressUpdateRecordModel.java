/*
 * Describes one progress log entry: the completion it belongs to, when work finished and when the
 * record was created, the quantity done in that period, a completion flag, the author, an
 * operation type, and four attachment lists split by media kind. It only stores what it is given.
 * Nothing here sorts attachments by kind or checks that a list holds only its own kind.
 */
package com.lordetor.builder.model.progress;

import com.lordetor.builder.model.qtest.QsAttachModel;

import java.util.Date;
import java.util.List;

public class ProgressUpdateRecordModel {

    /**
     * 日志id
     */
    private String Id;
    /**
     * 完成id
     */
    private String CompletionId;
    /**
     * 实际完成时间
     */
    private Date CompleteWorkTime;
    /**
     * 创建时间
     */
    private Date CreateTime;
    /**
     * 当期完成量
     */
    private double CurrentPeriodCount;
    /**
     * 是否完成
     */
    private boolean IsCompletion;
    /**
     * 说明
     */
    private String Remark;
    /**
     * 创建人
     */
    private String CreateBy;
    /**
     * 操作类型
     */
    private int Type;
    /**
     * 图片
     */
    private List<QsAttachModel> LstImg;
    /**
     * 视频
     */
    private List<QsAttachModel> LstVido;
    /**
     * 音频
     */
    private List<QsAttachModel> LstAudio;
    /**
     * 附件
     */
    private List<QsAttachModel> LstOther;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    /**
     * The link to a completion is a plain string and is not checked against any completion record
     * here.
     */
    public String getCompletionId() {
        return CompletionId;
    }

    public void setCompletionId(String completionId) {
        CompletionId = completionId;
    }

    public Date getCompleteWorkTime() {
        return CompleteWorkTime;
    }

    public void setCompleteWorkTime(Date completeWorkTime) {
        CompleteWorkTime = completeWorkTime;
    }

    public Date getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(Date createTime) {
        CreateTime = createTime;
    }

    /**
     * Nothing here adds CurrentPeriodCount to a running total or limits it to positive values; a
     * negative amount is stored as given.
     */
    public double getCurrentPeriodCount() {
        return CurrentPeriodCount;
    }

    public void setCurrentPeriodCount(double currentPeriodCount) {
        CurrentPeriodCount = currentPeriodCount;
    }

    public boolean isCompletion() {
        return IsCompletion;
    }

    public void setCompletion(boolean completion) {
        IsCompletion = completion;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getCreateBy() {
        return CreateBy;
    }

    public void setCreateBy(String createBy) {
        CreateBy = createBy;
    }

    /**
     * Any int is accepted as Type; this class defines no meaning for particular values.
     */
    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    /**
     * The four list setters keep the caller's list, and an unset list reads as null rather than
     * empty, so callers iterating it must check for null first.
     */
    public List<QsAttachModel> getLstImg() {
        return LstImg;
    }

    public void setLstImg(List<QsAttachModel> lstImg) {
        LstImg = lstImg;
    }

    public List<QsAttachModel> getLstVido() {
        return LstVido;
    }

    public void setLstVido(List<QsAttachModel> lstVido) {
        LstVido = lstVido;
    }

    public List<QsAttachModel> getLstAudio() {
        return LstAudio;
    }

    public void setLstAudio(List<QsAttachModel> lstAudio) {
        LstAudio = lstAudio;
    }

    public List<QsAttachModel> getLstOther() {
        return LstOther;
    }

    public void setLstOther(List<QsAttachModel> lstOther) {
        LstOther = lstOther;
    }
}
