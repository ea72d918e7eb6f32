/*
 * Carries the details of one stream: its id, four address strings (FLV, RTMP, RTSP and HLS), a
 * channel name, a CDN value, a transport, a start time and a realtime-record flag. Each string
 * getter returns an empty string when its field is null, so callers can concatenate or compare the
 * results without null checks. The setters store whatever they are given, including null.
 */
package com.lordetor.builder.model;

public class MonitorInfoModel {

    private String StreamID;
    private String FLV;
    private String RTMP;
    private String RTSP;
    private String HLS;
    private String ChannelName;
    private String CDN;
    private String Transport;
    private String StartAt;
    /**
     * Primitive boolean, so it reads false until setRealtimeRecord is called; unlike the string
     * fields, it has no unset state.
     */
    private boolean RealtimeRecord;

    public String getStreamID() {
        // An id that was never set and one set to null both read back as "".
        return StreamID == null ? "" : StreamID;
    }

    public void setStreamID(String StreamID) {
        this.StreamID = StreamID;
    }

    public String getFLV() {
        return FLV == null ? "" : FLV;
    }

    public void setFLV(String FLV) {
        this.FLV = FLV;
    }

    public String getRTMP() {
        return RTMP == null ? "" : RTMP;
    }

    public void setRTMP(String RTMP) {
        this.RTMP = RTMP;
    }

    public String getRTSP() {
        return RTSP == null ? "" : RTSP;
    }

    public void setRTSP(String RTSP) {
        this.RTSP = RTSP;
    }

    public String getHLS() {
        return HLS == null ? "" : HLS;
    }

    public void setHLS(String HLS) {
        this.HLS = HLS;
    }

    public String getChannelName() {
        return ChannelName == null ? "" : ChannelName;
    }

    public void setChannelName(String ChannelName) {
        this.ChannelName = ChannelName;
    }

    public String getCDN() {
        return CDN == null ? "" : CDN;
    }

    public void setCDN(String CDN) {
        this.CDN = CDN;
    }

    public String getTransport() {
        return Transport == null ? "" : Transport;
    }

    public void setTransport(String Transport) {
        this.Transport = Transport;
    }

    public String getStartAt() {
        return StartAt == null ? "" : StartAt;
    }

    public void setStartAt(String StartAt) {
        this.StartAt = StartAt;
    }

    public boolean isRealtimeRecord() {
        return RealtimeRecord;
    }

    public void setRealtimeRecord(boolean RealtimeRecord) {
        this.RealtimeRecord = RealtimeRecord;
    }
}
