/*
 * A process-wide registry from interface type to the game's object, whose get returns dynamic
 * proxies that look the target up again on each call. Register and lookup both lock the instance,
 * so a registration on one thread is seen by calls on another.
 */
package com.s.core.proxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the objects the game registers and hands out proxies that forward to them.
 */
public final class CallbackProxy {
    private static final CallbackProxy INSTANCE = new CallbackProxy();
    /**
     * One target per type; a second register for the same type replaces the first.
     */
    private final Map<Class<?>, Object> targets = new HashMap<Class<?>, Object>();

    public static CallbackProxy getInstance() {
        return INSTANCE;
    }

    public synchronized <T> void register(Class<T> type, T target) {
        targets.put(type, target);
    }

    /**
     * The proxy looks the target up on every call, so it reaches an object registered later; while
     * none is registered a call does nothing.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(final Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                Object target;
                synchronized (CallbackProxy.this) {
                    target = targets.get(type);
                }
                // A missing target makes the call return null; the real call runs after the lock
                // is released, so a target may call register from inside it without blocking.
                return target == null ? null : method.invoke(target, args);
            }
        });
    }
}
