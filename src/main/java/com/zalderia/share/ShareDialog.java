/*
 * Shows a bottom popup with a grid of share targets for one ShareContent. The constructor stores
 * its inputs and then builds the tile list, which the grid adapter displays. A tile tap is
 * dispatched on the tile's name resource id to a native platform share, the system chooser,
 * clipboard copy or a listener callback, and the popup then closes. The activity is held weakly,
 * and every action that needs it returns early once it has been collected.
 */
package com.zalderia.share;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.media.UMusic;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.zalderia.AppConfig;
import com.zalderia.R;
import com.zalderia.base.dialog.BasePopupWindow;
import com.zalderia.beans.SharePlatformBean;
import com.zalderia.common.util.AppUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 分享到第三方平台
 */

public class ShareDialog extends BasePopupWindow {

    /**
     * Weak so the popup does not keep the activity alive. Each action checks isActivityGone before
     * using it.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Decides the third tile: online service when true, copy link when false.
     */
    private boolean isConsult;
    /**
     * May be null. It is only called for the online-service tile, with type 3.
     */
    private ShareActionListener listener;
    private ShareContent shareContent;

    public interface ShareActionListener {
        void onAction(int type);
    }

    /**
     * Tile order is WEIXIN, WEIXIN_CIRCLE, then online service or copy link, then more. That makes
     * four tiles, and the grid position indexes straight into this list.
     */
    private final ArrayList<SharePlatformBean> platformBeans = new ArrayList<>();

    public ShareDialog(Activity activity, ShareContent shareContent) {
        // No consult mode and no listener, so the third tile is always copy link.
        this(activity, false, shareContent, null);
    }

    public ShareDialog(Activity activity, boolean isConsult, ShareContent shareContent, ShareActionListener listener) {
        super(activity);
        activityRef = new WeakReference<>(activity);
        this.isConsult = isConsult;
        this.shareContent = shareContent;
        this.listener = listener;
        // Runs after the fields are set because addPlatforms reads isConsult.
        initView(activity);
    }

    private void initView(Activity activity) {
        // The list must be filled before bindViews hands it to the adapter.
        addPlatforms();
        View mMenuView = View.inflate(activity, R.layout.share_pop_layout, null);
        bindViews(mMenuView);
        setContentView(mMenuView);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setAnimationStyle(R.style.pop_window_anim);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
    }

    private void addPlatforms() {
        // Only the two WEIXIN entries carry an SnsPlatform. The other tiles pass null and are
        // recognised by their name id instead.
        platformBeans.add(new SharePlatformBean(R.drawable.umeng_socialize_wechat, R.string.umeng_socialize_text_weixin_key, SHARE_MEDIA.WEIXIN.toSnsPlatform()));
        platformBeans.add(new SharePlatformBean(R.drawable.umeng_socialize_wxcircle, R.string.umeng_socialize_text_weixin_circle_key, SHARE_MEDIA.WEIXIN_CIRCLE.toSnsPlatform()));
        if (isConsult) {
            // 加入 在线客服按钮
            platformBeans.add(new SharePlatformBean(R.drawable.share_consult, R.string.online_service, null));
        } else {  // 否则显示 复制链接
            platformBeans.add(new SharePlatformBean(R.drawable.share_copy_link, R.string.umeng_socialize_copy_link, null));
        }
        platformBeans.add(new SharePlatformBean(R.drawable.share_more, R.string.more, null));
    }

    private void bindViews(View contentView) {
        GridView gvShowArea = contentView.findViewById(R.id.gridView);
        ShareBoardAdapter shareBoardAdapter = new ShareBoardAdapter(contentView.getContext(), platformBeans);
        gvShowArea.setAdapter(shareBoardAdapter);
        gvShowArea.setOnItemClickListener((parent, view, position, id) -> onPlatformClick(parent, view, position, id));
        View.OnClickListener clickListener = v -> onCancelClick(v);
        contentView.findViewById(R.id.cancel_tv).setOnClickListener(clickListener);
        // Both the cancel text and the area outside the panel go through onCancelClick.
        contentView.findViewById(R.id.out_side_view).setOnClickListener(clickListener);
    }

    private void onPlatformClick(AdapterView<?> parent, View view, int position, long id) {
        SharePlatformBean sharePlatformBean = platformBeans.get(position);
        // The tiles are told apart by their label string id. The default branch is reached only by
        // the two WEIXIN entries, which are the only ones with a non-null platform.
        switch (sharePlatformBean.mNameResId) {
            case R.string.more:
                systemShare();
                break;
            case R.string.online_service:
                if (listener != null) {
                    // 3: 在线客服
                    listener.onAction(3);
                }
                break;
            case R.string.umeng_socialize_copy_link:
                copyLink();
                break;
            default:
                shareToPlatform(sharePlatformBean.mSnsPlatform);
                break;
        }
        // Runs after every branch, so the popup closes even when the listener is null and nothing
        // else happens.
        dismiss();
    }

    /**
     * Closes the popup first. If the activity is still alive and mFollow is a valid URL, it
     * deletes the content at that URI through the content resolver and ignores
     * IllegalArgumentException.
     */
    private void onCancelClick(View v) {
        dismiss();
        if (isActivityGone())
            return;
        if (URLUtil.isValidUrl(shareContent.mFollow)) {
            try {
                activityRef.get().getContentResolver().delete(Uri.parse(shareContent.mFollow), null, null);
            } catch (IllegalArgumentException e) {
            }
        }
    }

    private void copyLink() {
        if (isActivityGone()) {
            return;
        }
        try {
            Activity context = activityRef.get();

            ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // The clip holds the media's toUrl() under the label "url". The success toast shows
            // only when a clipboard service exists, and any exception, including a null mMedia, is
            // ignored with no toast.
            ClipData mClipData = ClipData.newPlainText("url", shareContent.mMedia.toUrl());
            if (cmb != null) {
                cmb.setPrimaryClip(mClipData);
                AppUtils.showToastRes(R.string.copy_link_success);
            }
        } catch (Exception e) {
        }
    }

    private void systemShare() {
        if (isActivityGone())
            return;
        // With an empty mFollow it shares text: mText, a newline, then the media URL. For example,
        // mText "Hi" and URL u become "Hi\nu". Otherwise it shares the image file at ROOT_DIR_PATH
        // followed by mFollow.
        if (TextUtils.isEmpty(shareContent.mFollow)) {
            String url = shareContent.mMedia.toUrl();
            ShareUtils.shareText(activityRef.get(), shareContent.subject, shareContent.mText + "\n" + url);
        } else {
            ShareUtils.shareImage(activityRef.get(), AppConfig.ROOT_DIR_PATH + shareContent.mFollow);
        }
    }

    private void shareToPlatform(SnsPlatform snsPlatform) {
        if (isActivityGone())
            return;
        Activity activity = activityRef.get();
        // Sets both global SDK timeouts to 15000 ms before each platform share.
        Config.readSocketTimeOut = 15000;
        Config.connectionTimeOut = 15000;

        SHARE_MEDIA mPlatform = snsPlatform.mPlatform;
        final UMediaObject mMedia = shareContent.mMedia;
        if (null == mMedia) {
            // Without media, nothing is shared and no toast is shown.
            return;
        }
        final UMediaObject.MediaType mediaType = mMedia.getMediaType();

        ShareAction shareAction = new ShareAction(activity);
        shareAction.setPlatform(mPlatform).setCallback(new UMShareListener() {
            public void onStart(SHARE_MEDIA platform) {
            }

            public void onResult(SHARE_MEDIA platform) {
                // EMAIL and SMS results end silently. Every other platform gets the success toast.
                if (platform == SHARE_MEDIA.EMAIL || platform == SHARE_MEDIA.SMS) {
                    return;
                }
                AppUtils.showToastRes(R.string.share_success);
            }

            public void onError(SHARE_MEDIA platform, Throwable throwable) {
                AppUtils.showToastRes(R.string.share_fail);
            }

            public void onCancel(SHARE_MEDIA platform) {
                AppUtils.showToastRes(R.string.share_cancel);
            }
        });
        // The media is cast to the concrete class that matches its type. Any other type adds no
        // media to the action.
        if (mediaType == UMediaObject.MediaType.IMAGE) {
            // 图片类型
            shareAction.withMedia((UMImage) mMedia);
        } else if (mediaType == UMediaObject.MediaType.MUSIC) {
            //音乐类型
            shareAction.withMedia((UMusic) mMedia);
        } else if (mediaType == UMediaObject.MediaType.VEDIO) {
            // 视频类型
            shareAction.withMedia((UMVideo) mMedia);
        } else if (mediaType == UMediaObject.MediaType.WEBPAGE) {
            // 网页类型
            shareAction.withMedia((UMWeb) mMedia);
        }

        // The share starts only if the target platform's app is installed; otherwise only a toast
        // is shown.
        boolean isInstall = UMShareAPI.get(activity).isInstall(activity, mPlatform);
        if (isInstall) {
            shareAction.share();
        } else {
            AppUtils.showToastRes(R.string.app_not_install);
        }
    }

    /**
     * True once the weakly held activity has been collected.
     */
    private boolean isActivityGone() {
        return activityRef.get() == null;
    }
}
