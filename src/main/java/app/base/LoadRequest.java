/*
 * A releasable record of a request string with a timestamp, a cached flag and an optional
 * DismissListener. Both constructors route through initialize.
 */
package app.base;

import app.state.Releasable;

public class LoadRequest extends Releasable {
    private String text;
    private long timestamp;
    private boolean cached;
    private DismissListener listener;

    public LoadRequest(String url, long timestamp, boolean cached) {
        initialize(url, timestamp, cached, null);
    }

    private void initialize(String url, long timestamp, boolean cached, DismissListener listener) {
        // Copies the string; a null url throws here.
        this.text = new String(url);
        this.timestamp = timestamp;
        this.cached = cached;
        this.listener = listener;
    }

    @Override
    public void release() {
        if(this.text != null) {
            this.text = null;
        }
    }

    public LoadRequest(String url, long timestamp, boolean cached, DismissListener listener) {
        initialize(url, timestamp, cached, listener);
    }

    public String getText() {
        return text;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public DismissListener getListener() {
        return listener;
    }
}
