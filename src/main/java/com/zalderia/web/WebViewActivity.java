/*
 * Hosts a web page inside BaseWebActivity and adds image upload, long-press image saving, cookie
 * persistence, a push alias and a payment status check. When the page asks to upload a file, the
 * callback is stored in filePathCallback and starts a chain: camera permission, then storage
 * permission, then a chooser of camera apps and gallery. The result comes back in
 * onActivityResult, and each denial, refusal or settings detour answers the callback with null and
 * clears it. saveImageMode decides whether a storage grant opens the chooser or saves the
 * long-pressed image in imageUrl, which a background task either downloads or decodes from base64.
 * Permission results reach the annotated methods through the generated proxy.
 */
package com.zalderia.web;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import cn.jpush.android.api.JPushInterface;

import com.zalderia.R;
import com.zalderia.common.core.AppPrefs;
import com.zalderia.common.permission.PermissionDispatcher;
import com.zalderia.common.permission.annotation.PermissionsCustomRationale;
import com.zalderia.common.permission.annotation.PermissionsDenied;
import com.zalderia.common.permission.annotation.PermissionsGranted;
import com.zalderia.common.permission.annotation.PermissionsNonRationale;
import com.zalderia.common.pop.GetPhotoDialog;
import com.zalderia.common.pop.NoticeDialog;
import com.zalderia.common.util.AppUtils;
import com.zalderia.common.util.DialogUtils;
import com.zalderia.common.util.IntentUtils;
import com.zalderia.common.util.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class WebViewActivity extends BaseWebActivity implements GetPhotoDialog.OnPhotoSourceListener {
    /**
     * This static counter is shared by all instances. setJPushAlias raises it, and doSetAlias
     * passes the value the field holds when it runs as the alias sequence.
     */
    public static int aliasSequence = 1;
    /**
     * Holds the pending upload callback from the page. Each path that answers it also sets it to
     * null, so a later path finds nothing left to answer.
     */
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Holds the file the camera apps are told to write to. onActivityResult uses it as the upload
     * result when the returned intent carries no data.
     */
    private String imagePath;
    /**
     * Holds the long-pressed image source. It is either a URL, which is downloaded, or a data
     * string whose text after the first comma is decoded as base64.
     */
    private String imageUrl = "";
    /**
     * While this is true, a storage grant saves an image instead of opening the chooser. It also
     * turns storage denial and cancel handling into no-ops and changes the rationale wording.
     */
    private Boolean saveImageMode = false;
    /**
     * The bottom dialog opened by a long press on an image; the storage grant dismisses it in save
     * mode.
     */
    private GetPhotoDialog longClickDialog;
    private Context context;

    @Override
    protected void initBeforeView() {
        super.initBeforeView();
        // WebView requires this call before any WebView is created, which is why it sits in
        // initBeforeView; it makes the whole document drawable rather than only the visible part.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebView.enableSlowWholeDocumentDraw();
        }
        context = this;
        Bundle bundle = getIntent().getExtras();
        // Without launch extras, the URL and flags keep whatever the base class set.
        if (bundle == null) return;
        // Keeps the URL being replaced as previousUrl before reading the new one from the extras.
        previousUrl = currentUrl;
        currentUrl = bundle.getString("url");
        fromNotification = bundle.getBoolean("ntfy");
        ptrEnabled = bundle.getBoolean("isRefresh");
    }

    @Override
    protected void initView() {
        super.initView();
        // The loading dialog is shown only once the stored privacy agreement flag is true.
        if (AppPrefs.getBoolean("agree_privacy_protocol")) {
            DialogUtils.showLoading(this);
        }
    }

    @Override
    public void onClick(View v) {
        // BaseStateActivity.onClick drops double clicks; a second check here dropped the refresh
        // click whenever a millisecond passed between the two
        switch (v.getId()) {
            default:
                break;
        }
        super.onClick(v);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to a page whose URL contains order/doPay/ asks the page script to check the
        // payment status again.
        if ( !TextUtils.isEmpty(currentUrl) && currentUrl.contains("order/doPay/") ) {
            checkPayStatus();
        }
    }

    /**
     * Calls the page's startCheck function, using evaluateJavascript from KitKat on and a
     * javascript: URL before that. Any exception is printed and swallowed, so a failure here does
     * not interrupt onResume.
     */
    protected void checkPayStatus(){
        try {
            WebView wv = webView.getWebView();
            if (wv == null) return;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                wv.evaluateJavascript("startCheck();", null);
            } else {
                wv.loadUrl("javascript:startCheck();");
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // With no pending upload, the method returns before AppUtils.onActivityResult, so that
        // call runs only while an upload is pending.
        if (null == filePathCallback) return;
        // A cancelled or failed pick still answers the page, with null, so the upload request does
        // not stay open.
        if (resultCode != Activity.RESULT_OK) {
            if (null != filePathCallback) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
            return;
        }
        switch (requestCode) {
            // 129 is the request code that openFileChooser starts the chooser with. A gallery pick
            // returns its Uri as the intent data. A capture to EXTRA_OUTPUT may return no data, so
            // the file at imagePath is used instead.
            case 129:
                Uri result = null;
                if (intent != null && intent.getData() != null) {
                    result = intent.getData();
                }
                if (result == null) {
                    if (!TextUtils.isEmpty(imagePath)) {
                        result = Uri.fromFile(new File(imagePath));
                    }
                }

                if (null != filePathCallback) {
                    // If neither source gave a Uri, the page receives a one-element array holding
                    // null.
                    filePathCallback.onReceiveValue(new Uri[]{result});
                    filePathCallback = null;
                }
                break;
            default:
                break;
        }

        AppUtils.onActivityResult(this, requestCode, resultCode, intent);
    }

    @Override
    public void onTitleReceived(final String title) {
        if (isFinishing() || webView == null) return;
        if (TextUtils.isEmpty(title)) {
            return;
        }
    }

    @Override
    public boolean onShowFileChooser(ValueCallback<Uri[]> callback) {
        filePathCallback = callback;
        saveImageMode = false;
        requestCameraPermission();
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        //当加载到100时同步cookie
        if (100 == newProgress) {
            String url = view.getUrl();
            String cookie = CookieManager.getInstance().getCookie(url);
            if(!TextUtils.isEmpty(cookie)){
                syncCookie(url, cookie);
            }
        }
    }

    public void requestCameraPermission() {
        // The request codes passed here must match the proxy's switch cases, or the results never
        // reach the annotated methods.
        PermissionDispatcher.get(this)
                .requestPermissions("android.permission.CAMERA")
                .requestCodes(PermissionDispatcher.CAMERA)
                .requestPageType(PermissionDispatcher.PageType.MANAGER_PAGE)
                .request();
    }

    public void requestStoragePermission() {
        PermissionDispatcher.get(this)
                .requestPermissions("android.permission.WRITE_EXTERNAL_STORAGE")
                .requestCodes(PermissionDispatcher.WRITE_EXTERNAL_STORAGE)
                .requestPageType(PermissionDispatcher.PageType.MANAGER_PAGE)
                .request();
    }

    @PermissionsGranted(PermissionDispatcher.CAMERA)
    public void onCameraPermissionGranted() {
        // A camera grant moves on to the storage request, so the chooser opens only after both
        // permissions are granted.
        requestStoragePermission();
    }

    @PermissionsDenied(PermissionDispatcher.CAMERA)
    public void onCameraPermissionDenied() {
        // Refusing the camera ends the upload with a null result. The camera is requested only in
        // the upload flow.
        if (null != filePathCallback) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
    }

    @PermissionsGranted(PermissionDispatcher.WRITE_EXTERNAL_STORAGE)
    public void onStoragePermissionGranted() {
        // In upload mode the grant opens the chooser. In save mode a valid URL in imageUrl is
        // downloaded, anything else is decoded as base64, and the long-press dialog is closed.
        if (!saveImageMode ) {
            openFileChooser();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    boolean result = URLUtil.isValidUrl(imageUrl);
                    if (result) {
                        new DownloadImageTask().execute();
                    } else {
                        new SaveBase64ImageTask().execute();
                    }
                }
            });
            longClickDialog.dismiss();
        }
    }

    @PermissionsDenied(PermissionDispatcher.WRITE_EXTERNAL_STORAGE)
    public void onStoragePermissionDenied() {
        // In save mode no upload is pending, so a denial has nothing to answer.
        if (saveImageMode) return;
        if (null != filePathCallback) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
    }

    @Override
    public void onBackPressed() {
        // With no URL or no web view the activity closes at once. Otherwise Back steps through the
        // web history before closing.
        if (currentUrl == null || webView == null) {
            finish();
            return;
        }
        if ( webView.canGoBack()) {
            webView.goBack();
            return;
        }
        finish();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle extras = intent.getExtras();
        // A new intent reuses this activity and loads the URL from its extras, keeping the old URL
        // as previousUrl. Without extras or a web view, nothing changes.
        if (extras == null || webView == null) { return; }
        previousUrl = currentUrl;
        currentUrl = extras.getString("url");
        webView.loadUrl(currentUrl);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    public void cancelFileChooser() {
        // This cancel is shared by the storage dialogs. It does nothing in save mode because no
        // upload callback is waiting there.
        if (saveImageMode) return;
        if (null != filePathCallback) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
    }

    @PermissionsCustomRationale(PermissionDispatcher.CAMERA)
    public void showCameraRationale(final int requestCode) {
        // The dialog explains why the camera is needed. Confirm asks again through
        // requestOnRationale with the same request code, and refuse ends the upload with null.
        NoticeDialog dialog = new NoticeDialog(this);
        dialog.show();
        dialog.setTitleRes(R.string.permission_request_title);
        dialog.setMessage(getString(R.string.permission_request_desc_for_function, getString(R.string.permission_camera), getString(R.string.upload_photo)));
        dialog.setConfirmText(R.string.to_open);
        dialog.setCancelText(R.string.refuse);
        dialog.setConfirmListener(view -> requestCameraAfterRationale(dialog, requestCode, view));
        dialog.setCancelListener(view -> cancelCameraRationale(dialog, view));
    }

    private void requestCameraAfterRationale(NoticeDialog dialog, final int requestCode, View view) {
        dialog.dismiss();
        // requestOnRationale marks this as the repeat request made after the explanation.
        PermissionDispatcher.get(this)
                .requestOnRationale()
                .requestPermissions("android.permission.CAMERA")
                .requestCodes(requestCode)
                .request();
    }

    private void cancelCameraRationale(NoticeDialog dialog, View view) {
        dialog.dismiss();
        if (null != filePathCallback) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
    }

    @PermissionsNonRationale(PermissionDispatcher.CAMERA)
    public void showCameraSettingsRationale(final int requestCode, final Intent intent) {
        // This is the non-rationale case, where the dispatcher hands over a settings intent rather
        // than asking again. Confirm opens that intent, and both buttons end the upload with null.
        NoticeDialog dialog = new NoticeDialog(this);
        dialog.show();
        dialog.setTitleRes(R.string.permission_request_title);
        dialog.setMessage(getString(R.string.permission_request_desc_for_permission_setting, getString(R.string.permission_camera), getString(R.string.upload_photo)));
        dialog.setConfirmText(R.string.to_open);
        dialog.setConfirmListener(view -> openSettingsFromDialog(intent, dialog, view));
        dialog.setCancelListener(view -> cancelSettingsDialog(dialog, view));
    }

    private void openSettingsFromDialog(Intent intent, NoticeDialog dialog, View view) {
        // The upload is answered with null right after settings opens, because nothing here waits
        // for the user to come back from settings.
        IntentUtils.startActivitySafely(this, intent);
        dialog.dismiss();
        if (null != filePathCallback) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
    }

    private void cancelSettingsDialog(NoticeDialog dialog, View view) {
        dialog.dismiss();
        if (null != filePathCallback) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
    }

    @PermissionsCustomRationale(PermissionDispatcher.WRITE_EXTERNAL_STORAGE)
    public void showStorageRationale(final int requestCode) {
        NoticeDialog dialog = new NoticeDialog(this);
        dialog.show();
        dialog.setTitleRes(R.string.permission_request_title);
        // The message names saving or uploading depending on saveImageMode; the rest of the dialog
        // matches the camera version.
        if (saveImageMode) {
            dialog.setMessage(getString(R.string.permission_request_desc_for_function, getString(R.string.permission_write_storage), getString(R.string.saveImage)));
        } else {
            dialog.setMessage(getString(R.string.permission_request_desc_for_function, getString(R.string.permission_write_storage), getString(R.string.upload_photo)));
        }
        dialog.setConfirmText(R.string.to_open);
        dialog.setCancelText(R.string.refuse);
        dialog.setConfirmListener(view -> requestStorageAfterRationale(dialog, requestCode, view));
        dialog.setCancelListener(view -> dismissStorageRationale(dialog, view));
    }

    private void requestStorageAfterRationale(NoticeDialog dialog, final int requestCode, View view) {
        dialog.dismiss();
        // Asks for storage again with the original request code, so the proxy sends the result
        // back to the storage handlers.
        PermissionDispatcher.get(this)
                .requestOnRationale()
                .requestPermissions("android.permission.WRITE_EXTERNAL_STORAGE")
                .requestCodes(requestCode)
                .request();
    }

    private void dismissStorageRationale(NoticeDialog dialog, View view) {
        dialog.dismiss();
        // Unlike the camera cancel, this goes through cancelFileChooser, so it leaves nothing to
        // answer in save mode.
        cancelFileChooser();
    }

    @PermissionsNonRationale(PermissionDispatcher.WRITE_EXTERNAL_STORAGE)
    public void showStorageSettingsRationale(final int requestCode, final Intent intent) {
        NoticeDialog dialog = new NoticeDialog(this);
        dialog.show();
        dialog.setTitleRes(R.string.permission_request_title);
        // Same wording switch as showStorageRationale, but confirm opens the settings intent and
        // no refuse text is set.
        if (saveImageMode) {
            dialog.setMessage(getString(R.string.permission_request_desc_for_function, getString(R.string.permission_write_storage), getString(R.string.saveImage)));
        } else {
            dialog.setMessage(getString(R.string.permission_request_desc_for_function, getString(R.string.permission_write_storage), getString(R.string.upload_photo)));
        }
        dialog.setConfirmText(R.string.to_open);
        dialog.setConfirmListener(view -> openStorageSettings(intent, dialog, view));
        dialog.setCancelListener(view -> dismissStorageSettingsRationale(dialog, view));
    }

    private void openStorageSettings(Intent intent, NoticeDialog dialog, View view) {
        // Opening settings ends the upload right away through cancelFileChooser, which does
        // nothing in save mode.
        IntentUtils.startActivitySafely(this, intent);
        dialog.dismiss();
        cancelFileChooser();
    }

    private void dismissStorageSettingsRationale(NoticeDialog dialog, View view) {
        dialog.dismiss();
        cancelFileChooser();
    }

    @Override
    public void onPageStart() {
    }



    // jpush
    public void setJPushAlias(final Context context, final String alias) {
        // The counter is raised before posting to the UI thread. doSetAlias reads the static field
        // when it runs, not the value it had at call time.
        aliasSequence += 1;
        runOnUiThread(() -> doSetAlias(context, alias));
    }

    private static void doSetAlias(Context context, String alias) {
        JPushInterface.setAlias(context, aliasSequence, alias);
    }

    // long-click image save mode
    public void setLongClickSaveMode(Context context, final Boolean isSaveMode){
        // The work is posted to the UI thread because it replaces the WebView's long-press
        // listener.
        runOnUiThread(() -> applyLongClickSaveMode(isSaveMode));
    }

    private void applyLongClickSaveMode(final Boolean isSaveMode) {
        // Without mounted external storage, this only shows a toast and leaves the current mode
        // and listener in place.
        if (!StorageUtils.isExternalStorageMounted()) {
            showToast(getString(R.string.sd_card_no_exist));
            return;
        }
        if (isSaveMode) {
            saveImageMode = true;
            // On an image, a long press stores its source and opens the bottom dialog.
            // UNKNOWN_TYPE, or a dialog with no window, returns false and lets the press through.
            // Other hit types are consumed without action.
            webView.getWebView().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    WebView webView = (WebView) v;
                    WebView.HitTestResult result = webView.getHitTestResult();
                    if (null == result) return false;
                    int type = result.getType();
                    if ( type == WebView.HitTestResult.UNKNOWN_TYPE ) return false;
                    if (type == WebView.HitTestResult.IMAGE_TYPE) {
                        imageUrl = result.getExtra();
                        longClickDialog = new GetPhotoDialog(context, WebViewActivity.this);
                        Window window = longClickDialog.getWindow();
                        if (null == window) return false;
                        window.setGravity(Gravity.BOTTOM);
                        longClickDialog.show();
                    }
                    return true;
                }
            });
        } else {
            saveImageMode = false;
            // Leaving save mode installs a listener that returns false, so the WebView's default
            // long-press handling runs.
            webView.getWebView().setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return false;
                }
            });
        }
    }

    @Override
    public void onSourceSelected(int which) {
        switch(which) {
            // The take_photo_tv choice saves the long-pressed image: it turns on save mode and
            // asks for storage, and the grant handler starts the save.
            case R.id.take_photo_tv:
                saveImageMode = true;
                PermissionDispatcher.get(this)
                        .requestPermissions("android.permission.WRITE_EXTERNAL_STORAGE")
                        .requestCodes(PermissionDispatcher.WRITE_EXTERNAL_STORAGE)
                        .requestPageType(PermissionDispatcher.PageType.MANAGER_PAGE)
                        .request();
                break;
            default:
                PermissionDispatcher.get(this)
                        .requestPermissions((String) null)
                        .requestCodes((Integer) null)
                        .requestPageType(PermissionDispatcher.PageType.MANAGER_PAGE)
                        .request();
                break;
        }
    }

    public static void syncCookie(String url, String cookie) {
        // Sets the cookie and then persists it. Before Lollipop this uses CookieSyncManager.sync;
        // from Lollipop on it uses CookieManager.flush on a background thread.
        CookieManager cookieManager = CookieManager.getInstance();
        if(cookieManager != null) {
            cookieManager.setCookie(url, cookie);
            syncCookies();
        }
    }

    @SuppressWarnings("deprecation")
    private static void syncCookies() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.getInstance().sync();
        } else {
            flushCookiesAsync();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static void flushCookiesAsync() {
        // flush writes to disk, so it runs on AsyncTask's shared thread pool rather than the
        // calling thread.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                CookieManager.getInstance().flush();
            }
        });
    }

    /**
     * Builds a chooser from a gallery picker plus one capture intent for each camera app. Each
     * capture intent points at a new PNG in the app's folder under public Pictures. Without
     * mounted storage it shows a toast and starts nothing, leaving the callback pending.
     */
    private void openFileChooser() {
        if(!StorageUtils.isExternalStorageMounted()) {
            showToast(getString(R.string.sd_card_does_not_exist));
            return;
        }
        File rootFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getString(R.string.app_name));
        if(!rootFile.exists()) {
            rootFile.mkdirs();
        }
        // The name comes from the current time in milliseconds; for example, 1234 gives
        // IMG_1234.png. The path is kept in imagePath for onActivityResult.
        imagePath = rootFile + File.separator + "IMG_"+System.currentTimeMillis() + ".png";
        File imgFile = new File(imagePath);

        List<Intent> cameraIntents = new ArrayList<>();
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        PackageManager packageManager = getPackageManager();
        // Each activity that handles image capture gets its own explicit intent, so each appears
        // directly in the chooser.
        List<ResolveInfo> camList = packageManager.queryIntentActivities(captureIntent, 0);
        for(ResolveInfo res : camList) {
            String packageName = res.activityInfo.packageName;
            Intent cameraIntent = new Intent(captureIntent);
            cameraIntent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            cameraIntent.setPackage(packageName);
            Uri uri = Uri.fromFile(imgFile);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            cameraIntents.add(cameraIntent);
        }
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        Intent chooserIntent = Intent.createChooser(i, "选择模式");
        // EXTRA_INITIAL_INTENTS adds the camera intents as extra entries beside the gallery
        // picker.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[] {}));
        // Registers the path with the media scanner: through MediaScannerConnection from KitKat
        // on, and through a broadcast before that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String[] paths = new String[]{imgFile.getAbsolutePath()};
            MediaScannerConnection.scanFile(context, paths, null, null);
        } else {
            Intent mediaIntent ;
            if (imgFile.isDirectory()) {
                mediaIntent = new Intent(Intent.ACTION_MEDIA_MOUNTED);
                mediaIntent.setClassName("com.android.providers.media", "com.android.providers.media.MediaScannerReceiver");
                mediaIntent.setData(Uri.fromFile(Environment.getExternalStorageDirectory()));
            } else {
                mediaIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                mediaIntent.setData(Uri.fromFile(imgFile));
            }
            context.sendBroadcast(mediaIntent);
        }
        // 129 must match the case in onActivityResult, or the picked image is never handed to the
        // page.
        startActivityForResult(chooserIntent, 129);
    }

    /**
     * Downloads imageUrl into a new timestamped PNG in the app's Pictures folder and returns the
     * toast text. On any exception the file is deleted and the failure text is kept.
     */
    private class DownloadImageTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... strings) {

            File rootFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getString(R.string.app_name));
            if (!rootFile.exists()) {
                rootFile.mkdirs();
            }
            String path = rootFile +File.separator+"IMG_"+ System.currentTimeMillis() + ".png";
            File imgFile = new File(path);
            String result = "保存失败！";
            try {
                URL url = new URL(imageUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setConnectTimeout(20*1000);
                InputStream inputStream = null;
                // A response other than 200 leaves inputStream null, so the read below throws, and
                // the catch deletes the file.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK){
                    inputStream = connection.getInputStream();
                }

                byte[] buffer = new byte[4096];

                FileOutputStream outputStream = new FileOutputStream(imgFile);

                int len = 0;
                while ((len = inputStream.read(buffer)) != -1){
                    outputStream.write(buffer, 0, len);
                }
                outputStream.close();
                result = "保存成功";
            } catch (Exception e){
                imgFile.delete();
            }

            // The scan runs whether or not the download succeeded, with the same version split as
            // openFileChooser.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                String[] paths = new String[]{imgFile.getAbsolutePath()};
                MediaScannerConnection.scanFile(context, paths, null, null);
            } else {
                Intent mediaIntent ;
                if (imgFile.isDirectory()) {
                    mediaIntent = new Intent(Intent.ACTION_MEDIA_MOUNTED);
                    mediaIntent.setClassName("com.android.providers.media", "com.android.providers.media.MediaScannerReceiver");
                    mediaIntent.setData(Uri.fromFile(Environment.getExternalStorageDirectory()));
                } else {
                    mediaIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    mediaIntent.setData(Uri.fromFile(imgFile));
                }
                context.sendBroadcast(mediaIntent);
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            showResult(s);
        }

        protected void showResult(String result) {
            showToast(result);
        }
    }

    /**
     * Writes the base64 image from imageUrl to a new timestamped PNG and returns the toast text,
     * like DownloadImageTask.
     */
    private class SaveBase64ImageTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... strings) {
            // Keeps the text after the first comma; for example, "data:x,QQ" gives "QQ". With no
            // comma, indexOf returns -1, so the whole string is kept.
            String base64Data = imageUrl.substring(imageUrl.indexOf(",")+1, imageUrl.length());
            File rootFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getString(R.string.app_name));
            if (!rootFile.exists()) {
                rootFile.mkdirs();
            }
            String path = rootFile +File.separator+"IMG_"+ System.currentTimeMillis() + ".png";
            File imgFile = new File(path);
            String result = "保存失败！";
            byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
            for (int i = 0; i < bytes.length; i++) {
                if (bytes[i] < 0) {
                    bytes[i] += 256;
                }
            }
            FileOutputStream outputStream;

            try {
                // If the write throws, the file is deleted and the failure text is returned.
                outputStream = new FileOutputStream(imgFile);
                outputStream.write(bytes);
                outputStream.flush();
                outputStream.close();
                result = "保存成功";
            } catch (Exception e) {
                imgFile.delete();
            }
            // The scan step matches DownloadImageTask and also runs after a failed write.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                String[] paths = new String[]{imgFile.getAbsolutePath()};
                MediaScannerConnection.scanFile(context, paths, null, null);
            } else {
                Intent mediaIntent ;
                if (imgFile.isDirectory()) {
                    mediaIntent = new Intent(Intent.ACTION_MEDIA_MOUNTED);
                    mediaIntent.setClassName("com.android.providers.media", "com.android.providers.media.MediaScannerReceiver");
                    mediaIntent.setData(Uri.fromFile(Environment.getExternalStorageDirectory()));
                } else {
                    mediaIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    mediaIntent.setData(Uri.fromFile(imgFile));
                }
                context.sendBroadcast(mediaIntent);
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            showResult(s);
        }

        protected void showResult(String result) {
            showToast(result);
        }
    }
}
