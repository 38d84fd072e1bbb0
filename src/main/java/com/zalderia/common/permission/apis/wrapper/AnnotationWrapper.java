/*
 * Finds a host's generated callback class by name and instantiates it reflectively.
 */
package com.zalderia.common.permission.apis.wrapper;

import android.content.Intent;

/**
 * 注解方法的代理：宿主类 X 的代理类名为 X$$PermissionsProxy
 */
public class AnnotationWrapper {

    @SuppressWarnings("unchecked")
    public static PermissionsProxy<Object> getProxy(Object host) {
        try {
            // Uses the runtime class, so a subclass needs its own proxy; it also needs a public
            // no-argument constructor. Lookup failures become IllegalStateException.
            return (PermissionsProxy<Object>) Class.forName(host.getClass().getName() + "$$PermissionsProxy").newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no PermissionsProxy for " + host.getClass().getName(), e);
        }
    }

    public interface PermissionsProxy<T> {
        void granted(T host, int requestCode);

        void rationale(T host, int requestCode);

        void denied(T host, int requestCode);

        boolean customRationale(T host, int requestCode);

        void intent(T host, int requestCode, Intent intent);

        void startSyncRequestPermissionsMethod(T host);
    }
}
