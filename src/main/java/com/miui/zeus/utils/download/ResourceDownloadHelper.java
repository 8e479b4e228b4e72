/*
 * Starts downloads through the Android DownloadManager and reports how each one goes to a per-call
 * callback and to globally registered listeners. A request enqueues a download with a hidden
 * notification, records the URL-to-id mapping and registers a DownloadObserver on the downloads
 * content URI. Each content change schedules a status query on TaskExecutor.executor, and the
 * observer turns the queried row into start, progress, success or failure events. On success or
 * failure it clears the URL's pending entry and unregisters itself. The pending map and the
 * listener list are static, so they are shared by the single instance that getInstance creates.
 */
package com.miui.zeus.utils.download;

import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.miui.zeus.logging.Logger;
import com.miui.zeus.utils.TaskExecutor;
import com.miui.zeus.utils.resource.CallbackHelper;
import com.miui.zeus.utils.resource.DownloadCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ResourceDownloadHelper {
    private static final String TAG = "ResourceDownloadHelper";
    private static volatile ResourceDownloadHelper instance;

    /**
     * Maps a download URL to its DownloadManager id. An entry lives from enqueue until success,
     * failure or removal. While it exists, another request for the same URL returns true without
     * enqueuing again.
     */
    private static Map<String, Long> pendingDownloadIds = new ConcurrentHashMap<String, Long>();

    /**
     * Notification loops iterate this copy-on-write list without a lock, so listeners can be added
     * or removed while events are being delivered; add and remove also lock it so that the
     * contains check and the change happen together.
     */
    private static List<DownloadListener> listeners = new CopyOnWriteArrayList<DownloadListener>();
    /**
     * Keys are DownloadManager reason codes written as decimal strings. initErrorReasons fills it
     * in the constructor, and checkDownloadStatus reads it both for the paused log line and for
     * the failure reason passed to callbacks and listeners.
     */
    private static Map<String, String> errorReasons = new HashMap<String, String>();
    private DownloadManager downloadManager;
    /**
     * Used to register and unregister the observers on the content resolver.
     */
    private Context context;

    private ResourceDownloadHelper(Context context) {
        this.context = context;
        initErrorReasons();

        downloadManager = (DownloadManager) this.context
                .getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * Synchronized, so concurrent first calls build a single instance. Only the context of the
     * first call is kept; the contexts passed to later calls are ignored.
     */
    public synchronized static ResourceDownloadHelper getInstance(
            Context context) {
        if (instance == null) {
            instance = new ResourceDownloadHelper(context);
        }
        return instance;
    }

    /**
     * A listener that is already registered is not added a second time, so it gets each event
     * once.
     */
    public static void addListener(DownloadListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public static void removeListener(DownloadListener listener) {
        synchronized (listeners) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * Removing the entry lets a later request for the same URL enqueue a fresh download instead of
     * returning true early.
     */
    private void cleanKey(String key) {
        Logger.d(TAG, "clean the download of key:" + key);
        pendingDownloadIds.remove(key);
    }

    /**
     * Listeners are called in list order. An exception from one is logged and skipped so the rest
     * still get the event; the same pattern holds for the start, success and fail notifications.
     */
    private void onDownloadingProgress(String key, int progress) {
        Logger.d(TAG, String.format("onDownloadingProgress, key:%s, progress:%d", key, progress));
        for (DownloadListener listener : listeners) {
            try {
                listener.onDownloadProgress(key, progress);
            } catch (Exception e) {
                Logger.error(TAG);
            }
        }
    }

    private void onDownloadStart(String key) {
        Logger.d(TAG, String.format("onDownloadStart, key:%s", key));
        for (DownloadListener listener : listeners) {
            try {
                listener.onDownloadStart(key);
            } catch (Exception e) {
                Logger.error(TAG);
            }
        }
    }

    /**
     * The pending entry is cleared and the observer unregistered before any listener runs, so a
     * listener that requests the same URL again gets a new enqueue rather than the early true
     * return.
     */
    private void onDownloadSuccess(String key, ContentObserver observer) {
        cleanKey(key);
        context.getContentResolver().unregisterContentObserver(observer);
        Logger.d(TAG, String.format("onDownloadSuccess, key:%s", key));
        for (DownloadListener listener : listeners) {
            try {
                listener.onDownloadSuccess(key);
            } catch (Exception e) {
                Logger.error(TAG);
            }
        }
    }

    /**
     * Follows the same order as onDownloadSuccess. errorCode is the text from errorReasons or
     * "UNKNOWN ERROR", not the numeric reason.
     */
    private void onDownloadFail(String key, String errorCode, ContentObserver observer) {
        cleanKey(key);
        context.getContentResolver().unregisterContentObserver(observer);
        Logger.d(TAG, String.format("onDownloadFail, key:%s", key));
        for (DownloadListener listener : listeners) {
            try {
                listener.onDownloadFail(key, errorCode);
            } catch (Exception e) {
                Logger.error(TAG);
            }
        }
    }

    /**
     * Passes a null callback to the full overload.
     */
    public boolean tryDownloadBySystemDownloadManager(
            String appDownloadUrl, int allowedNetworkTypes,
            Uri destinationUri) {
        return tryDownloadBySystemDownloadManager(appDownloadUrl, allowedNetworkTypes, destinationUri, null);
    }

    /**
     * Returns true if the URL already has a pending download or was enqueued now. Returns false
     * after reporting "url_empty" for a null or empty URL, or the simple class name of any
     * exception raised while building, enqueuing or registering. It is synchronized, so the
     * pending check and the later put cannot interleave between callers. On the early true return,
     * this call's callback is never registered and gets no events; only the first caller's
     * callback and the listeners hear about that download.
     */
    public synchronized boolean tryDownloadBySystemDownloadManager(
            String appDownloadUrl, int allowedNetworkTypes,
            Uri destinationUri, DownloadCallback callback) {
        // Wrapped once; the same object gets the failure below or is handed to the observer.
        final DownloadCallback downloadCallback = CallbackHelper.wrap(callback);
        String errorCode;
        if (!TextUtils.isEmpty(appDownloadUrl)) {
            Logger.d(TAG, "tryDownloadBySystemDownloadManager,appDownloadUrl:" + appDownloadUrl);
            if (pendingDownloadIds.containsKey(appDownloadUrl)) {
                return true;
            }
            try {
                Uri uri = Uri.parse(appDownloadUrl);
                Request request = new Request(uri);
                // The title is the URL itself.
                request.setTitle(appDownloadUrl);
                request.setAllowedNetworkTypes(allowedNetworkTypes);
                request
                        .setNotificationVisibility(Request.VISIBILITY_HIDDEN);
                request.setDestinationUri(destinationUri);
                long downloadId = downloadManager.enqueue(request);
                // Stored only after enqueue returns, so an enqueue that throws leaves no pending
                // entry.
                pendingDownloadIds.put(appDownloadUrl, downloadId);
                // Registered with notifyForDescendants true on the whole app downloads tree, so
                // changes to any of this app's downloads trigger the observer; it then queries
                // only its own id.
                Uri downloadManagerContentUri = Uri.parse("content://downloads/my_downloads");
                DownloadObserver downloadObserver = new DownloadObserver(appDownloadUrl, downloadId, downloadCallback);
                context.getContentResolver().registerContentObserver(downloadManagerContentUri, true, downloadObserver);
                return true;
            } catch (Exception e) {
                Logger.error(TAG);
                e.printStackTrace();
                // For example, a URL whose scheme is not http or https makes the Request
                // constructor throw, giving "IllegalArgumentException".
                errorCode = e.getClass().getSimpleName();
            }
        } else {
            Logger.warn(TAG, "tryDownloadBySystemDownloadManager appDownloadUrl is empty, skip");
            errorCode = "url_empty";
        }
        // Reached only on the empty-URL and exception paths; every success path returned true
        // above.
        downloadCallback.onFailure(errorCode);
        return false;
    }

    /**
     * Codes 1 to 4 and the 100x codes share one table, so a paused reason and a failure reason are
     * turned into text the same way.
     */
    private void initErrorReasons() {
        errorReasons.put("1001", "File error");
        errorReasons.put("1002", "HTTP code error");
        errorReasons.put("1004", "HTTP data error");
        errorReasons.put("1005", "Too many redirections");
        errorReasons.put("1006", "Not enough storage space");
        errorReasons.put("1007", "Could not find device");
        errorReasons.put("1008", "Can not resume");
        errorReasons.put("1009", "File already exists");

        errorReasons.put("1", "Interrupted, try again");
        errorReasons.put("2", "Could not connect to the network");
        errorReasons.put("3", "Could not connect to Wi-Fi");
        errorReasons.put("4", "An unknown error occurred");
    }

    /**
     * One observer per enqueued download. It unregisters itself once it sees a successful or
     * failed status, or that the download's row is gone.
     */
    class DownloadObserver extends ContentObserver {
        /**
         * The download URL, passed to listeners as the event key.
         */
        private String key;
        private long downloadId;
        /**
         * Ensures onDownloadStart fires at most once per download.
         */
        private boolean startNotified;
        /**
         * Set on success, failure or a missing row; later checks then return at once.
         */
        private boolean finished;
        DownloadCallback callback;

        public DownloadObserver(String key, long downloadId) {
            this(key, downloadId, null);
        }

        public DownloadObserver(String key, long downloadId, DownloadCallback callback) {
            // With no Handler, onChange is delivered on a binder thread, which is why the work is
            // moved to the executor.
            super(null);
            this.key = key;
            this.downloadId = downloadId;
            this.callback = callback;
            Logger.d(TAG, String.format("DownloadObserver key:%s, downloadId:%d", key, downloadId));
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            Logger.d(TAG, "DownloadObserver " + downloadId + " Download " + uri + " updated");
            TaskExecutor.executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        checkDownloadStatus(callback);
                    } catch (Throwable e) {
                        Logger.error(TAG, "onChange exception", e);
                    }
                }
            });
        }

        /**
         * Reads this download's row and turns its status into callback and listener events.
         * Exceptions are logged and swallowed, and the cursor is always closed. Checks run one at a
         * time, and none runs once the download has ended.
         */
        final synchronized void checkDownloadStatus(DownloadCallback cb) {
            Cursor cursor = null;
            try {
                if (finished) {
                    return;
                }
                // Wrapped per check because the callback arrives as a parameter.
                DownloadCallback downloadCallback = CallbackHelper.wrap(cb);
                // 获取下载任务依据
                DownloadManager.Query query = new DownloadManager.Query();
                // Filtering by id restricts the cursor to this download's row, even though the
                // observer fires for every download.
                query.setFilterById(downloadId);
                cursor = downloadManager.query(query);
                if (cursor != null && cursor.moveToFirst()) {
                    // 获取下载任务相关信息
                    int reasonColumn = cursor
                            .getColumnIndex(DownloadManager.COLUMN_REASON);
                    int titleColumn = cursor
                            .getColumnIndex(DownloadManager.COLUMN_TITLE);
                    int totalSizeColumn = cursor
                            .getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                    int downloadedSizeColumn = cursor
                            .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                    // The reason code is turned into a string key; for example 1006 becomes "1006"
                    // and maps to "Not enough storage space".
                    String reason = String.valueOf(cursor.getInt(reasonColumn));
                    String title = cursor.getString(titleColumn);
                    long totalSize = cursor.getLong(totalSizeColumn);
                    long downloadedSize = cursor.getLong(downloadedSizeColumn);
                    // Example: 2,500,000 of 10,000,000 bytes gives 25.0, which the cast below
                    // truncates to 25. An unknown total size gives 0.
                    double downloadSizePercent = totalSize > 0 ? (double) downloadedSize * 100 / totalSize : 0;
                    int progress = (int) downloadSizePercent;
                    Logger.d(TAG, String
                            .format(
                                    "Downloading key:%s, downloadId:%d, progress:%d, totalSize:%d, downloadedSize:%d",
                                    key, downloadId, progress, totalSize,
                                    downloadedSize));
                    // Any code missing from the table, including one with no meaning for the
                    // current status, becomes "UNKNOWN ERROR".
                    String errorReason = errorReasons.get(reason);
                    if (!errorReasons.containsKey(reason)) {
                        errorReason = "UNKNOWN ERROR";
                    }
                    int status = cursor.getInt(cursor
                            .getColumnIndex(DownloadManager.COLUMN_STATUS));
                    switch (status) {
                        case DownloadManager.STATUS_PAUSED:
                            Logger.d(TAG, "Downloading STATUS_PAUSED, reason:"
                                    + errorReason);
                            break;

                        case DownloadManager.STATUS_PENDING:
                            Logger.d(TAG, "Downloading STATUS_PENDING");
                            break;

                        case DownloadManager.STATUS_RUNNING:
                            Logger.d(TAG, "Downloading STATUS_RUNNING");

                            // Start fires on the first running check with progress above zero.
                            // Progress events are sent on every running check, so listeners can
                            // get progress 0 before onDownloadStart.
                            if (!startNotified && progress > 0) {
                                onDownloadStart(key);
                                startNotified = true;
                            }
                            onDownloadingProgress(key, progress);
                            break;

                        case DownloadManager.STATUS_SUCCESSFUL:
                            // Set before the callbacks run, so a check already queued behind this
                            // one returns without reporting twice.
                            finished = true;
                            downloadCallback.onSuccess();
                            // Passing this lets the helper unregister this observer.
                            onDownloadSuccess(key, this);
                            break;

                        case DownloadManager.STATUS_FAILED:
                            Logger.warn(TAG, "Downloading STATUS_FAILED, reason:"
                                    + errorReason);
                            finished = true;
                            downloadCallback.onFailure(errorReason);
                            onDownloadFail(key, errorReason, this);
                            break;

                        // Other status values are only logged and end nothing.
                        default:
                            Logger.d(TAG, "download status " + status + ", "
                                    + progress + ", " + errorReason);
                            break;
                    }
                } else if (cursor != null) {
                    // The row is gone: the download was removed or cancelled.
                    finished = true;
                    downloadCallback.onFailure("UNKNOWN ERROR");
                    onDownloadFail(key, "UNKNOWN ERROR", this);
                }
            } catch (Exception e) {
                // finished is left as it was, so an exception during one check lets the next
                // content change retry.
                Logger.error(TAG);
            } finally {
                if (cursor != null) {
                    try {
                        cursor.close();
                    } catch (Exception e) {
                        //ignore
                    }
                }
            }
        }
    }
}
