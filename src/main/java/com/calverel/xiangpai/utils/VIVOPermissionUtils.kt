/*
 * Checks whether the camera and microphone can really be used by opening the hardware and seeing
 * whether the calls succeed, rather than by asking which permissions were granted. checkPermission
 * takes a type code and runs the audio check, the camera check or both. All callers share one
 * lazily created instance.
 */
package com.calverel.xiangpai.utils

import android.hardware.Camera
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import kotlin.LazyThreadSafetyMode

class VIVOPermissionUtils private constructor() {

    companion object {
        /**
         * SYNCHRONIZED makes concurrent first accesses all receive the same single instance.
         */
        val instance: VIVOPermissionUtils by lazy (LazyThreadSafetyMode.SYNCHRONIZED) { VIVOPermissionUtils() }
    }


    /**
     * 相机权限检测
     */
    fun isCameraCanUse(): Boolean {
        var canUse = false
        var mCamera: Camera? = null
        try {
            mCamera = Camera.open()
            // Reading and writing the parameters back makes a failure here, as well as at open,
            // leave canUse false.
            mCamera.parameters = mCamera.parameters
            canUse = true
        } catch (e: Exception) {
        }

        // Runs whether or not the probe succeeded, so the camera is not left held.
        mCamera?.release()
        return canUse
    }


    /**
     * 相机权限检测,vivo用mHasPermission判断
     */
    fun isHasCameraPermission(): Boolean {
        try {
            val camera = Camera.open()
            // On vivo the answer comes from the Camera's private mHasPermission field, read by
            // reflection; elsewhere a successful open counts as permission.
            if (RomUtil.isVivo()) {
                // 获取Class对象
                val clazzCamera = camera.javaClass
                // 获取字段
                val field = clazzCamera.getDeclaredField("mHasPermission")
                // 设置安全检查是否开启
                field.isAccessible = true
                val mHasPermissino = field.get(camera) as Boolean
                camera.release()
                return mHasPermissino
            }
            camera?.release()
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached only when opening or the reflection throws, for example when the field does not
        // exist.
        return false
    }


    /**
     * 录音权限检测
     */
    fun isHasRecordPermission(): Boolean {
        val bufferSizeInBytes: Int
        val audioRecord: AudioRecord?
        bufferSizeInBytes = AudioRecord.getMinBufferSize(44100,
                AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT)

        audioRecord = AudioRecord(MediaRecorder.AudioSource.MIC, 44100,
                AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT, bufferSizeInBytes)
        try {
            audioRecord.startRecording()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The result comes from recordingState rather than from the call, so both a thrown
        // exception and a start that leaves the recorder idle return false.
        if (audioRecord.recordingState != AudioRecord.RECORDSTATE_RECORDING) {
            audioRecord.release()
            return false
        } else {
            audioRecord.stop()
            audioRecord.release()
            return true
        }
    }

    /**
     * 检测权限方法
     * Type 1：麦克风
     * Type 2：相机
     * Type 3：麦克风和相机
     */
    fun checkPermission(type: Int): Boolean {
        try {
            // Unknown type codes return true without probing anything.
            return when (type) {
                1 -> isHasRecordPermission()//判断是否获得录音的相关权限
                2 -> isCameraCanUse()//判断是否获得了相机相关权限
                // Short-circuits, so the camera is not probed when the microphone check fails.
                3 -> checkPermission(1) && checkPermission(2)
                else -> true
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // Any exception from a probe, such as the AudioRecord constructor, becomes false.
            return false
        }

    }

}
