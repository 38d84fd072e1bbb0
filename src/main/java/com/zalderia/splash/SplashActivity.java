/*
 * Launch screen that shows a cached ad image if one decodes, then opens the main URL in its place.
 * onCreate sets up an edge-to-edge window, sends a one-off stats POST and starts a task whose
 * result goes to onAdLoaded and whose error goes to onLoadFailed. With an ad, SkipView decides
 * when to move on; without one, waitAndFinish waits a second. Every path ends in jumpToMain, which
 * the resumed and jumpDeferred flags hold back while the activity is paused.
 */
package com.zalderia.splash;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.zalderia.AppConfig;
import com.zalderia.R;
import com.zalderia.common.core.AppPrefs;
import com.zalderia.common.lotterytask.LotteryTask;
import com.zalderia.common.util.AppUtils;
import com.zalderia.common.util.BitmapUtils;
import com.zalderia.common.util.EventLogger;
import com.zalderia.common.util.InputMethodUtils;
import com.zalderia.common.util.IntentUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class SplashActivity extends FragmentActivity implements SkipView.SkipListener {

  private ImageView adImageView;  // 广告图
  /**
   * When false, jumpToMain does nothing; onRestart or onResume then performs the jump once the user
   * returns. This keeps navigation from happening while the splash is paused.
   */
  private boolean resumed = true;
  /**
   * Set when jumpToMain runs while paused; cleared by the next jumpToMain that runs while resumed.
   */
  private boolean jumpDeferred;

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // setStatusBarColor needs API 21, so the whole window setup is skipped on older versions.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      Window window = getWindow();
      window.clearFlags(
          WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
      window.getDecorView()
          .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
              | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
              | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      window.setStatusBarColor(ContextCompat.getColor(SplashActivity.this, R.color.transparent));
    }

    Map<String, String> statParams = new HashMap<>();
    statParams.put("area", "中国大陆");
    statParams.put("ip", "127.0.0.1");
    statParams.put("language", "简体中文");
    statParams.put("pkg", AppUtils.getPackageName(this));
    statParams.put("version", AppUtils.getVersionName());
    // A separate client, so this request bypasses the shared cookie jar, cache and User-Agent
    // rewrite and keeps its own header.
    OkHttpClient client = new OkHttpClient();
    RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
        JSON.toJSONString(statParams));
    // enqueue sends the request asynchronously; the rest of the splash flow does not wait for it.
    client.newCall(new Request.Builder()
        .url(AppPrefs.getStatHostName() + "/stat/version")
        .addHeader("User-Agent", "111")
        .post(body)
        .build()
    ).enqueue(new Callback() {
      @Override
      public void onResponse(Call call, Response response) throws IOException {
        // string() reads the whole body and closes it.
        String json = response.body().string();
        if(response.code()==200){
          JSON.parseObject(json).getString("data");
        }
      }

      @Override
      public void onFailure(Call call, IOException e) {
      }
    });
    handleViewIntent();

    LotteryTask.attach(this)
        .withBackground(SplashActivity::loadCachedAd)
        .setErrorCallback(this::onLoadFailed)
        .setDoneCallback(this::onAdLoaded)
        .start();
  }

  private static Object loadCachedAd() {
    return BitmapUtils.decodeFile(AppConfig.CACHE_DIR + "preload_ad_response");
  }

  private void onLoadFailed(Throwable e) {
    waitAndFinish();
  }

  private void onAdLoaded(Object o) {
    // Three cases share one fallback: no bitmap, a recycled bitmap, or an activity already
    // finishing all wait a second and then leave.
    if (o == null) {
      waitAndFinish();
      return;
    }
    Bitmap bitmap = (Bitmap) o;
    if (bitmap.isRecycled() || isFinishing()) {
      waitAndFinish();
      return;
    }
    showAd(bitmap);
  }

  private void showAd(Bitmap bitmap) {
    // The ad screen is built in code: a full-screen center-cropped image that fades from 0.1 to
    // full opacity over 1000 ms, with the skip control pinned bottom-right.
    RelativeLayout relativeLayout = new RelativeLayout(this);
    RelativeLayout.LayoutParams layoutParams =
        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT);
    adImageView = new ImageView(this);
    adImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    adImageView.setImageBitmap(bitmap);
    relativeLayout.addView(adImageView, layoutParams);
    AlphaAnimation animation = new AlphaAnimation(0.1f, 1f);
    animation.setDuration(1000L);
    adImageView.startAnimation(animation);

    RelativeLayout.LayoutParams skipParams =
        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    skipParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    skipParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    SkipView skipView = new SkipView(this, this);
    relativeLayout.addView(skipView, skipParams);
    // The padding applies to the whole container, so both the image and the skip control stop the
    // _110dp dimension above the bottom edge.
    relativeLayout.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen._110dp));
    try {
      setContentView(relativeLayout);
    } catch (OutOfMemoryError e) {
      e.printStackTrace();
      jumpToMain();
    }
  }

  /**
   * 读取VIEW类型Intent的数据
   */
  private void handleViewIntent() {
    Intent intent = getIntent();
    String action = intent.getAction();
    boolean ignore = TextUtils.isEmpty(action) || !Intent.ACTION_VIEW.equals(action);
    if (ignore) {
      return;
    }

    Uri uri = intent.getData();
    if (uri == null) {
      return;
    }
  }

  private void waitAndFinish() {
    // A finishing activity schedules nothing, so a late callback cannot start a second jump.
    if (isFinishing()) return;
    // Keeps the splash on screen for 1000 ms before moving on, without blocking the main thread.
    getWindow().getDecorView().postDelayed(this::jumpToMain, 1 * 1000);
  }

  private void jumpToMain() {
    // While paused, the jump is deferred to onRestart or onResume.
    jumpDeferred = !resumed;
    if (!resumed) {
      return;
    }
    EventLogger.logEvent("tabHome");
    // Opens the configured URL host as the next screen, then finishes so the splash is not left in
    // the back stack.
    IntentUtils.openUrl(this,  AppPrefs.getUrlHostName());
    finish();
  }

  @Override public void onSkip() {
    jumpToMain();
  }

  @Override protected void onRestart() {
    // Any return from a stopped state jumps now, whether or not the timer had fired. Trace: the
    // timer fires while paused and jumpDeferred becomes true; on return this call navigates and
    // resets jumpDeferred to false, so onResume does not jump again.
    if (!resumed) {
      resumed = true;
      jumpToMain();
    }
    super.onRestart();
  }

  @Override protected void onResume() {
    resumed = true;
    // After a pause without a stop no onRestart comes, so a deferred jump is performed here.
    if (jumpDeferred) jumpToMain();
    super.onResume();
  }

  @Override protected void onPause() {
    // From here until onResume or onRestart, jumpToMain only records jumpDeferred.
    resumed = false;
    super.onPause();
  }

  @Override protected void onDestroy() {
    InputMethodUtils.clearFocusLeak(this);
    // adImageView is still null when no ad was shown.
    BitmapUtils.recycleImageView(adImageView);
    super.onDestroy();
  }
}
