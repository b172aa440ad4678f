/*
 * Downloads, checks and installs an app update. downloadUpdate accepts a URL only when
 * isAllowedUrl passes, and a hash only when it is 64 hex characters. It resumes a partial file
 * kept in the cache with Range requests over up to three attempts and caps the size. It then
 * checks the SHA-256 of the whole file and yields an installable package, either the download
 * itself or the single entry extracted from a bundle. verifyUpdatePackage compares a package with
 * the installed app by package name, version code and the SHA-256 of the first signing
 * certificate, and installApk passes the file to the system installer through a FileProvider URI.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.SequencesKt;

public abstract class AppUpdater {
    public static final AtomicBoolean updateRunning = new AtomicBoolean(false);

    /**
     * Accepts only https, one of two fixed host names, no explicit port or port 443, and no
     * user-info part. getPort returns -1 when the URL names no port. The check runs before
     * connecting and again on the URL the connection ends at after redirects.
     */
    public static boolean isAllowedUrl(URL url) {
        return Intrinsics.areEqual(url.getProtocol(), "https") && (Intrinsics.areEqual(url.getHost(), "updates.example") || Intrinsics.areEqual(url.getHost(), "www.updates.example")) && (url.getPort() == -1 || url.getPort() == 443) && url.getUserInfo() == null;
    }

    /**
     * Returns the package file, or null after reporting through Notifier. Network failures that
     * outlast the retries, size mismatches and unsafe redirects surface as exceptions instead.
     */
    public static File downloadUpdate(Activity activity, String downloadUrl, String expectedSha256, long expectedSize, ProgressListener progress) throws IOException, InterruptedException, NoSuchAlgorithmException {
        // A value of zero or less means the size is unknown. Every check on it below is skipped in
        // that case.
        long expectedLength = expectedSize;
        URL safeUrl = new URL(downloadUrl);
        if (isAllowedUrl(safeUrl)) {
            // matches() must consume the whole string, so a hash with extra characters or fewer
            // than 64 digits is rejected.
            Pattern patternCheckSHA256Validation = Pattern.compile("[a-fA-F0-9]{64}");
            Matcher matcherSHAValidation = patternCheckSHA256Validation.matcher(expectedSha256);
            if (matcherSHAValidation.matches()) {
                // Lower-casing keeps the partial file's name and the later comparison independent
                // of how the caller wrote the hash.
                String expected = expectedSha256.toLowerCase(Locale.ROOT);
                // 140 × 1024 × 1024 = 146,800,640 bytes. The product still fits in an int before
                // widening.
                long MAX_UPDATE_SIZE_BYTES = 140 * 1024 * 1024;
                File updatesDir = new File(activity.getCacheDir(), "updates");
                updatesDir.mkdirs();
                // The partial file is named after the expected hash. Only a download of the same
                // release can resume it, and the loop below deletes any file with a different
                // name.
                File part = new File(updatesDir, expected + ".part");
                File[] arrayOfFile = updatesDir.listFiles();
                // Only the partial file of the current release is kept in the cache
                if (arrayOfFile != null) {
                    // This also removes an update file extracted by an earlier call, so each run
                    // starts with at most the resumable partial file.
                    for (File fileIteration:arrayOfFile) { if (!Intrinsics.areEqual(fileIteration.getName(), part.getName())) {fileIteration.delete();}}
                }
                HttpURLConnection connection = null;
                IOException lastError = null;
                int MAX_DOWNLOAD_ATTEMPTS = 3;
                int attempt = 0;
                // The loop is left only by the break after a complete download, or by an
                // exception.
                while (true) {
                    attempt++;
                    // The bytes already on disk decide where the download resumes, for example
                    // 1,000,000 bytes gives the header "bytes=1000000-".
                    long offset = part.exists() ? part.length() : 0L;
                    connection = null;
                    try {
                        connection = (HttpURLConnection) new URL(downloadUrl).openConnection();
                        connection.setConnectTimeout(15000);
                        connection.setReadTimeout(30000);
                        connection.setInstanceFollowRedirects(true);
                        connection.setUseCaches(false);
                        // Asking for no content encoding keeps the byte counts and Range offsets
                        // in raw file bytes, which resuming depends on.
                        connection.setRequestProperty("Accept-Encoding", "identity");
                        if (offset > 0L) {connection.setRequestProperty("Range", "bytes=" + offset + "-");}
                        int responseCode = connection.getResponseCode();
                        // After getResponseCode the connection has followed any redirects, so
                        // getURL gives the final address to check again.
                        URL finalUrl = connection.getURL();
                        if (!isAllowedUrl(finalUrl)) {throw new IllegalStateException("\u0641\u0627\u06cc\u0644 \u0628\u0647\u200c\u0631\u0648\u0632\u0631\u0633\u0627\u0646\u06cc \u0627\u0632 \u0646\u0634\u0627\u0646\u06cc \u063a\u06cc\u0631\u0645\u062c\u0627\u0632 \u0647\u062f\u0627\u06cc\u062a \u0634\u062f\u0647 \u0627\u0633\u062a.");}
                        // The stored partial file no longer fits the server's copy: start over
                        if (responseCode == 416 && offset > 0L) {
                            part.delete();
                            connection.disconnect();
                            // The loop restarts with no delay and no limit check. Attempt still
                            // grows, so the reset counts when a later failure is compared with the
                            // limit.
                            continue;
                        }
                        if (responseCode != 200 && responseCode != 206) {throw new IllegalStateException("\u062f\u0631\u06cc\u0627\u0641\u062a \u0641\u0627\u06cc\u0644 \u0627\u0646\u062c\u0627\u0645 \u0646\u0634\u062f (\u06a9\u062f " + responseCode + ").");}
                        // Only a 206 answer to a Range request continues the partial file
                        boolean partial = responseCode == 206 && offset > 0L;
                        // A 200 response carries the whole file from byte zero, so stale partial
                        // data must not be kept in front of it.
                        if (!partial && part.exists()) {part.delete();}
                        long base = partial ? offset : 0L;
                        // With a known Content-Length the total is the resume offset plus that
                        // length, for example 1,000,000 + 500,000 = 1,500,000. Without one it
                        // falls back to the expected size, and -1 means unknown.
                        long total = connection.getContentLengthLong() > 0L ? base + connection.getContentLengthLong() : expectedLength > 0L ? expectedLength : -1L;
                        if (total > MAX_UPDATE_SIZE_BYTES) {throw new IllegalStateException("\u062d\u062c\u0645 \u0641\u0627\u06cc\u0644 \u0628\u0647\u200c\u0631\u0648\u0632\u0631\u0633\u0627\u0646\u06cc \u0628\u06cc\u0634 \u0627\u0632 \u062d\u062f \u0645\u062c\u0627\u0632 \u0627\u0633\u062a.");}
                        // Checked only when both sizes are known, so a server that sends no length
                        // passes here.
                        if (expectedLength > 0L && total > 0L && total != expectedLength) {throw new IllegalStateException("\u062d\u062c\u0645 \u0641\u0627\u06cc\u0644 \u0628\u0627 \u0627\u0637\u0644\u0627\u0639\u0627\u062a \u0627\u0646\u062a\u0634\u0627\u0631 \u06cc\u06a9\u0633\u0627\u0646 \u0646\u06cc\u0633\u062a.");}
                        long downloaded = base;
                        InputStream input = connection.getInputStream();
                        try {
                            RandomAccessFile output = new RandomAccessFile(part, "rw");
                            try {
                                // Truncating to the resume offset and seeking there makes new
                                // bytes follow the kept ones exactly, with no leftover tail.
                                output.setLength(base);
                                output.seek(base);
                                byte[] buffer = new byte[65536];
                                // -2 is outside the range percent can take (-1 to 100), so the
                                // first chunk always reports progress.
                                int lastPercent = -2;
                                while (true) {
                                    int read = input.read(buffer);
                                    if (read < 0) {
                                        break;
                                    }
                                    output.write(buffer, 0, read);
                                    downloaded += (long) read;
                                    // The cap is checked while streaming because the declared
                                    // length may be missing or wrong.
                                    if (downloaded > MAX_UPDATE_SIZE_BYTES) {
                                        throw new IllegalStateException("\u062d\u062c\u0645 \u0641\u0627\u06cc\u0644 \u0628\u0647\u200c\u0631\u0648\u0632\u0631\u0633\u0627\u0646\u06cc \u0628\u06cc\u0634 \u0627\u0632 \u062d\u062f \u0645\u062c\u0627\u0632 \u0627\u0633\u062a.");
                                    }
                                    // For example 750,000 of 1,500,000 bytes gives 50. An unknown
                                    // total reports -1 on every chunk.
                                    int percent = total <= 0 ? -1 : Checks.clampInt((int) ((100 * downloaded) / total), 0, 100);
                                    // Progress is reported only when the value changes, so at most
                                    // about a hundred calls are made, not one per buffer.
                                    if (percent != lastPercent) {
                                        progress.onProgress(percent, downloaded, total);
                                        lastPercent = percent;
                                    }
                                }
                            } catch (Throwable e) {
                                CommonUtils.closeFinally(output, e);
                                throw e;
                            }
                            output.close();
                        } catch (Throwable e) {
                            CommonUtils.closeFinally(input, e);
                            throw e;
                        }
                        input.close();
                        // An IllegalStateException is not an IOException, so this skips the
                        // retries and goes to the rethrow below. The partial file stays on disk
                        // for a later call.
                        if (total > 0 && part.length() != total) {
                            throw new IllegalStateException("\u062f\u0631\u06cc\u0627\u0641\u062a \u0641\u0627\u06cc\u0644 \u06a9\u0627\u0645\u0644 \u0646\u0634\u062f\u061b \u062f\u0648\u0628\u0627\u0631\u0647 \u062a\u0644\u0627\u0634 \u06a9\u0646\u06cc\u062f.");
                        }
                        break;
                    } catch (IOException error) {
                        // Only I/O failures reach the retry and back-off path below. Every other
                        // error disconnects and propagates at once.
                        lastError = error;
                    } catch (Throwable error) {
                        if (connection != null) {connection.disconnect();}
                        throw error;
                    }
                    // Network failure: wait a little longer after each attempt, then resume
                    try {
                        // The wait grows linearly: 1.5 s after the first failure and 3 s after the
                        // second. The third failure throws with the last I/O error as its cause,
                        // and the partial file is kept so a new call resumes.
                        if (attempt >= MAX_DOWNLOAD_ATTEMPTS) {throw new IllegalStateException("\u0627\u062a\u0635\u0627\u0644 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u0642\u0637\u0639 \u0634\u062f. \u00ab\u062a\u0644\u0627\u0634 \u062f\u0648\u0628\u0627\u0631\u0647\u00bb \u062f\u0627\u0646\u0644\u0648\u062f \u0631\u0627 \u0627\u0632 \u0647\u0645\u0627\u0646 \u0646\u0642\u0637\u0647 \u0627\u062f\u0627\u0645\u0647 \u0645\u06cc\u200c\u062f\u0647\u062f.", lastError);}
                        Thread.sleep(attempt * 1500L);
                    } finally {
                        if (connection != null) {connection.disconnect();}
                    }
                }
                // connection here is always the one from the successful attempt, since the break
                // leaves the loop before the finally-block disconnect.
                connection.disconnect();
                // The whole file is hashed, including bytes from earlier attempts, so a corrupt
                // resume is caught here.
                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                FileInputStream fileInput = new FileInputStream(part);
                BufferedInputStream hashStream = new BufferedInputStream(fileInput, 8192);
                try {
                    byte[] buffer = new byte[65536];
                    while (true) {
                        int read = hashStream.read(buffer);
                        if (read < 0) {
                            break;
                        }
                        digest.update(buffer, 0, read);
                    }
                } catch (Throwable e) {
                    CommonUtils.closeFinally(hashStream, e);
                    throw e;
                }
                hashStream.close();
                byte[] bytesHash = digest.digest();
                // On a mismatch the partial file is deleted, so the next call downloads from byte
                // zero instead of resuming bad data.
                if (toHexString(bytesHash).equalsIgnoreCase(expected)) {
                    File apk = new File(updatesDir, "PayamYar-update.apk");
                    // Removing any old package first means apk.exists() below is true only if this
                    // call extracted one.
                    apk.delete();
                    // A download that is not a zip archive makes this constructor throw, and that
                    // exception propagates to the caller.
                    ZipFile packageArchive = new ZipFile(part);
                    try {
                        // Without a manifest the download is a bundle that must hold exactly one installable file
                        if (packageArchive.getEntry("AndroidManifest.xml") == null) {
                            Enumeration<? extends ZipEntry> enumEntries = packageArchive.entries();
                            List payloadCandidates = ListUtils.toList(new FilterSequence(SequencesKt.asSequence(CollectionsKt.iterator(enumEntries)), new IndexedPredicate(1)));
                            if (payloadCandidates.size() != 1) {
                                throw new IllegalStateException("\u0628\u0633\u062a\u0647 \u0628\u0627\u06cc\u062f \u062f\u0642\u06cc\u0642\u0627\u064b \u06cc\u06a9 \u0641\u0627\u06cc\u0644 \u0646\u0635\u0628\u06cc \u062f\u0627\u0634\u062a\u0647 \u0628\u0627\u0634\u062f.");
                            }
                            InputStream payload = packageArchive.getInputStream((ZipEntry) ListUtils.single(payloadCandidates));
                            try {
                                FileOutputStream output = new FileOutputStream(apk);
                                try {
                                    long extractedBytes = 0L;
                                    byte[] buffer = new byte[65536];
                                    while (true) {
                                        int read = payload.read(buffer);
                                        if (read < 0) {
                                            break;
                                        }
                                        // Extracted bytes are counted before writing, so a highly
                                        // compressed entry cannot write more than the cap to disk.
                                        extractedBytes += (long) read;
                                        if (extractedBytes > MAX_UPDATE_SIZE_BYTES) {
                                            throw new IllegalStateException("\u062d\u062c\u0645 \u0641\u0627\u06cc\u0644 \u0646\u0635\u0628\u06cc \u0627\u0632 \u062d\u062f \u0645\u062c\u0627\u0632 \u0628\u06cc\u0634\u062a\u0631 \u0627\u0633\u062a.");
                                        }
                                        output.write(buffer, 0, read);
                                    }
                                } catch (Throwable errorFileWrite) {
                                    CommonUtils.closeFinally(output, errorFileWrite);
                                    throw errorFileWrite;
                                }
                                output.close();
                            } catch (Throwable errorInput) {
                                CommonUtils.closeFinally(payload, errorInput);
                                throw errorInput;
                            }
                            payload.close();
                        }
                    } catch (Throwable errorClose) {
                        CommonUtils.closeFinally(packageArchive, errorClose);
                        throw errorClose;
                    }
                    packageArchive.close();
                    // If a bundle was extracted, the downloaded archive is no longer needed.
                    // Otherwise the download is itself the package and is renamed in place. A
                    // failed rename leaves the partial file and returns null.
                    if (apk.exists()) {
                        part.delete();
                    } else if (!part.renameTo(apk)) {
                        Notifier.reportError("\u0630\u062e\u06cc\u0631\u0647 \u0641\u0627\u06cc\u0644 \u0646\u0635\u0628\u06cc \u0645\u0645\u06a9\u0646 \u0646\u0634\u062f.");
                        return null;
                    }
                    return apk;
                } else {
                    part.delete();
                    Notifier.reportError("\u0641\u0627\u06cc\u0644 \u062f\u0631\u06cc\u0627\u0641\u062a\u200c\u0634\u062f\u0647 \u0633\u0627\u0644\u0645 \u0646\u06cc\u0633\u062a (\u0627\u062b\u0631 \u0627\u0646\u06af\u0634\u062a SHA-256 \u062a\u0637\u0628\u06cc\u0642 \u0646\u06a9\u0631\u062f). \u062f\u0648\u0628\u0627\u0631\u0647 \u062a\u0644\u0627\u0634 \u06a9\u0646\u06cc\u062f.");
                    return null;
                }
            } else {
                Notifier.reportInvalid("\u0627\u062b\u0631 \u0627\u0646\u06af\u0634\u062a \u0641\u0627\u06cc\u0644 \u0627\u0646\u062a\u0634\u0627\u0631 \u0646\u0627\u0645\u0639\u062a\u0628\u0631 \u0627\u0633\u062a.");
                return null;
            }
        } else {
            Notifier.reportInvalid("\u0646\u0634\u0627\u0646\u06cc \u0628\u0647\u200c\u0631\u0648\u0632\u0631\u0633\u0627\u0646\u06cc \u0645\u0639\u062a\u0628\u0631 \u0646\u06cc\u0633\u062a.");
            return null;
        }
    }

    /**
     * Used both for the download digest and for certificate fingerprints in verifyUpdatePackage.
     */
    public static String toHexString(byte[] bytes) throws IOException {
        return HexEncoder.joinBytes(bytes, "", new IndexedPredicate(0), 30);
    }

    public static void installApk(Activity activity, File apk) {
        // The authority is the app's package name plus ".updates". getUriForFile throws
        // IllegalArgumentException when no provider with that authority covers the file's
        // directory.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".updates", apk);
        activity.startActivity(new Intent("android.intent.action.VIEW").setDataAndType(uri, "application/vnd.android.package-archive").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }

    public static void openUnknownSourcesSettings(Activity activity) {
        // The per-app unknown-sources screen exists only from API 26, so on older versions this
        // method does nothing.
        if (Build.VERSION.SDK_INT >= 26) {
            activity.startActivity(new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES", Uri.parse("package:" + activity.getPackageName())));
        }
    }

    /**
     * Returns the raw encoded certificates of a package, or an empty list when the package or its
     * signing data is missing.
     */
    public static List getSignatureBytes(PackageInfo pkg) {
        if (pkg != null) {
            if (Build.VERSION.SDK_INT >= 28) {
                SigningInfo signingInfo = pkg.signingInfo;
                if (signingInfo != null) {
                    // With several signers the current signer set is used. Otherwise the signing
                    // certificate history is used.
                    Signature[] sigs = signingInfo.hasMultipleSigners() ? signingInfo.getApkContentsSigners() : signingInfo.getSigningCertificateHistory();
                    ArrayList arrayList = null;
                    if (sigs != null) {
                        arrayList = new ArrayList(sigs.length);
                        for (Signature sig:sigs) { arrayList.add(sig.toByteArray()); }
                    }
                    if (arrayList != null) {
                        return arrayList;
                    }
                }
            } else {
                Signature[] sigs = pkg.signatures;
                ArrayList arrayList = null;
                if (sigs != null) {
                    arrayList = new ArrayList(sigs.length);
                    for (Signature sig:sigs) { arrayList.add(sig.toByteArray()); }
                }
                if (arrayList != null) {return arrayList;}
            }
            // Reached when signingInfo or its certificate array is null.
            return CollectionsKt.emptyList();
        }
        return CollectionsKt.emptyList();
    }

    // Verifies the update package identity, version and signing certificate before installation.
    public static void verifyUpdatePackage(Activity activity, File apk) throws PackageManager.NameNotFoundException, IOException, NoSuchAlgorithmException {
        PackageManager packageManager = activity.getPackageManager();
        // The flag follows the API level so that getSignatureBytes finds the matching field
        // filled: signingInfo on 28+, signatures below.
        int signingFlag = Build.VERSION.SDK_INT >= 28 ? PackageManager.GET_SIGNING_CERTIFICATES : PackageManager.GET_SIGNATURES;
        PackageInfo installed = packageManager.getPackageInfo(activity.getPackageName(), signingFlag);
        // getPackageArchiveInfo returns null when the file cannot be parsed as a package. The
        // first branch below reports that case.
        PackageInfo candidate = packageManager.getPackageArchiveInfo(apk.getAbsolutePath(), signingFlag);
        if (candidate == null) {
            Notifier.reportError("\u0641\u0627\u06cc\u0644 \u062f\u0627\u0646\u0644\u0648\u062f\u0634\u062f\u0647 \u0628\u0633\u062a\u0647 \u0646\u0635\u0628 \u0627\u0646\u062f\u0631\u0648\u06cc\u062f \u0645\u0639\u062a\u0628\u0631\u06cc \u0646\u06cc\u0633\u062a.");
        } else if (!Intrinsics.areEqual(candidate.packageName, activity.getPackageName())) {
            Notifier.reportError("\u0634\u0646\u0627\u0633\u0647 \u0628\u0631\u0646\u0627\u0645\u0647 \u0628\u0627 \u067e\u06cc\u0627\u0645\u200c\u06cc\u0627\u0631 \u0646\u0635\u0628\u200c\u0634\u062f\u0647 \u0645\u062a\u0641\u0627\u0648\u062a \u0627\u0633\u062a. \u0646\u0635\u0628 \u0645\u062a\u0648\u0642\u0641 \u0634\u062f.");
        } else {
            long installedVC;
            long candidateVC;
            if (Build.VERSION.SDK_INT >= 28) {installedVC = installed.getLongVersionCode();} else {installedVC = (long) installed.versionCode;}
            if (Build.VERSION.SDK_INT >= 28) {candidateVC = candidate.getLongVersionCode();}else {candidateVC = (long) candidate.versionCode;}
            // The candidate must be strictly newer: an equal version code is rejected as well.
            if (candidateVC <= installedVC) {Notifier.reportError("\u0627\u06cc\u0646 \u0628\u0633\u062a\u0647 \u0627\u0632 \u0646\u0633\u062e\u0647 \u0646\u0635\u0628\u200c\u0634\u062f\u0647 \u062c\u062f\u06cc\u062f\u062a\u0631 \u0646\u06cc\u0633\u062a\u061b \u0646\u0635\u0628 \u0645\u062a\u0648\u0642\u0641 \u0634\u062f.");} else {
                // Only the first certificate returned by getSignatureBytes is fingerprinted. A
                // package with no certificate gets a null fingerprint.
                byte[] candidateCert = (byte[]) ListUtils.firstOrNull(getSignatureBytes(candidate));
                String candidateFingerprint = candidateCert != null ? toHexString(MessageDigest.getInstance("SHA-256").digest(candidateCert)) : null;
                byte[] installedCert = (byte[]) ListUtils.firstOrNull(getSignatureBytes(installed));
                String installedFingerprint = installedCert != null ? toHexString(MessageDigest.getInstance("SHA-256").digest(installedCert)) : null;
                // Both the candidate and the installed app must match the same fixed fingerprint,
                // and a null fingerprint never matches. Each failed check reports one error and
                // skips the checks after it.
                if (!Intrinsics.areEqual(candidateFingerprint, "A82C3ACB328F3D6DE57D60297F8E2DCBD7384AAAE5172B5FBEEC38B3E31BBE0F")
                ) { Notifier.reportError("\u0641\u0627\u06cc\u0644 \u062f\u0631\u06cc\u0627\u0641\u062a\u200c\u0634\u062f\u0647 \u0627\u0645\u0636\u0627\u06cc \u0631\u0633\u0645\u06cc \u067e\u06cc\u0627\u0645\u200c\u06cc\u0627\u0631 \u0631\u0627 \u0646\u062f\u0627\u0631\u062f. \u0646\u0635\u0628 \u0645\u062a\u0648\u0642\u0641 \u0634\u062f."); }
                else if (! Intrinsics.areEqual(installedFingerprint, "A82C3ACB328F3D6DE57D60297F8E2DCBD7384AAAE5172B5FBEEC38B3E31BBE0F")
                ) {Notifier.reportError("\u0627\u06cc\u0646 \u067e\u06cc\u0627\u0645\u200c\u06cc\u0627\u0631 \u06cc\u06a9 \u0646\u0633\u062e\u0647 \u0622\u0632\u0645\u0627\u06cc\u0634\u06cc \u0628\u0627 \u0627\u0645\u0636\u0627\u06cc \u0642\u062f\u06cc\u0645\u06cc \u0627\u0633\u062a \u0648 \u0646\u0645\u06cc\u200c\u062a\u0648\u0627\u0646\u062f \u0628\u062f\u0648\u0646 \u062d\u0630\u0641 \u0628\u0647 \u0646\u0633\u062e\u0647 \u0631\u0633\u0645\u06cc \u0627\u0631\u062a\u0642\u0627 \u06cc\u0627\u0628\u062f. \u0627\u0628\u062a\u062f\u0627 \u0627\u0632 \u0645\u062e\u0627\u0637\u0628\u0627\u0646 \u0648 \u067e\u06cc\u0634\u200c\u0646\u0648\u06cc\u0633\u200c\u0647\u0627 \u067e\u0634\u062a\u06cc\u0628\u0627\u0646 \u0628\u06af\u06cc\u0631\u06cc\u062f\u060c \u0633\u067e\u0633 \u0646\u0633\u062e\u0647 \u0631\u0633\u0645\u06cc \u0631\u0627 \u0627\u0632 updates.example/payamyar \u0646\u0635\u0628 \u06a9\u0646\u06cc\u062f.");}
            }
        }
    }
}
