/*
 * Serves a Lottie animation from a zip file on local storage through Lottie's fetch-result
 * interface. The constructor checks once that the file exists and is readable, and the other
 * methods depend on that check. If it failed, bodyByteStream throws an IOException and error()
 * returns the stored message. If it passed, each bodyByteStream call opens a new stream on the
 * file, and close() shuts the stream from the most recent call.
 */
package org.brivirel.game.lottie;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.network.LottieFetchResult;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.brivirel.log.HLog;

public class LocalZipFileLottieFetchResult implements LottieFetchResult {
    private InputStream inputStream;
    private final String zipFilePath;
    private final boolean loaded;
    private String errorMessage;

    public LocalZipFileLottieFetchResult(String zipFilePath) {
        this.zipFilePath = zipFilePath;

        File file = new File(zipFilePath);
        // Checked only here; if the file is removed later, opening it in bodyByteStream throws an
        // IOException instead.
        if (file.exists() && file.canRead()) {
            this.loaded = true;
        } else {
            this.loaded = false;
            this.errorMessage = "File not found or not readable";
        }
    }

    @SuppressLint("RestrictedApi")
    @NonNull
    @Override
    public InputStream bodyByteStream() throws IOException {
        if (!loaded) {
            throw new IOException("Zip file not loaded failed");
        }

        // A new stream is opened on every call and replaces the field, so close() only reaches the
        // last stream returned.
        inputStream = Files.newInputStream(Paths.get(zipFilePath));
        return inputStream;
    }

    @Override
    public void close() {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                // A close failure is logged, not rethrown, because close() declares no checked
                // exception.
                HLog.err(LocalZipFileLottieFetchResult.class.getSimpleName(),
                        "close failed: " + e.getMessage());
            }
        }
    }

    @SuppressLint("RestrictedApi")
    @Nullable
    @Override
    public String error() {
        // Returns an empty string once the file passed the constructor check, otherwise the stored
        // "not found or not readable" message.
        return loaded ? "" : errorMessage;
    }

    @SuppressLint("RestrictedApi")
    @Nullable
    @Override
    public String contentType() {
        return "application/zip";
    }

    @SuppressLint("RestrictedApi")
    @Override
    public boolean isSuccessful() {
        // Returns true whatever the constructor found; a missing file shows up only through
        // error() and bodyByteStream.
        return true;
    }
}
