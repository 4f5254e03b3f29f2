/*
 * Keeps process-wide settings in one static map keyed by ConfigKeys values, filled through the
 * Configurator that init returns. Defaults for the ready flag, network logging and the interceptor
 * list are set when the class loads; other keys exist only after their with... call.
 * getConfiguration throws for any key never set, so reads that depend on init, such as
 * getApplicationContext, fail until init has run.
 */
package com.zentelio.http.config;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Interceptor;

/**
 * 全局配置: the values that RequestCreator, FileUploadService and SPreferenceUtil read,
 * set once at the app's start through init(...) ... configure().
 */
public final class AppConfig {
    private static final HashMap<Object, Object> CONFIGS = new HashMap<>();
    private static final ArrayList<Interceptor> INTERCEPTORS = new ArrayList<>();

    static {
        // These defaults mean the ready flag, the log flag and the interceptor list can be read
        // before configuration without throwing.
        CONFIGS.put(ConfigKeys.CONFIG_READY, false);
        CONFIGS.put(ConfigKeys.NET_LOG_DEBUG, false);
        // The list itself is stored, so interceptors added later through withInterceptor are seen
        // by anyone reading this key.
        CONFIGS.put(ConfigKeys.INTERCEPTOR, INTERCEPTORS);
    }

    private AppConfig() {
    }

    public static Configurator init(Context context) {
        // Keeps the application context, which lives as long as the process, rather than the
        // caller's context.
        CONFIGS.put(ConfigKeys.APPLICATION_CONTEXT, context.getApplicationContext());
        return new Configurator();
    }

    @SuppressWarnings("unchecked")
    public static <T> T getConfiguration(Object key) {
        // containsKey rather than a null check, so a key stored with a null value is returned as
        // null, while an absent key throws, e.g. reading API_HOST before withApiHost.
        if (!CONFIGS.containsKey(key)) {
            throw new IllegalStateException(key + " is not configured");
        }
        return (T) CONFIGS.get(key);
    }

    public static Context getApplicationContext() {
        return getConfiguration(ConfigKeys.APPLICATION_CONTEXT);
    }

    public static final class Configurator {
        private Configurator() {
        }

        /** Retrofit's paths are relative, so the host ends with "/". */
        public Configurator withApiHost(String host) {
            // A host "api" is stored as "api/", and "api/" stays unchanged.
            CONFIGS.put(ConfigKeys.API_HOST, host.endsWith("/") ? host : host + "/");
            return this;
        }

        public Configurator withInterceptor(Interceptor interceptor) {
            // Appends in call order; calling it twice with the same interceptor adds it twice.
            INTERCEPTORS.add(interceptor);
            return this;
        }

        public Configurator withNetLogDebug(boolean debug) {
            CONFIGS.put(ConfigKeys.NET_LOG_DEBUG, debug);
            return this;
        }

        public Configurator withWeChatAppId(String appId) {
            CONFIGS.put(ConfigKeys.WE_CHAT_APP_ID, appId);
            return this;
        }

        public void configure() {
            // Only flips the ready flag; the values set before it are already in the map.
            CONFIGS.put(ConfigKeys.CONFIG_READY, true);
        }
    }
}
