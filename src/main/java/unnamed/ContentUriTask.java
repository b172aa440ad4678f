/*
 * Runs one of three background jobs, chosen by mode, with its inputs carried in code and the
 * untyped arg1 to arg3 fields. Mode 0 works on a content URI through MainActivity's
 * ContentResolver: code 2121 reads the file under a 25 MiB cap, 2122 writes the holder's pending
 * bytes, and any other code returns the display name and the bytes under a 20 MiB cap. In mode 0
 * the value or exception is posted to the holder's Handler inside a ResultRunnable. Mode 1 sends a
 * map, tagged with code as "generation", over the activity's channel as a "messagesPage" call. Any
 * other mode hands a broadcast intent to SmsEngine and then finishes the pending broadcast result.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import ir.jalleno.payamyar.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Semaphore;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.io.ByteStreamsKt;

public final class ContentUriTask implements Runnable {
    public final int mode;
    public final int code;
    /**
     * run casts arg1 to arg3 according to mode: 0 uses holder, URI and result sink; 1 uses
     * activity, map and semaphore; any other mode uses context, intent and pending broadcast
     * result.
     */
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;

    /**
     * Parameter order differs from field order: the second parameter goes to arg2, the fourth to
     * arg3, and mode comes last.
     */
    public ContentUriTask(Context aContext, Object argument2, int code, Object argument3, int mode) {
        this.mode = mode;
        arg1 = aContext;
        arg2 = argument2;
        this.code = code;
        arg3 = argument3;
    }

    /**
     * Shortcut that fixes mode 0, where code then picks the URI operation.
     */
    public ContentUriTask(int code, HandlerHolder argument1, Uri argument2, MethodChannel.Result argument3) {
        mode = 0;
        this.code = code;
        arg1 = argument1;
        arg2 = argument2;
        arg3 = argument3;
    }

    public final void run() {
        switch (mode) {
            case 0:
                HandlerHolder handlerholder = (HandlerHolder)arg1;
                Uri uri = (Uri)arg2;
                MethodChannel.Result result = (MethodChannel.Result)arg3;

                // All resolver work sits inside this try, so any Exception is posted to the
                // handler with selector 3 instead of escaping the thread.
                try {
                    Object object;
                    switch (code) {
                        case 2121:
                            // Read the whole file, rejecting anything above 25 MB
                            InputStream inputStream = ((MainActivity) handlerholder.activity).getContentResolver().openInputStream(uri);
                            // openInputStream may return null, and the result is then null rather
                            // than an error.
                            if (inputStream == null) {
                                object = null;
                            } else {
                                byte[] content;
                                try {
                                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                                    byte[] chunk = new byte[32768];
                                    long total = 0L;
                                    while (true) {
                                        int read = inputStream.read(chunk);
                                        if (read < 0) {
                                            break;
                                        }
                                        total += (long) read;
                                        // The running total is checked before the chunk is
                                        // buffered, so the buffer never grows past the cap;
                                        // 26,214,400 = 25 × 1024 × 1024, so a file of exactly that
                                        // size passes and one byte more throws.
                                        if (total > 26214400L) {
                                            throw new IllegalStateException("حجم فایل بیش از حد مجاز است.");
                                        }
                                        buffer.write(chunk, 0, read);
                                    }
                                    content = buffer.toByteArray();
                                } catch (Throwable t) {
                                    // On failure the stream and the error go to
                                    // CommonUtils.closeFinally and the error is rethrown; on
                                    // success the stream is closed directly.
                                    CommonUtils.closeFinally(inputStream, t);
                                    throw t;
                                }
                                inputStream.close();
                                object = HandlerHolder.toResult(content);
                            }
                            break;
                        case 2122:
                            // Write the pending bytes, truncating the target
                            byte[] payload;
                            byte[] bytes = (byte[])handlerholder.pendingBytes;
                            // With no pending bytes an empty array is written, which with "wt"
                            // leaves the target at zero length.
                            if (bytes == null) {
                                payload = new byte[0];
                            } else {
                                payload = bytes;
                            }

                            // "wt" opens for writing with truncation, so shorter content leaves no
                            // old trailing bytes.
                            OutputStream outputStream = ((MainActivity) handlerholder.activity).getContentResolver().openOutputStream(uri, "wt");
                            if (outputStream != null) {
                                try {
                                    outputStream.write(payload);
                                } catch (Throwable t) {
                                    CommonUtils.closeFinally(outputStream, t);
                                    throw t;
                                }
                                outputStream.close();
                            }
                            // TRUE is returned even when openOutputStream gives null and nothing
                            // is written.
                            object = Boolean.TRUE;
                            break;
                        default:
                            // Only the _display_name column is requested; a missing row or a null
                            // value leaves the name as an empty string.
                            Cursor query = ((MainActivity) handlerholder.activity).getContentResolver().query(uri, new String[]{"_display_name"}, null, null, null);
                            String last = "";
                            if (query != null) {
                                try {
                                    if (query.moveToFirst()) {
                                        String title = query.getString(0);
                                        if (title != null) {
                                            last = title;
                                        }
                                    }
                                } catch (Throwable t) {
                                    CommonUtils.closeFinally(query, t);
                                    throw t;
                                }
                                query.close();
                            }

                            InputStream openInputStream = ((MainActivity) handlerholder.activity).getContentResolver().openInputStream(uri);
                            byte[] data;
                            if (openInputStream == null) {
                                data = new byte[0];
                            } else {
                                byte[] fileBytes;
                                try {
                                    // Unlike code 2121, the whole stream is read before the size
                                    // is checked.
                                    fileBytes = ByteStreamsKt.readBytes(openInputStream);
                                } catch (Throwable t) {
                                    CommonUtils.closeFinally(openInputStream, t);
                                    throw t;
                                }
                                openInputStream.close();
                                data = fileBytes;
                            }

                            // 20,971,520 = 20 × 1024 × 1024; a null stream gives an empty array,
                            // which passes.
                            if (data.length > 20971520) {
                                throw new IllegalStateException("حجم فایل بیش از ۲۰ مگابایت است.");
                            }

                            // The result is a map with keys "name" and "bytes".
                            object = MapsKt.mapOf(new Pair("name", last), new Pair("bytes", data));
                    }

                    handlerholder.handler.post(new ResultRunnable(result, 2, (Serializable)object));
                } catch (Exception exception) {
                    handlerholder.handler.post(new ResultRunnable(result, 3, exception));
                } finally {
                    // pendingBytes is cleared after every mode-0 run, success or failure, so a
                    // later 2122 task that finds nothing set writes an empty file.
                    handlerholder.pendingBytes = null;
                }

                return;
            case 1:
                MainActivity mainactivity = (MainActivity)arg1;
                Map map = (Map)arg2;
                Semaphore semaphore = (Semaphore)arg3;

                MethodChannel channel = mainactivity.channel;
                // channel must be set before mode 1 runs; otherwise an uninitialized-property
                // error is thrown.
                if (channel == null) {
                    CommonUtils.throwUninitializedProperty("channel");
                    throw null;
                }

                Integer generation = Integer.valueOf(code);

                Map arguments;
                // An empty map becomes an immutable single-entry map; a non-empty one is copied
                // into a LinkedHashMap, leaving the caller's map untouched and overwriting any
                // existing "generation" key, so {"page":3} with code 7 becomes
                // {"page":3,"generation":7}.
                if (map.isEmpty()) {
                    arguments = Collections.singletonMap("generation", generation);
                } else {
                    arguments = new LinkedHashMap(map);
                    arguments.put("generation", generation);
                }

                // The semaphore is handed to the reply callback and is not released here.
                channel.invokeMethod("messagesPage", arguments, new ReleasingCallback(semaphore));
                return;
            default:
                Context context = (Context)arg1;
                Intent intent = (Intent)arg2;
                BroadcastReceiver.PendingResult pendingResult = (BroadcastReceiver.PendingResult)arg3;

                try {
                    // code is passed to the engine unchanged, and any Exception the engine throws
                    // is dropped.
                    SmsEngine.INSTANCE.onSmsStatusIntent(context, intent, code);
                } catch (Exception ignore) {
                } finally {
                    // Because finish sits in finally, the pending broadcast result is finished on
                    // every path, including when the engine throws.
                    pendingResult.finish();
                }
        }
    }
}
