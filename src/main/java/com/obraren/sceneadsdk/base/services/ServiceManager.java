/*
 * Static registry keyed by interface class. register replaces any earlier service of the same
 * type, and getService returns null for a type that was never registered.
 */
package com.obraren.sceneadsdk.base.services;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The registry of the SDK's services: the program registers each implementation at start. */
public final class ServiceManager {

    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    private ServiceManager() {
    }

    public static <T> void register(Class<T> type, T service) {
        // A null type or service throws, because ConcurrentHashMap rejects null keys and values.
        SERVICES.put(type, service);
    }

    public static <T> T getService(Class<T> type) {
        // Class.cast passes null through, so a missing service comes back as null rather than
        // throwing.
        return type.cast(SERVICES.get(type));
    }
}
