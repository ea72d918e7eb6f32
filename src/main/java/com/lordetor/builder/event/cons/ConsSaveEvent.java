/*
 * Holds a templateId and a wbsId, each replaceable through its setter after construction.
 */
package com.lordetor.builder.event.cons;

public class ConsSaveEvent {
    private String templateId;
    private String wbsId;

    /**
     * Unlike the string getters in other events here, these return null unchanged rather than an
     * empty string.
     */
    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getWbsId() {
        return wbsId;
    }

    public void setWbsId(String wbsId) {
        this.wbsId = wbsId;
    }

    public ConsSaveEvent(String templateId, String wbsId) {
        this.templateId = templateId;
        this.wbsId = wbsId;
    }
}
