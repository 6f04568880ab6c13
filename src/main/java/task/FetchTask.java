/*
 * Hands a JSON payload's text to the registered viewables whose tags are among the task's keys,
 * storing it with the task timestamp. doInBackground drops a payload that RequestChecker reports
 * as a repeat of the callback's previous payload and otherwise records it as the new previous one.
 * onPostExecute stores only non-empty results.
 */
package task;

import android.text.TextUtils;

import app.view.Viewable;

import app.util.RequestChecker;

import app.visibility.ViewableRegistry;

import java.util.HashSet;

import org.json.JSONObject;

public class FetchTask extends BaseTask {
    public FetchTask(TaskHost.Callback callback, HashSet<String> keys, JSONObject payload, long timestamp) {
        super(callback, keys, payload, timestamp);
    }

    private void broadcastResult(String result) {
        ViewableRegistry registry = ViewableRegistry.getInstance();
        if (registry != null) {
            for (Viewable viewable : registry.getViewables()) {
                if (keys.contains(viewable.getTag())) {
                    viewable.getDelivery().store(result, timestamp);
                }
            }
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (!TextUtils.isEmpty(result)) {
            broadcastResult(result);
        }
        super.onPostExecute(result);
    }

    @Override
    protected String doInBackground(Object... objects) {
        // Returning null makes onPostExecute skip broadcasting, so a repeat reaches no viewable
        // and the previous payload stays unchanged.
        if (RequestChecker.isRepeat(payload, callback.getPreviousPayload())) return null;

        callback.setPreviousPayload(payload);
        return payload.toString();
    }
}
