/*
 * Describes an HTTP request as a URL, method, headers, tag, body and options, and setClient can
 * attach a client. RequestBuilder gathers these values, and build returns an anonymous Request
 * whose accessors read the builder's fields each time they are called. Changing the builder after
 * build therefore changes the request too. newBuilder copies a request's values back into a
 * builder for editing.
 */
package net.jalvovia;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class Request {
    public HttpClient client;

    public abstract RequestBody body();

    public void setClient(HttpClient httpClient) {
        this.client = httpClient;
    }

    public abstract RequestOptions options();

    public abstract Map<String, List<String>> headers();

    public abstract String method();

    public RequestBuilder newBuilder() {
        return new RequestBuilder(this);
    }

    public abstract Object tag();

    public abstract HttpUrl url();

    public static class RequestBuilder {


        HttpUrl url;
        String method;
        Map<String, List<String>> headers;
        Object tag;
        RequestBody body;
        RequestOptions options;

        public RequestBuilder setUrl(HttpUrl httpUrl) {
            this.url = httpUrl;
            return this;
        }

        /**
         * Only this constructor creates a fresh header map; the copying constructor reuses the
         * request's own map.
         */
        public RequestBuilder() {
            headers = new HashMap<>();
        }

        public RequestBuilder setOptions(RequestOptions options) {
            this.options = options;

            return this;
        }

        RequestBuilder(Request request) {
            this.url = request.url();
            this.method = request.method();
            // This is the same map object, so headers added through the new builder also appear in
            // the original request.
            this.headers = request.headers();
            this.tag = request.tag();
            this.body = request.body();
            this.options = request.options();
        }

        public RequestBuilder post(RequestBody requestBody) {
            return setMethodAndBody("POST", requestBody);
        }

        private RequestBuilder setMethodAndBody(String method, RequestBody body) {
            this.method = method;
            this.body = body;
            return this;
        }

        public RequestBuilder tag(Object tag) {
            this.tag = tag;
            return this;
        }

        public RequestBuilder url(String url) {
            return setUrl(HttpUrl.parse(url));
        }

        public Request build() {
            // method stays null until get or post is called.
            return new Request() {
                @Override
                public RequestBody body() {
                    return body;
                }

                @Override
                public RequestOptions options() {
                    return options;
                }

                @Override
                public Map headers() {
                    return headers;
                }

                @Override
                public String method() {
                    return method;
                }

                @Override
                public Object tag() {
                    return tag;
                }

                @Override
                public HttpUrl url() {
                    return url;
                }

                @Override
                public String toString() {
                    // Always empty, so printing a request shows nothing about it.
                    return "";
                }
            };
        }

        public RequestBuilder get() {
            return setMethodAndBody("GET", null);
        }

        public RequestBuilder addHeader(String name, String value) {
            // Values accumulate per name. A repeated name gets another entry in its list instead
            // of replacing the first.
            if (!headers.containsKey(name)) headers.put(name, new ArrayList<>());
            headers.get(name).add(value);
            return this;
        }

        public RequestBuilder header(String name, String value) {
            // Behaves like addHeader, so it appends and never replaces.
            return addHeader(name, value);
        }
    }

}
