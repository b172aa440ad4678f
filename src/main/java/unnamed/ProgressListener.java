/*
 * Receives progress as a percentage together with the downloaded and total amounts.
 */
package unnamed;

public interface ProgressListener {
    void onProgress(int percent, long downloaded, long total);
}
