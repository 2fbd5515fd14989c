package com.calverel.xiangpai.soundrecord;

/**
 * The in-screen recorder the sound screen once used; the screen keeps a field of this type but
 * records through AudioMp3RecoderService3, so nothing calls it.
 */
public class AudioRecoderUtils {
}
