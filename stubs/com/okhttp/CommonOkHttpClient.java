// Stand-in for the in-house "common OkHttp" wrapper (com.okhttp): runs requests on one shared
// OkHttpClient and hands every result to the listener on the Android main thread.
package com.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.okhttp.listener.DisposeDataHandle;
import com.okhttp.listener.DisposeDataListener;
import com.okhttp.listener.DisposeDownloadListener;
import com.okhttp.request.CommonRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class CommonOkHttpClient {

    private static final int TIME_OUT = 30;

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
            .readTimeout(TIME_OUT, TimeUnit.SECONDS)
            .writeTimeout(TIME_OUT, TimeUnit.SECONDS)
            .build();

    private CommonOkHttpClient() {
    }

    /** Test hook of the stand-in: whether no request is under way (their answers are then on the main looper). */
    public static boolean isIdle() {
        return CLIENT.dispatcher().runningCallsCount() + CLIENT.dispatcher().queuedCallsCount() == 0;
    }

    /**
     * Sends the request in the background. A 2xx body goes as text to onSuccess; a network error
     * or a non-2xx response goes to onFailure as an IOException.
     */
    public static void post(CommonRequest request, DisposeDataHandle handle) {
        final DisposeDataListener listener = handle.getListener();
        CLIENT.newCall(request.getRequest()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverFailure(listener, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        deliverFailure(listener, httpError(response));
                        return;
                    }
                    final String text = body.string();
                    runOnMain(() -> listener.onSuccess(text));
                } catch (IOException e) {
                    deliverFailure(listener, e);
                }
            }
        });
    }

    /**
     * Writes the body to the handle's file path, reporting onProgress while bytes arrive, then
     * onSuccess with the path. On failure a partly written file is removed before onFailure.
     */
    public static void downloadFile(CommonRequest request, DisposeDataHandle handle) {
        final DisposeDataListener listener = handle.getListener();
        final String filePath = handle.getFilePath();
        CLIENT.newCall(request.getRequest()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverFailure(listener, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                File file = new File(filePath);
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        deliverFailure(listener, httpError(response));
                        return;
                    }
                    File parent = file.getParentFile();
                    if (parent != null) {
                        parent.mkdirs();
                    }
                    long total = body.contentLength();
                    long written = 0;
                    int lastPercent = -1;
                    byte[] buffer = new byte[8192];
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            written += read;
                            if (total > 0 && listener instanceof DisposeDownloadListener) {
                                final int percent = (int) (written * 100 / total);
                                if (percent != lastPercent) {
                                    lastPercent = percent;
                                    runOnMain(() -> ((DisposeDownloadListener) listener).onProgress(percent));
                                }
                            }
                        }
                    }
                    runOnMain(() -> listener.onSuccess(filePath));
                } catch (IOException e) {
                    file.delete();
                    deliverFailure(listener, e);
                }
            }
        });
    }

    private static IOException httpError(Response response) {
        return new IOException("HTTP " + response.code() + " " + response.message());
    }

    private static void deliverFailure(DisposeDataListener listener, IOException e) {
        runOnMain(() -> listener.onFailure(e));
    }

    private static void runOnMain(Runnable action) {
        new Handler(Looper.getMainLooper()).post(action);
    }
}
