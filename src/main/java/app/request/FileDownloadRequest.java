/*
 * Downloads a URL into a file in two stages. handleResponse streams the body into a sibling ".tmp"
 * file and posts progress, and parseResponse renames that temp file onto the target. parseResponse
 * succeeds only when the temp file is readable, non-empty and renamed, so it depends on
 * handleResponse having written it. A cancelled request stops the copy loop, and parseResponse
 * then reports error -2.
 */
package app.request;

import android.text.TextUtils;

import errors.RequestError;
import http.ConnectionResponse;
import http.RawResponse;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.zip.GZIPInputStream;

import network.BaseRequest;
import network.RequestResult;
import network.ResponseDelivery;
import parse.HeaderParser;
import utils.Logger;

public class FileDownloadRequest
        extends BaseRequest<Void> {
    private static final String TAG = FileDownloadRequest.class.getSimpleName();
    private File targetFile;
    private File tempFile;

    public FileDownloadRequest(File file, String url) {
        super(0, url);
        this.targetFile = file;
        // For example, a target "a/b.zip" gets the temp file "a/b.zip.tmp".
        this.tempFile = new File(file + ".tmp");
    }

    @Override
    protected final RequestResult<Void> parseResponse(RawResponse response) {
        // Cancellation is checked before the file, so a cancelled request gets -2 even when the
        // temp file is complete. Otherwise an unreadable file, an empty file or a failed rename
        // each yields error 4.
        if (!this.isCanceled()) {
            if (this.tempFile.canRead()) {
                if (this.tempFile.length() > 0) {
                    if (this.tempFile.renameTo(this.targetFile)) {
                        return RequestResult.success(null, response);
                    }
                    return RequestResult.failure(
                            new RequestError(4, response));
                }
                return RequestResult.failure(
                        new RequestError(4, response));
            }
            return RequestResult.failure(
                    new RequestError(4, response));
        }
        return RequestResult.failure(
                new RequestError(-2, response));
    }

    @Override
    public final byte[] handleResponse(ConnectionResponse response, ResponseDelivery delivery) throws IOException {
        InputStream inputStream = null;
        long contentLength = 0;
        String lengthHeader = HeaderParser.getHeader(response.getHeaders(), "Content-Length");
        if (!TextUtils.isEmpty(lengthHeader)) {
            // A non-numeric header throws NumberFormatException here, which is not caught by this
            // method.
            contentLength = Long.valueOf(lengthHeader);
        }
        // A missing header leaves the length at 0, which disables the skip check below and makes
        // progress report a total of 0.
        if (contentLength <= 0) {
            Logger.warn(TAG, "Response doesn't present Content-Length!");
        }
        // A complete file goes back to the temp location so parseResponse can move it into place again.
        if (contentLength > 0 && this.targetFile.length() == contentLength) {
            // Example: a header of 1024 and a 1024-byte target means no bytes are read, and
            // progress is posted once as 1024 of 1024.
            this.targetFile.renameTo(this.tempFile);
            delivery.postProgress(this, contentLength, contentLength);
            return null;
        }
        RandomAccessFile randomAccessFile = new RandomAccessFile(this.tempFile.getAbsolutePath(), "rw");
        // Truncating discards any leftover partial data, so every download restarts from byte 0
        // rather than resuming.
        randomAccessFile.setLength(0);
        long downloaded = 0;
        try {
            int n;
            inputStream = response.getContent();
            // The instanceof check keeps an already-decompressing stream from being wrapped a
            // second time.
            if (HeaderParser.isGzipped(response.getHeaders()) && !(inputStream instanceof GZIPInputStream)) {
                inputStream = new GZIPInputStream(inputStream);
            }

            byte[] buffer = new byte[6144];
            // End of stream returns normally. Cancellation is checked only after a chunk is
            // written, so at least one chunk lands in the file. A 10000-byte body read as 6144 and
            // 3856 bytes posts progress values of 6144 and then 10000.
            do {
                if ((n = inputStream.read(buffer)) == -1) {
                    return null;
                }
                randomAccessFile.write(buffer, 0, n);
                delivery.postProgress(this, contentLength, downloaded += n);
            } while (!this.isCanceled());
            delivery.postCanceled(this);
            return null;
        } finally {
            // A failure closing the input stream is only logged, so the file is still closed
            // afterwards.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage());
            }
            randomAccessFile.close();
        }
    }

    @Override
    public final int getRequestType() {
        return 1;
    }
}
