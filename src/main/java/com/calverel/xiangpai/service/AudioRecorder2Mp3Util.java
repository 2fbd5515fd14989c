package com.calverel.xiangpai.service;

/**
 * The raw-to-mp3 recorder the sound screen once used; the screen keeps a field of this type but
 * records through AudioMp3RecoderService3, so nothing calls it.
 */
public class AudioRecorder2Mp3Util {
}
