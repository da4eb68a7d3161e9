/*
 * Stand-in for the AdvancedWebView library: a WebView that hands downloads to its listener,
 * opens a file picker for the page's file inputs and enqueues downloads with DownloadManager.
 */
package im.delight.android.webview;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.AttributeSet;
import android.webkit.PermissionRequest;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class AdvancedWebView extends WebView {

    public interface Listener {
        void onPageStarted(String url, Bitmap favicon);

        /**
         * The page has finished loading.
         */
        void onPageFinished(String url);

        void onPageError(int errorCode, String description, String failingUrl);

        void onDownloadRequested(String url, String suggestedFilename, String mimeType,
                                 long contentLength, String contentDisposition, String userAgent);

        /**
         * The page asked for an external page.
         */
        void onExternalPageRequest(String url);
    }

    /**
     * Pending upload callback for a single file.
     */
    public ValueCallback<Uri> mFileUploadCallbackFirst;
    /**
     * Pending upload callback for one or more files.
     */
    public ValueCallback<Uri[]> mFileUploadCallbackSecond;
    /**
     * Request code of the file picker started for the page.
     */
    public int mRequestCodeFilePicker = 51426;

    private Activity activity;
    private Listener listener;
    private boolean chromeClientWrapped;

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(Activity activity, Listener listener) {
        this.activity = activity;
        this.listener = listener;
        setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) -> {
            if (this.listener != null) {
                String filename = URLUtil.guessFileName(url, contentDisposition, mimeType);
                this.listener.onDownloadRequested(url, filename, mimeType, contentLength, contentDisposition, userAgent);
            }
        });
        if (!chromeClientWrapped) {
            setWebChromeClient(null);
        }
    }

    /**
     * Wraps the given client so that the page's file inputs open a picker.
     */
    @Override
    public void setWebChromeClient(WebChromeClient client) {
        chromeClientWrapped = true;
        super.setWebChromeClient(new FileChooserClient(client));
    }

    private class FileChooserClient extends WebChromeClient {
        private final WebChromeClient client;

        FileChooserClient(WebChromeClient client) {
            this.client = client;
        }

        @Override
        public void onPermissionRequest(PermissionRequest request) {
            if (client != null) {
                client.onPermissionRequest(request);
            } else {
                request.deny();
            }
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            if (activity == null) {
                return false;
            }
            if (mFileUploadCallbackSecond != null) {
                mFileUploadCallbackSecond.onReceiveValue(null);
            }
            mFileUploadCallbackSecond = filePathCallback;
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT)
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .setType("*/*");
            if (fileChooserParams != null && fileChooserParams.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE) {
                pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
            activity.startActivityForResult(Intent.createChooser(pick, null), mRequestCodeFilePicker);
            return true;
        }
    }

    public static boolean handleDownload(Context context, String url, String suggestedFilename) {
        try {
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            if (downloadManager == null) {
                return false;
            }
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url))
                    .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, suggestedFilename)
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            downloadManager.enqueue(request);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
