/*
 * register scans a subscriber's public methods once and stores the matches under that object in an
 * insertion-ordered map guarded by the map's own lock; post hands off to MainThread, and dispatch
 * walks a snapshot of that map. Matching uses isInstance, so an event reaches every method whose
 * parameter is the event's class or one of its supertypes, and several methods on one subscriber
 * may fire.
 */
package com.veldafen.components.bus;

import com.veldafen.components.bus.annotation.BusSubscribe;
import com.veldafen.components.bus.annotation.Subscribe;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.ralledor.fury.utils.MainThread;

/**
 * 全局事件总线。register 的对象中带 @Subscribe（或 @BusSubscribe）且只有一个参数的方法，
 * 会收到 post 出来的、类型与参数相符的事件。事件总在主线程投递：在主线程 post 时立即投递，
 * 在其他线程 post 时转到主线程。
 */
public class EventBus implements AppEventBus {

    private static EventBus instance;

    /**
     * 订阅者及其接收事件的方法，按注册顺序保存。
     */
    private final Map<Object, List<Method>> subscribers = new LinkedHashMap<>();

    public static synchronized EventBus getInstance() {
        if (instance == null) {
            instance = new EventBus();
        }
        return instance;
    }

    @Override
    public void register(Object subscriber) {
        if (subscriber == null) {
            return;
        }
        List<Method> methods = new ArrayList<>();
        // getMethods returns only public methods, inherited ones included, so an annotated method
        // that is not public is never found.
        for (Method method : subscriber.getClass().getMethods()) {
            if ((method.isAnnotationPresent(Subscribe.class) || method.isAnnotationPresent(BusSubscribe.class))
                    && method.getParameterTypes().length == 1) {
                method.setAccessible(true);
                methods.add(method);
            }
        }
        synchronized (subscribers) {
            // Registering the same object again replaces its method list but keeps its original
            // place in the order; keys use equals and hashCode, so equal subscribers share one
            // entry.
            subscribers.put(subscriber, methods);
        }
    }

    @Override
    public void unregister(Object subscriber) {
        if (subscriber == null) {
            return;
        }
        synchronized (subscribers) {
            subscribers.remove(subscriber);
        }
    }

    @Override
    public void post(final Object event) {
        if (event == null) {
            return;
        }
        MainThread.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                dispatch(event);
            }
        });
    }

    private void dispatch(Object event) {
        List<Map.Entry<Object, List<Method>>> targets;
        synchronized (subscribers) {
            // The copy lets handlers register or unregister during delivery without
            // ConcurrentModificationException, and the lock is not held while handlers run.
            targets = new ArrayList<>(subscribers.entrySet());
        }
        for (Map.Entry<Object, List<Method>> target : targets) {
            for (Method method : target.getValue()) {
                if (!method.getParameterTypes()[0].isInstance(event)) {
                    continue;
                }
                // 投递途中被注销的订阅者不再接收
                synchronized (subscribers) {
                    if (!subscribers.containsKey(target.getKey())) {
                        // break rather than continue: the rest of this subscriber's methods are
                        // skipped too, and delivery moves on to the next subscriber.
                        break;
                    }
                }
                try {
                    method.invoke(target.getKey(), event);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    // A handler's exception is unwrapped and rethrown on the main thread, so one
                    // failing handler stops delivery to every later subscriber.
                    Throwable cause = e.getCause();
                    if (cause instanceof RuntimeException) {
                        throw (RuntimeException) cause;
                    }
                    if (cause instanceof Error) {
                        throw (Error) cause;
                    }
                    throw new IllegalStateException(cause);
                }
            }
        }
    }
}
