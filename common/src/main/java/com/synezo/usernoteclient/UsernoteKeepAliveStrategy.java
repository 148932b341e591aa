/*
 * Tells HttpClient's connection manager how many milliseconds an idle connection may stay pooled,
 * taking the first usable timeout found in the response's Keep-Alive headers and otherwise a fixed
 * default.
 */
package com.synezo.usernoteclient;

import org.apache.http.HeaderElement;
import org.apache.http.HeaderElementIterator;
import org.apache.http.HttpResponse;
import org.apache.http.annotation.Immutable;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.message.BasicHeaderElementIterator;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.Args;

/**
 * Keep-alive strategy that reads the timeout parameter of the Keep-Alive header,
 * falling back to 100 seconds when it is missing or invalid.
 */
@Immutable
public class UsernoteKeepAliveStrategy implements ConnectionKeepAliveStrategy {
    /**
     * Holds no state, so this one shared instance can serve every client and thread.
     */
    public static final UsernoteKeepAliveStrategy INSTANCE = new UsernoteKeepAliveStrategy();

    @Override
    public long getKeepAliveDuration(final HttpResponse response,
            final HttpContext context) {
        Args.notNull(response, "HTTP response");
        // Splits every Keep-Alive header into elements, so "timeout=5, max=100" yields a timeout
        // element and then a max element.
        final HeaderElementIterator it = new BasicHeaderElementIterator(
                response.headerIterator(HTTP.CONN_KEEP_ALIVE));
        while (it.hasNext()) {
            final HeaderElement he = it.nextElement();
            final String param = he.getName();
            final String value = he.getValue();
            if (value != null && param.equalsIgnoreCase("timeout")) {
                try {
                    // Converts seconds to milliseconds, so timeout=5 gives 5000; a non-numeric
                    // value such as 5s is skipped and the loop moves on to the next element.
                    return Long.parseLong(value) * 1000;
                } catch(final NumberFormatException ignore) {
                }
            }
        }
         // Same millisecond unit as the parsed case, reached when no header exists or no timeout
         // value parses.
         return 100000;
    }

}
