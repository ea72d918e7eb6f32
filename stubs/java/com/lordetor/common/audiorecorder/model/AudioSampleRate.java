// Stand-in for the app's copy of the AndroidAudioRecorder library (device: microphone): the recording's sample-rate setting.
package com.lordetor.common.audiorecorder.model;

public enum AudioSampleRate {
    HZ_8000
}
