/*
 * Routes permission results for WebViewActivity by request code. The granted, denied,
 * custom-rationale and settings-intent callbacks each send CAMERA and WRITE_EXTERNAL_STORAGE to
 * the matching host method and ignore any other code. The rationale callback has an empty body.
 */
package com.zalderia.web;

import android.content.Intent;

import com.zalderia.common.permission.PermissionDispatcher;
import com.zalderia.common.permission.apis.wrapper.AnnotationWrapper;

/**
 * Dispatches permission request results to the annotated methods of WebViewActivity.
 */
public class WebViewActivity$$PermissionsProxy implements AnnotationWrapper.PermissionsProxy <WebViewActivity>  {

    @Override
    public void granted(WebViewActivity host, int requestCode) {
        switch (requestCode) {
    
            // A camera grant goes to the host, which then asks for storage in turn, so both
            // results pass through here one after the other.
            case PermissionDispatcher.CAMERA:
                host.onCameraPermissionGranted();
                break;

            case PermissionDispatcher.WRITE_EXTERNAL_STORAGE:
                host.onStoragePermissionGranted();
                break;
            default:
                break;
        }
    }

    @Override
    public void rationale(WebViewActivity host, int requestCode) {
    }

    @Override
    public void denied(WebViewActivity host, int requestCode) {
        switch (requestCode) {
    
            // A camera denial lets the host answer its pending upload callback with null.
            case PermissionDispatcher.CAMERA:
                host.onCameraPermissionDenied();
                break;

            case PermissionDispatcher.WRITE_EXTERNAL_STORAGE:
                host.onStoragePermissionDenied();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean customRationale(WebViewActivity host, int requestCode) {
        // This returns true only for the two handled codes, once the host's own dialog has been
        // shown. That dialog's confirm button asks for the permission again itself.
        switch (requestCode) {
            case PermissionDispatcher.CAMERA:
                host.showCameraRationale(requestCode);
                return true;

            case PermissionDispatcher.WRITE_EXTERNAL_STORAGE:
                host.showStorageRationale(requestCode);
                return true;
            default:
                return false;
        }
    }

    @Override
    public void intent(WebViewActivity host, int requestCode, Intent intent) {
        // The intent parameter is the settings screen that the host's dialog opens when the user
        // confirms.
        switch (requestCode) {
    
            case PermissionDispatcher.CAMERA:
                host.showCameraSettingsRationale(requestCode, intent);
                break;

            case PermissionDispatcher.WRITE_EXTERNAL_STORAGE:
                host.showStorageSettingsRationale(requestCode, intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void startSyncRequestPermissionsMethod(WebViewActivity host) {
        PermissionDispatcher.requestPermission(host, "null", 0);
    }

}
