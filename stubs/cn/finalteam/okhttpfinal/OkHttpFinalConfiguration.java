/*
 * Stand-in for the OkHttpFinal library (cn.finalteam.okhttpfinal), which is not served:
 * the settings App hands to OkHttpFinal.init (common params and headers, timeout,
 * interceptors, debug flag).
 */
package cn.finalteam.okhttpfinal;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;
import okhttp3.Interceptor;

public class OkHttpFinalConfiguration {
    final List<Part> commenParams;
    final Headers commenHeaders;
    final long timeout;
    final List<Interceptor> interceptors;
    final boolean debug;

    private OkHttpFinalConfiguration(Builder b) {
        commenParams = b.commenParams == null ? new ArrayList<Part>() : b.commenParams;
        commenHeaders = b.commenHeaders == null ? new Headers.Builder().build() : b.commenHeaders;
        timeout = b.timeout;
        interceptors = b.interceptors == null ? new ArrayList<Interceptor>() : b.interceptors;
        debug = b.debug;
    }

    public static class Builder {
        private List<Part> commenParams;
        private Headers commenHeaders;
        private long timeout = 30000;
        private List<Interceptor> interceptors;
        private boolean debug;

        public Builder setCommenParams(List<Part> params) {
            commenParams = params;
            return this;
        }

        public Builder setCommenHeaders(Headers headers) {
            commenHeaders = headers;
            return this;
        }

        /** @param timeout milliseconds, for connect, read and write */
        public Builder setTimeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder setInterceptors(List<Interceptor> interceptors) {
            this.interceptors = interceptors;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public OkHttpFinalConfiguration build() {
            return new OkHttpFinalConfiguration(this);
        }
    }
}
