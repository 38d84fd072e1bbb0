// Stand-in for the JPush Android SDK (a push service, not served by a package registry): only the
// members the app calls. No push server is reached: the alias is kept on this device and the
// outcome goes to the app's JPushMessageReceiver the way the SDK reports it, by broadcast.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

public class JPushInterface {

    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";

    /**
     * The real SDK connects to its push server here; the stand-in has nothing to start.
     */
    public static void init(Context context) {
    }

    public static void setAlias(Context context, int sequence, String alias) {
        boolean saved = context.getSharedPreferences("jpush", Context.MODE_PRIVATE)
                .edit().putString("alias", alias).commit();
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE)
                .setPackage(context.getPackageName())
                .addCategory(context.getPackageName())
                .putExtra("operation", "alias")
                .putExtra("sequence", sequence)
                .putExtra("alias", alias)
                .putExtra("errorCode", saved ? 0 : 1);
        context.sendBroadcast(intent);
    }
}
