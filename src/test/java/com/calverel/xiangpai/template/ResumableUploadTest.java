package com.calverel.xiangpai.template;

import android.app.Application;
import android.os.Environment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.calverel.xiangpai.Backend;
import com.calverel.xiangpai.base.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The resumable upload that ResumableUploadActivity makes of each queued file (same client
 * settings, key mid/oid/object name, a folder of resume records), against the object-storage
 * stand-in: a file in several parts, stopped part way and taken up again. The screen itself reads
 * its queue from ObjectBox (ModuleBean), which is not run here.
 */
@RunWith(RobolectricTestRunner.class)
public class ResumableUploadTest {

    /** The SDK's part size when a request sets none, as the screen's do. */
    private static final int PART = 256 * 1024;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Backend.reset();
    }

    @Test
    public void aFileStoppedPartWayIsUploadedInFullOnTheNextTry() throws Exception {
        File video = new File(app.getExternalFilesDir(null), "A20240101_093000_video.mp4");
        byte[] bytes = new byte[16 * PART + 1234];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) ('a' + i % 26);
        }
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(bytes);
        }
        String key = Template.MID + "/" + Template.OID + "/" + video.getName();
        String records = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/XiangPai/oss_record/";
        new File(records).mkdirs();
        OSS oss = client();

        // the first try stops after some parts, and the upload stays open with those parts and
        // its resume record, as a dropped connection leaves it (a cancel would abort the upload)
        final OSSAsyncTask[] first = new OSSAsyncTask[1];
        ResumableUploadRequest stopped = new ResumableUploadRequest(Constants.OSS_BUCKET_NAME, key, video.getPath(), records);
        stopped.setDeleteUploadOnCancelling(false);
        stopped.setProgressCallback((request, current, total) -> {
            if (current >= 2 * PART && first[0] != null) {
                first[0].cancel();
            }
        });
        first[0] = oss.asyncResumableUpload(stopped, null);
        first[0].waitUntilFinished();
        JSONArray open = Backend.state().getJSONArray("multipartUploads");
        assertEquals(1, open.size());
        int sent = open.getJSONObject(0).getJSONArray("parts").size();
        assertTrue(sent >= 2 && sent < 17);

        // the next try takes the same upload up again from its record and the parts the store
        // lists, and completes the object (the open upload is gone)
        ResumableUploadRequest again = new ResumableUploadRequest(Constants.OSS_BUCKET_NAME, key, video.getPath(), records);
        oss.resumableUpload(again);
        assertEquals(0, Backend.state().getJSONArray("multipartUploads").size());
        JSONObject stored = null;
        for (Object object : Backend.state().getJSONArray("objects")) {
            if (((JSONObject) object).getString("key").equals(key)) {
                stored = (JSONObject) object;
            }
        }
        assertEquals(bytes.length, stored.getIntValue("size"));
        assertEquals(Constants.OSS_BUCKET_NAME, stored.getString("bucket"));
        assertTrue(Arrays.equals(bytes, Backend.get(key).getBytes(StandardCharsets.UTF_8)));
    }

    /** The client as ResumableUploadActivity.initAli makes it. */
    private OSS client() {
        ClientConfiguration configuration = new ClientConfiguration();
        configuration.setConnectionTimeout(20 * 1000);
        configuration.setSocketTimeout(20 * 1000);
        configuration.setMaxConcurrentRequest(1);
        configuration.setMaxErrorRetry(1);
        return new OSSClient(app, Constants.OSS_ENDPOINT,
                new OSSPlainTextAKSKCredentialProvider(Constants.OSS_ACCESS_ID, Constants.OSS_ACCESS_KEY), configuration);
    }
}
