/*
 * Hands a JSON payload's text to each registered viewable whose tag is in the task's keys, passing
 * it to deliver with the task timestamp. Unlike FetchTask it has no repeat check and broadcasts
 * every result, even an empty one.
 */
package task;

import app.view.Viewable;

import app.visibility.ViewableRegistry;

import java.util.HashSet;

import org.json.JSONObject;

public class PostTask extends BaseTask {
    public PostTask(TaskHost.Callback callback, HashSet<String> keys, JSONObject payload, long timestamp) {
        super(callback, keys, payload, timestamp);
    }

    private void broadcastResult(String result) {
        ViewableRegistry registry = ViewableRegistry.getInstance();
        if (registry != null) {
            // A missing registry skips every viewable, and viewables whose tag is not in keys are
            // skipped.
            for (Viewable viewable : registry.getViewables()) {
                if (keys.contains(viewable.getTag())) {
                    viewable.getDelivery().deliver(result, timestamp);
                }
            }
        }

    }


    @Override
    protected void onPostExecute(String result) {
        broadcastResult(result);
        super.onPostExecute(result);
    }

    @Override
    protected String doInBackground(Object... objects) {
        return payload.toString();
    }
}
