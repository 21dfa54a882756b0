// Stand-in for the message bus: post(event) calls each registered object's @Subscriber methods whose
// parameter takes the event, on the posting thread.
package com.ss.android.messagebus;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BusProvider {
    private static final List<Object> SUBSCRIBERS = new CopyOnWriteArrayList<>();

    public static void register(Object subscriber) {
        if (subscriber != null && !SUBSCRIBERS.contains(subscriber)) SUBSCRIBERS.add(subscriber);
    }

    public static void unregister(Object subscriber) {
        SUBSCRIBERS.remove(subscriber);
    }

    public static void post(Object event) {
        if (event == null) return;
        for (Object s : SUBSCRIBERS) {
            for (Method m : methods(s.getClass())) {
                if (m.getParameterTypes()[0].isInstance(event)) {
                    try {
                        m.invoke(s, event);
                    } catch (Exception e) {
                        throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
                    }
                }
            }
        }
    }

    private static List<Method> methods(Class<?> c) {
        List<Method> result = new ArrayList<>();
        for (; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.isAnnotationPresent(Subscriber.class) && m.getParameterTypes().length == 1) {
                    m.setAccessible(true);
                    result.add(m);
                }
            }
        }
        return result;
    }
}
