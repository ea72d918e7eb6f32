// Stand-in for the app's copy of the AndroidAudioRecorder library (device: microphone): the recording's channel setting.
package com.lordetor.common.audiorecorder.model;

public enum AudioChannel {
    STEREO
}
