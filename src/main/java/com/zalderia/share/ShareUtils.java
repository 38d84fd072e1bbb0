/*
 * Helper for sharing. It sends text or an image file through the system chooser, or wraps a title,
 * description, icon and URL in a web ShareContent and shows the ShareDialog for it at the bottom
 * of an activity window.
 */
package com.zalderia.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;

import com.umeng.socialize.ShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.zalderia.R;

import java.io.File;

/**
 * 分享帮助类
 */

public class ShareUtils {

    /**
     * 分享文字
     *
     * @param activity 上下文
     */
    public static void shareText(Activity activity, String title, String msgTitle) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain"); // 纯文本
        // An empty title or message falls back to the share_title or share_content string.
        String share_title = TextUtils.isEmpty(title) ? activity.getString(R.string.share_title) : title;
        String share_msg = TextUtils.isEmpty(msgTitle) ? activity.getString(R.string.share_content) : msgTitle;
        intent.putExtra(Intent.EXTRA_SUBJECT, share_title);
        intent.putExtra(Intent.EXTRA_TEXT, share_msg);
        try {
            activity.startActivity(Intent.createChooser(intent,"分享"));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享图片
     */
    public static void shareImage(Activity activity, String imagePath) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            // Starts the chooser in a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // 由文件得到uri
            File imageFile = new File(imagePath);
            Uri imageUri;
            // 判断API Level7.0
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                imageUri = FileProvider.getUriForFile(activity, "com.zalderia.fileProvider", imageFile);
            } else {
                imageUri = Uri.fromFile(imageFile);
            }
            intent.putExtra(Intent.EXTRA_STREAM, imageUri);
            intent.setType("image/*");
            activity.startActivity(Intent.createChooser(intent, "分享"));
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * 显示分享的Dialog
     */
    public static void showShareDialog(Context context, String shareTitle, String shareDescription, String shareIcon, String shareUrl) {
        // An empty URL means no dialog is shown.
        if (TextUtils.isEmpty(shareUrl)) {
            return;
        }

        /*友盟分享内容*/
        ShareContent shareContent = new ShareContent();
        shareContent.mText = shareDescription;
        shareContent.subject = shareTitle;
        // With no icon URL, the bundled share_launcher bitmap becomes the thumbnail. Otherwise the
        // icon string is given to UMImage. Both paths wrap the URL, title and description in a
        // UMWeb.
        if (TextUtils.isEmpty(shareIcon)) {
            UMImage umImage = new UMImage(context, BitmapFactory.decodeResource(context.getResources(), R.drawable.share_launcher));
            shareContent.mMedia = new UMWeb(shareUrl, shareTitle, shareDescription, umImage);
        } else {
            UMImage umImage = new UMImage(context, shareIcon);
            shareContent.mMedia = new UMWeb(shareUrl, shareTitle, shareDescription, umImage);
        }
        // The context must be an Activity, or this cast throws ClassCastException.
        Activity activity = (Activity) context;
        ShareDialog shareDialog = new ShareDialog(activity, shareContent);
        // Anchored to the decor view at the bottom with zero offsets. This constructor gives no
        // listener and no consult tile.
        shareDialog.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM,
                0, 0);
    }
}
