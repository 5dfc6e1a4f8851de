/*
 * Saves the content at a creative or icon URL into the app cache directory and returns the file,
 * or null on any failure. The file name comes from the URL, so a file already present that
 * AdUtils.isFileValid accepts is reused without a download. Otherwise the server client's stream
 * is copied to disk, and the file is kept only if the byte count matches the announced length.
 */
package app.ads.bidding;

import ads.model.AdStream;
import ads.model.Offer;
import app.ads.bidding.request.AdActionHandler;
import app.ads.log.Logger;
import app.ads.network.AdUtils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CreativeDownloader {
    @NonNull
    public final AdActionHandler store;

    public CreativeDownloader(@NonNull AdActionHandler store) {
        this.store = store;
    }

    @WorkerThread
    @Nullable
    public File downloadCreative(@NonNull Context context, @NonNull Offer offer, @NonNull String url) {

        boolean resultOk = false;
        final String path = url.replaceAll("[^a-zA-Z0-9.\\-]", "_");
        final File outputFile = new File(context.getCacheDir(), path);
        if (AdUtils.isFileValid(outputFile)) {
            resultOk = true;
        } else {
            final AdStream input = store.serverClient.downloadCreative(url);
            if (input == null) {
                Logger.log(Log.ERROR, "error downloading creative, url=" + url + ", offer=" + offer);
                return null;
            }

            Logger.log(Log.INFO, "starting creative download from url=" + url);

            long dataLen = input.length;
            // A zero or negative announced length is never written; the stream is closed and null
            // is returned.
            if (dataLen > 0) {
                FileOutputStream output = null;
                try {
                    long total = 0;
                    int length;
                    // The stream is copied in 8 KB chunks, and the running total is logged against
                    // the announced length.
                    byte[] data = new byte[8192];

                    output = new FileOutputStream(outputFile);
                    while ((length = input.stream.read(data)) != -1) {
                        output.write(data, 0, length);
                        total += length;
                        Logger.log(Log.DEBUG, "file download: " + total + " of " + dataLen);
                    }
                    output.flush();
                    // A stream that ends short of the announced length is a failed download.
                    resultOk = total == dataLen;
                } catch (IOException e) {
                    Logger.log(Log.ERROR, "error saving file, file=" + outputFile + ", size=" + dataLen);
                    e.printStackTrace();
                } finally {
                    // Both streams are closed on every exit from the copy, including after an
                    // IOException.
                    AdUtils.closeQuietly(input.stream);
                    AdUtils.closeQuietly(output);
                }

                // remove the partly written file
                if (!resultOk && outputFile.exists()) {
                    // Deleting the partial file keeps a truncated copy from sitting under the same
                    // name on the next request; a failed delete is only logged.
                    final boolean delete = outputFile.delete();

                    final String msg;
                    if (delete) {
                        msg = "file " + outputFile.getName() + " deleted successfully";
                    } else {
                        msg = "error deleting " + outputFile.getName();
                    }
                    Logger.log(Log.DEBUG, msg);
                }
            } else {
                AdUtils.closeQuietly(input.stream);
            }
        }

        if (resultOk) {
            return outputFile;
        } else {
            Logger.log(Log.ERROR, "error saving fetched creative, url=" + url + ", offer=" + offer);
        }

        return null;
    }
}
