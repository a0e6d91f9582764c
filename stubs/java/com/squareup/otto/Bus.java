// Stand-in for Otto's Bus (Otto is not served): register/unregister objects and post events to their
// @Subscribe methods whose parameter type the event is an instance of, on the posting thread.
package com.squareup.otto;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

public class Bus {

    private final ThreadEnforcer enforcer;
    private final Map<Object, List<Method>> handlers = new IdentityHashMap<>();
    /** Events posted while a handler runs are delivered after it, in order. */
    private final ThreadLocal<Queue<Object[]>> queue = ThreadLocal.withInitial(ArrayDeque::new);
    private final ThreadLocal<Boolean> dispatching = ThreadLocal.withInitial(() -> false);

    public Bus(ThreadEnforcer enforcer) {
        this.enforcer = enforcer;
    }

    public void register(Object object) {
        if (object == null) {
            throw new NullPointerException("Object to register must not be null.");
        }
        enforcer.enforce(this);
        List<Method> methods = findSubscribers(object.getClass());
        synchronized (handlers) {
            if (handlers.containsKey(object)) {
                throw new IllegalArgumentException("Object already registered: " + object);
            }
            handlers.put(object, methods);
        }
    }

    public void unregister(Object object) {
        if (object == null) {
            throw new NullPointerException("Object to unregister must not be null.");
        }
        enforcer.enforce(this);
        synchronized (handlers) {
            if (handlers.remove(object) == null) {
                throw new IllegalArgumentException("Missing event handler for an annotated method. Is " + object.getClass() + " registered?");
            }
        }
    }

    public void post(Object event) {
        if (event == null) {
            throw new NullPointerException("Event to post must not be null.");
        }
        enforcer.enforce(this);
        List<Object[]> targets = new ArrayList<>();
        synchronized (handlers) {
            for (Map.Entry<Object, List<Method>> entry : handlers.entrySet()) {
                for (Method method : entry.getValue()) {
                    if (method.getParameterTypes()[0].isInstance(event)) {
                        targets.add(new Object[]{entry.getKey(), method, event});
                    }
                }
            }
        }
        // A post that matches no handler is dropped silently here, whereas Otto reposts it wrapped
        // in a DeadEvent.
        queue.get().addAll(targets);
        if (dispatching.get()) {
            return;
        }
        dispatching.set(true);
        try {
            Object[] next;
            while ((next = queue.get().poll()) != null) {
                dispatch(next[0], (Method) next[1], next[2]);
            }
        } finally {
            dispatching.set(false);
        }
    }

    private void dispatch(Object target, Method method, Object event) {
        synchronized (handlers) {
            if (!handlers.containsKey(target)) {
                return;
            }
        }
        try {
            method.invoke(target, event);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException("Could not dispatch event: " + event.getClass() + " to handler " + method, cause);
        }
    }

    /**
     * @Subscribe methods of the class and its superclasses up to the platform and library ones, one
     * per name and parameter type.
     */
    private static List<Method> findSubscribers(Class<?> type) {
        List<Method> found = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        // Unlike Otto, which reads only methods declared on the registered object's own class,
        // this walks up the superclasses until a java, javax, android, androidx or kotlin class,
        // so inherited handlers also receive events.
        for (Class<?> c = type; c != null && !c.getName().matches("(java|javax|android|androidx|kotlin)\\..*");
             c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (!method.isAnnotationPresent(Subscribe.class) || method.isBridge()) {
                    continue;
                }
                Class<?>[] params = method.getParameterTypes();
                if (params.length != 1) {
                    throw new IllegalArgumentException("Method " + method + " has @Subscribe annotation but requires "
                            + params.length + " arguments.  Methods must require a single argument.");
                }
                if (seen.add(method.getName() + "(" + params[0].getName() + ")")) {
                    // Non-public handlers are accepted and made accessible here, whereas Otto
                    // rejects a @Subscribe method that is not public.
                    method.setAccessible(true);
                    found.add(method);
                }
            }
        }
        return found;
    }
}
