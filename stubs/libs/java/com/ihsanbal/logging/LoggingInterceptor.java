/*
 * Stand-in for the LoggingInterceptor library (com.github.ihsanbal:LoggingInterceptor, served by no
 * registry): the builder that RequestCreator calls, handing on to okhttp's HttpLoggingInterceptor.
 */
package com.ihsanbal.logging;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.internal.platform.Platform;
import okhttp3.logging.HttpLoggingInterceptor;

public class LoggingInterceptor implements Interceptor {
    private final HttpLoggingInterceptor delegate;
    private final boolean loggable;

    private LoggingInterceptor(Builder builder) {
        final int priority = builder.priority;
        final String tag = builder.requestTag;
        // Messages follow okhttp's HttpLoggingInterceptor wording, not the library's own printed
        // layout.
        delegate = new HttpLoggingInterceptor(message -> Platform.get().log(priority, tag + ": " + message, null));
        switch (builder.level) {
            case BODY: delegate.setLevel(HttpLoggingInterceptor.Level.BODY); break;
            case HEADERS: delegate.setLevel(HttpLoggingInterceptor.Level.HEADERS); break;
            case BASIC: delegate.setLevel(HttpLoggingInterceptor.Level.BASIC); break;
            default: delegate.setLevel(HttpLoggingInterceptor.Level.NONE);
        }
        loggable = builder.loggable;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return loggable ? delegate.intercept(chain) : chain.proceed(chain.request());
    }

    public static class Builder {
        private boolean loggable;
        private Level level = Level.BASIC;
        private int priority = Platform.INFO;
        private String requestTag = "Request";

        public Builder loggable(boolean loggable) {
            this.loggable = loggable;
            return this;
        }

        public Builder setLevel(Level level) {
            this.level = level;
            return this;
        }

        public Builder log(int priority) {
            this.priority = priority;
            return this;
        }

        public Builder request(String tag) {
            this.requestTag = tag;
            return this;
        }

        /**
         * This stub ignores the tag, so response lines also carry the request tag, while the
         * library logs responses under this tag.
         */
        public Builder response(String tag) {
            return this;
        }

        public LoggingInterceptor build() {
            return new LoggingInterceptor(this);
        }
    }
}
