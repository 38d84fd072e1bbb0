/*
 * Builds one permission request fluently and runs it. request() pairs each permission with the
 * code at the same index and answers already granted ones at once. It lets the host's custom
 * rationale claim others and sends the rest to the system through the subclass hook. Pending
 * requests are recorded in a static map keyed by source and code.
 */
package com.zalderia.common.permission.apis.wrapper;

import com.zalderia.common.permission.apis.support.SupportUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractWrapper implements Wrapper, PermissionWrapper {

    /**
     * 等待系统结果的请求，按来源和请求码查找
     */
    private static final Map<Key, WeakReference<PermissionWrapper>> wrapperMap = new HashMap<>();

    private final Object context;
    private String[] permissions;
    private int[] codes;
    private boolean requestForce;
    /**
     * Holds the pair request() is handling now; SupportUtil and the proxy read it through the
     * getters.
     */
    private String requestPermission;
    private int requestCode;

    AbstractWrapper(Object context) {
        this.context = context;
    }

    public static Map<Key, WeakReference<PermissionWrapper>> getWrapperMap() {
        return wrapperMap;
    }

    @Override
    public Wrapper requestPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    @Override
    public Wrapper requestCodes(int... codes) {
        this.codes = codes;
        return this;
    }

    /**
     * 原生系统上应用详情页即权限管理页，两种类型打开同一页面
     */
    @Override
    public Wrapper requestPageType(int pageType) {
        return this;
    }

    @Override
    public Wrapper requestOnRationale() {
        requestForce = true;
        return this;
    }

    /**
     * 已授权的直接回调；系统会显示说明的交给自定义说明；其余向系统申请
     */
    @Override
    public void request() {
        AnnotationWrapper.PermissionsProxy<Object> proxy = AnnotationWrapper.getProxy(context);
        // codes needs at least as many entries as permissions; e.g. {CAMERA, LOCATION} with {1, 2}
        // asks for CAMERA under 1 and LOCATION under 2.
        for (int i = 0; i < permissions.length; i++) {
            requestPermission = permissions[i];
            requestCode = codes[i];
            // isGranted reads this wrapper's current permission, which is why both fields are set
            // first.
            if (SupportUtil.isGranted(this)) {
                proxy.granted(context, requestCode);
                continue;
            }
            // A customRationale that returns true means the host took over, so nothing is sent;
            // forced requests skip this test entirely.
            if (!requestForce && !SupportUtil.nonShowRationale(this) && proxy.customRationale(context, requestCode)) {
                continue;
            }
            Key key = new Key(context, requestCode, this);
            // put 会保留已有的相等 key：先移除，让新 key 持有本次请求
            wrapperMap.remove(key);
            // The map holds the wrapper only weakly; the key's pending field keeps it reachable.
            wrapperMap.put(key, new WeakReference<>(this));
            requestSystemPermission(requestPermission, requestCode);
        }
    }

    abstract void requestSystemPermission(String permission, int code);

    @Override
    public Object getContext() {
        return context;
    }

    @Override
    public String getRequestPermission() {
        return requestPermission;
    }

    @Override
    public int getRequestCode() {
        return requestCode;
    }

    @Override
    public boolean isRequestForce() {
        return requestForce;
    }

    public static class Key {
        private final Object source;
        private final int code;
        // 等待结果期间保持请求不被回收（map 中只有弱引用），直到同一来源和请求码的下一次申请
        private PermissionWrapper pending;

        public Key(Object source, int code) {
            this.source = source;
            this.code = code;
        }

        Key(Object source, int code, PermissionWrapper pending) {
            this(source, code);
            this.pending = pending;
        }

        @Override
        public boolean equals(Object o) {
            // Sources compare by identity and pending is ignored, so a two-argument Key finds an
            // entry made by request().
            return o instanceof Key && ((Key) o).source == source && ((Key) o).code == code;
        }

        @Override
        public int hashCode() {
            return System.identityHashCode(source) * 31 + code;
        }
    }
}
