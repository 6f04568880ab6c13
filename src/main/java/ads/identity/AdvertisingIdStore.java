/*
 * Keeps one advertising id behind a lazily created singleton, caching in memory what
 * `c_2.a(o_2.a())` returns for key "gaid". The static `saveGaid` writes non-empty ids to that
 * source and leaves the cache untouched. `getGaid` fills the cache from that source while the
 * cache is empty, and returns "" whenever `o_2.d().A("gaid")` is false.
 */
package ads.identity;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.core.c_2;
import com.bytedance.sdk.openadsdk.core.o_2;

public class AdvertisingIdStore {
    /**
     * `volatile` makes the double-checked locking in `getInstance` publish a fully constructed
     * instance to other threads.
     */
    private static volatile AdvertisingIdStore instance;

    private String gaid = "";

    private AdvertisingIdStore() {
    }

    public static AdvertisingIdStore getInstance() {
        if (instance == null) {
            synchronized (AdvertisingIdStore.class) {
                // The check is repeated under the lock so that two threads both passing the first
                // check create only one instance.
                if (instance == null) {
                    instance = new AdvertisingIdStore();
                }
            }
        }
        return instance;
    }

    public static void saveGaid(String gaid) {
        if (!TextUtils.isEmpty(gaid)) {
            c_2
                .a(o_2.a())
                .b("gaid", gaid);
        }
    }

    // Returns the cached id, loading it from storage on first use; empty when "gaid" is not allowed.
    public String getGaid() {
        boolean isGaidEnables = o_2.d().A("gaid");
        if (isGaidEnables) {
            // An empty cache counts as not loaded, so an empty stored value is read again on every
            // call.
            if (!TextUtils.isEmpty(gaid))
                return gaid;
            gaid = c_2.a(o_2.a()).a("gaid", "");
            return gaid;
        }
        return "";
    }

    public void setGaid(String gaid) {
        this.gaid = gaid;
    }
}
