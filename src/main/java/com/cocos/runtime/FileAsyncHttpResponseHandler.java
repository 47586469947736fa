/*
 * Downloads an HTTP body into a target file with resume support, keeping the server's ETag or
 * Last-Modified value in a sibling .cfg file. applyResumeHeaders uses that stored value and the
 * current file length to ask for the remaining bytes. saveEtag records the status code and, on a
 * full response, a new validator. readBody streams the body to the file, appending on 206 and
 * posting progress, and handleResponse clears the .cfg and posts success or failure. Both depend
 * on the statusCode that saveEtag stores, so saveEtag must run before them.
 */
package com.cocos.runtime;

import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.UnknownHostException;

public abstract class FileAsyncHttpResponseHandler extends AsyncHttpHandlerBase {
    public File targetFile;
    /**
     * Named "<target>.cfg" beside the target; it is deleted once a response succeeds, and its
     * first line is sent as If-Range.
     */
    public File configFile;
    /**
     * Bytes already in the target file: the resume offset, increased as each chunk is written.
     */
    public long downloaded = 0l;
    /**
     * Stays 0 until saveEtag reads the response code.
     */
    public int statusCode;
    public String responseMessage;


    @Override
    public void applyResumeHeaders(HttpRequestBase request) {
        // After a 416 the range headers are removed so the retry fetches the whole file; otherwise
        // a resume is tried when both files exist.
        if (statusCode != 416) {
            if (targetFile.exists() && configFile.exists()) {
                FileReader fr = null;
                BufferedReader reader = null;
                try {
                    fr = new FileReader(configFile);
                    reader = new BufferedReader(fr);
                    String ifRange = reader.readLine();
                    if (null != ifRange) {
                        request.addHeader("If-Range", ifRange);
                        // Resumes from the current file length; 1048576 bytes on disk give
                        // "bytes=1048576-".
                        downloaded = targetFile.length();
                        request.addHeader("Range", "bytes=" + downloaded + "-");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    closeQuietly(reader);
                    closeQuietly(fr);
                }
            }
        } else {
            request.removeHeader("If-Range");
            request.removeHeader("Range");
        }
    }

    public final void closeQuietly(Closeable closeable) {
        if (null != closeable) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void saveEtag(TaskMarker marker, HttpURLConnection conn) {
        try {
            statusCode = conn.getResponseCode();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // On 200 or 203 the body is complete, so the offset resets to zero and the new validator,
        // or Last-Modified when no ETag is sent, replaces the stored one.
        if (statusCode == HttpURLConnection.HTTP_OK || statusCode == HttpURLConnection.HTTP_NOT_AUTHORITATIVE) {
            downloaded = 0;
            String etag = conn.getHeaderField("ETag");
            if (null == etag) {
                etag = conn.getHeaderField("Last-Modified");
            }
            if (null != etag) {
                FileWriter fw = null;
                try {
                    fw = new FileWriter(configFile);
                    fw.write(etag);
                    fw.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    closeQuietly(fw);
                }
            }
        }
    }

    @Override
    public void handleResponse(TaskMarker marker, HttpURLConnection conn) {
        if (Thread.currentThread().isInterrupted())
            return;
        if (statusCode == HttpURLConnection.HTTP_OK || statusCode == HttpURLConnection.HTTP_NOT_AUTHORITATIVE || statusCode == HttpURLConnection.HTTP_PARTIAL) {
            if (configFile.exists() && !configFile.delete()) {
                Log.w("rt_file_http_response", "download config file delete failed");
            }

            int tmpNo = statusCode;
            NamedSource[] tmpHra = ResponseUtils.readHeaders(conn);
            // The body is already on disk, so message 0 carries only the status, the headers and a
            // null body.
            Object[] response = new Object[]{tmpNo, tmpHra, null};
            // Checked and set under the lock that guards isCancelled, so no success is sent after
            // a cancel has been seen.
            synchronized (this) {
                if (isCancelled) {
                    return;
                }
                responseSent = true;
            }
            sendMessage(Message.obtain(handler, 0, response));
        } else {
            NamedSource[] tmpHra = ResponseUtils.readHeaders(conn);
            // Any other status is reported as a failure with the headers and the server's message.
            HttpErrorResponse errorResponse = new HttpErrorResponse(statusCode, responseMessage);
            sendFailureMessage(statusCode, tmpHra, null, errorResponse);
        }
    }

    @Override
    public void readBody(HttpURLConnection conn) throws IOException {
        if (Thread.currentThread().isInterrupted())
            return;
        responseMessage = conn.getResponseMessage();
        if (statusCode == HttpURLConnection.HTTP_OK || statusCode == HttpURLConnection.HTTP_NOT_AUTHORITATIVE || statusCode == HttpURLConnection.HTTP_PARTIAL) {
            InputStream in = null;
            FileOutputStream fos = null;
            try {
                in = conn.getInputStream();
                // Expected final size: the remaining length plus bytes already on disk, so 600
                // remaining after 400 gives 1000.
                long total = conn.getContentLength() + downloaded;
                // a partial response continues the file that is already on disk
                fos = new FileOutputStream(targetFile, statusCode == HttpURLConnection.HTTP_PARTIAL);
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    boolean aborted = false;
                    synchronized (this) {
                        aborted = isCancelled;
                    }
                    // The cancel flag is checked before each write, so a cancel stops without
                    // writing the chunk just read.
                    if (aborted || Thread.currentThread().isInterrupted()) {
                        break;
                    }
                    fos.write(buffer, 0, read);
                    downloaded += read;
                    boolean cancelled = false;
                    synchronized (this) {
                        cancelled = isCancelled;
                    }
                    if (!cancelled) {
                        // Message 4 carries bytes done and the expected total, both cast to int.
                        Object[] payloadx = new Object[]{(int) downloaded, (int) total};
                        sendMessage(Message.obtain(handler, 4, payloadx));
                    }
                }
                fos.flush();
                boolean aborted = false;
                synchronized (this) {
                    aborted = isCancelled;
                }
                // A cancel ends in an IOException, so readBody never returns normally after one.
                if (aborted) {
                    throw new IOException("Abort FileAsyncHttpResponseHandler");
                }
            } finally {
                closeQuietly(fos);
                closeQuietly(in);
            }
        } else {
            // Statuses other than 200, 203 and 206 throw with the server's message.
            throw new UnknownHostException(responseMessage);
        }
    }


    public FileAsyncHttpResponseHandler(@NonNull File file) {
        targetFile = file;
        // For example, "game.zip" gets "game.zip.cfg" in the same folder.
        configFile = new File(targetFile.getParentFile(), targetFile.getName() + ".cfg");
        targetFile.getAbsolutePath();
        configFile.getAbsolutePath();
    }
}
