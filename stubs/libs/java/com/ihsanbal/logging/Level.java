/* Stand-in for the LoggingInterceptor library's Level (com.github.ihsanbal:LoggingInterceptor, served by no registry). */
package com.ihsanbal.logging;

public enum Level {
    NONE, BASIC, HEADERS, BODY
}
