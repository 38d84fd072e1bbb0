/*
 * Robolectric tests for the web screen's file upload, its runtime permission dialogs and the
 * saving of images on long press. A fresh WebViewActivity is opened before each test with external
 * storage mounted. pageAsksForAFile plays the page's file input by calling the chrome client's
 * onShowFileChooser with a callback that stores the answer in chosen and answered. androidAnswers
 * replies to the permission request the screen made last, and chooser results come back through
 * receiveResult. MediaProvider stands in for the media provider the chooser path uses.
 */
package com.zalderia.web;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zalderia.AppHarness;
import com.zalderia.R;
import com.zalderia.common.pop.GetPhotoDialog;
import com.zalderia.common.pop.NoticeDialog;
import com.zalderia.web.js.Android;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FilesAndPermissionsTest {
    private WebViewActivity activity;
    private WebView web;
    /**
     * Holds the Uri array last given to the page; answered tells a null answer apart from no
     * answer at all.
     */
    private Uri[] chosen;
    private boolean answered;

    @Before
    public void openWebScreen() {
        // Set before the screen opens so any storage check made at startup sees mounted storage;
        // one test later changes it to removed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = AppHarness.openWeb("http://lottery.test/").get();
        web = activity.webView.getWebView();
    }

    /** The page's file input: the web view asks its chrome client for a file. */
    private void pageAsksForAFile() {
        answered = false;
        // The null FileChooserParams means the screen's chooser code runs without any params.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, value -> {
            chosen = value;
            answered = true;
        }, null);
        // Runs the permission checks and dialogs the screen posts to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void androidAnswers(String permission, int result) {
        System.gc(); // the user takes a while to answer: the request must outlive a collection
        // Only the first requested permission is checked and answered, with a single result.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(permission, request.requestedPermissions[0]);
        // The request's own code is sent back so the activity can match the result to the request
        // it made.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textView)).getText().toString();
    }

    /**
     * The device's media provider: Android turns the camera's file:// output into a content URI
     * through it before a chooser starts (apps targeting SDK 29 or lower).
     */
    public static class MediaProvider extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            // Returns a content URI whose last segment is arg's hashCode, so different arguments
            // get different URIs; the other methods do nothing.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/" + arg.hashCode()));
            return out;
        }

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void grantedUploadOffersCameraAndGalleryAndHandsThePickToThePage() {
        Robolectric.buildContentProvider(MediaProvider.class).create(MediaStore.AUTHORITY);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Capture";
        // Makes a camera app resolvable for the capture intent, which the chooser then offers.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // Both permissions are granted in advance, so no request is made and the chooser starts at
        // once.
        shadowOf(activity.getApplication()).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE);

        pageAsksForAFile();
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        // The gallery pick is the chooser's main intent, and the camera capture is the first of
        // its extra options.
        Intent gallery = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        assertEquals("image/*", gallery.getType());
        Intent capture = (Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals("com.android.camera", capture.getPackage());
        Uri picked = Uri.parse("content://media/external/images/media/12");
        // receiveResult passes the chooser intent's request code to the activity, which must hand
        // the picked URI to the page.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, chosen);

        pageAsksForAFile();
        // A cancel with no data still has to answer the page, with null, so its file input does
        // not wait for ever.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(answered);
        assertNull(chosen);
    }

    @Test
    public void cameraDenialGivesNullAndOnceAndroidNoLongerAsksTheSettingsDialogOpensTheDetailsPage() throws Exception {
        pageAsksForAFile();
        // Nothing is granted in this test, so the upload asks for CAMERA first and is denied here.
        androidAnswers(CAMERA, PackageManager.PERMISSION_DENIED);
        assertTrue(answered);
        assertNull(chosen);

        // After the denial the screen shows a NoticeDialog built from the settings template, the
        // camera permission name and the upload-photo label.
        NoticeDialog settings = (NoticeDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.permission_request_desc_for_permission_setting,
                activity.getString(R.string.permission_camera), activity.getString(R.string.upload_photo)),
                ((TextView) settings.findViewById(R.id.msg_tv)).getText().toString());
        // Confirming opens this app's system details page and closes the dialog.
        AppHarness.click(settings.findViewById(R.id.confirm_tv));
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.zalderia", details.getData().toString());
        assertFalse(settings.isShowing());
    }

    @Test
    public void aPermissionAndroidWouldExplainShowsTheRationaleWhoseOpenAsksAndroid() throws Exception {
        // Android reports that it would explain CAMERA, so the screen shows its own rationale
        // first instead of asking right away.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        pageAsksForAFile();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        NoticeDialog rationale = (NoticeDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.permission_request_desc_for_function,
                activity.getString(R.string.permission_camera), activity.getString(R.string.upload_photo)),
                ((TextView) rationale.findViewById(R.id.msg_tv)).getText().toString());

        // Confirming the rationale is what makes the actual permission request.
        AppHarness.click(rationale.findViewById(R.id.confirm_tv));
        // a forced request is checked once more: a result Android did not grant counts as denied
        androidAnswers(CAMERA, PackageManager.PERMISSION_GRANTED);
        assertTrue(answered);
        assertNull(chosen);
    }

    @Test
    public void longPressOnAnImageSavesItFromUrlOrBase64() throws Exception {
        // The expected image bytes, served over HTTP for the first save and embedded as a data URL
        // for the second; each saved file must match them exactly.
        byte[] png = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==", Base64.DEFAULT);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The handler sends the bytes with their exact length and closes the exchange to finish
        // the response.
        server.createContext("/ball.png", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        try {
            shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
            ((Android) shadowOf(web).getJavascriptInterface("android")).isLongClick(true);
            shadowOf(Looper.getMainLooper()).idle();
            // The folder where saved images go; saveByLongPress waits until it holds the expected
            // number of files.
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Zalderia");

            File fromUrl = saveByLongPress("http://127.0.0.1:" + server.getAddress().getPort() + "/ball.png", dir, 1);
            assertArrayEquals(png, Files.readAllBytes(fromUrl.toPath()));
            // saveByLongPress returns the file at sorted position count - 1, so the second save's
            // file has to sort after the first; the short pause separates the two saves.
            Thread.sleep(2);
            // NO_WRAP keeps the base64 text free of line breaks inside the data URL.
            File fromBase64 = saveByLongPress("data:image/png;base64," + Base64.encodeToString(png, Base64.NO_WRAP), dir, 2);
            assertArrayEquals(png, Files.readAllBytes(fromBase64.toPath()));

            // with the mode on, the page's file input still gets the chooser
            shadowOf(activity.getApplication()).grantPermissions(CAMERA);
            pageAsksForAFile();
            // Turning long-press mode on must not take over the file chooser.
            assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        } finally {
            server.stop(0);
        }
    }

    /** Robolectric's WebView provider does not hand a long press on to the view's listener: do it here. */
    private boolean longPress() {
        return shadowOf(web).getOnLongClickListener().onLongClick(web);
    }

    private File saveByLongPress(String image, File dir, int count) throws Exception {
        // The hit test reports an image element with this source, which the long-press listener
        // reads.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, image));
        assertTrue(longPress());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A long press on an image must open a GetPhotoDialog that is showing; its take_photo_tv
        // entry starts the save.
        assertTrue(dialog instanceof GetPhotoDialog && dialog.isShowing());
        AppHarness.click(dialog.findViewById(R.id.take_photo_tv));
        // The wait needs both the success toast and the new file count, so a toast left from an
        // earlier save is not enough.
        AppHarness.idleUntil(() -> ShadowToast.getLatestToast() != null && "保存成功".equals(toast()) && dir.list().length == count);
        // Clears the toast so the next save has to show a new one.
        ShadowToast.reset();
        File[] files = dir.listFiles();
        // Files are sorted by path before the one at count - 1 is returned.
        java.util.Arrays.sort(files);
        return files[count - 1];
    }

    @Test
    public void longPressDoesNothingWithModeOffAndModeOnNeedsExternalStorage() {
        Android android = (Android) shadowOf(web).getJavascriptInterface("android");
        // With the mode off, a long press on an image is not consumed and opens no GetPhotoDialog.
        android.isLongClick(false);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, "http://lottery.test/a.png"));
        assertFalse(longPress());
        assertFalse(ShadowDialog.getLatestDialog() instanceof GetPhotoDialog);

        // With storage removed, turning the mode on shows the sd_card_no_exist toast instead.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        android.isLongClick(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.sd_card_no_exist), toast());
    }
}
