/*
 * Base for HTTP clients that hold connect, write and read timeouts, each with its own unit, plus
 * an interceptor list. ClientBuilder collects these settings, starting each timeout at 10,000 ms.
 * build hands the builder to HttpClientFactory.create, which picks the concrete subclass, and
 * subclasses supply newCall and dispatcher. newBuilder seeds a builder from an existing client's
 * timeouts so that a variant can be built.
 */
package net.jalvovia;

import net.jalvovia.impl.HttpClientFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public abstract class HttpClient implements Cloneable {
    public long connectTimeout;
    public TimeUnit connectTimeUnit;
    public long writeTimeout;
    public TimeUnit writeTimeUnit;
    public long readTimeout;
    public TimeUnit readTimeUnit;
    public List<Interceptor> interceptors;

    public static final class ClientBuilder {
        /**
         * This initializer covers every constructor; the other defaults are set in each
         * constructor body.
         */
        public long connectTimeout = 10000L;
        public TimeUnit connectTimeUnit = TimeUnit.MILLISECONDS;
        public long writeTimeout;
        public TimeUnit writeTimeUnit;
        public long readTimeout;
        public TimeUnit readTimeUnit;
        /**
         * The client receives this list itself, so interceptors added to the builder after build
         * also show up in that client.
         */
        public final List<Interceptor> interceptors = new ArrayList<>();

        public ClientBuilder() {
            writeTimeout = 10000L;
            writeTimeUnit = TimeUnit.MILLISECONDS;
            readTimeout = 10000L;
            readTimeUnit = TimeUnit.MILLISECONDS;
        }

        public ClientBuilder(String name) {
            writeTimeout = 10000L;
            writeTimeUnit = TimeUnit.MILLISECONDS;
            readTimeout = 10000L;
            readTimeUnit = TimeUnit.MILLISECONDS;
        }

        public ClientBuilder(HttpClient httpClient) {
            // Defaults are set first and then replaced by the client's values. Interceptors are
            // not copied, so the new builder starts with an empty list.
            connectTimeout = 10000L;
            connectTimeUnit = TimeUnit.MILLISECONDS;
            writeTimeout = 10000L;
            writeTimeUnit = TimeUnit.MILLISECONDS;
            readTimeout = 10000L;
            readTimeUnit = TimeUnit.MILLISECONDS;
            connectTimeout = httpClient.connectTimeout;
            connectTimeUnit = httpClient.connectTimeUnit;
            readTimeout = httpClient.readTimeout;
            readTimeUnit = httpClient.readTimeUnit;
            writeTimeout = httpClient.writeTimeout;
            writeTimeUnit = httpClient.writeTimeUnit;
        }

        public ClientBuilder addInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public ClientBuilder connectTimeout(long timeout, TimeUnit timeUnit) {
            connectTimeout = timeout;
            connectTimeUnit = timeUnit;
            return this;
        }


        public ClientBuilder readTimeout(long timeout, TimeUnit timeUnit) {
            readTimeout = timeout;
            readTimeUnit = timeUnit;
            return this;
        }

        public ClientBuilder writeTimeout(long timeout, TimeUnit timeUnit) {
            writeTimeout = timeout;
            writeTimeUnit = timeUnit;
            return this;
        }

        public HttpClient build() {
            return HttpClientFactory.create(this);
        }

    }

    public abstract Call newCall(Request request);

    public HttpClient(ClientBuilder builder) {
        connectTimeout = builder.connectTimeout;
        readTimeout = builder.readTimeout;
        writeTimeout = builder.writeTimeout;
        // No copy is made, so the client and its builder share one list.
        List<Interceptor> interceptors = builder.interceptors;
        connectTimeUnit = builder.connectTimeUnit;
        readTimeUnit = builder.readTimeUnit;
        writeTimeUnit = builder.writeTimeUnit;
        this.interceptors = interceptors;
    }

    public ClientBuilder newBuilder() {
        return new ClientBuilder(this);
    }

    public abstract Dispatcher dispatcher();
}
