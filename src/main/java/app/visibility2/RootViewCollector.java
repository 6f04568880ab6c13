/*
 * Gathers the distinct root views behind every visible ad session in SessionRegistry and hands
 * each one, lowest z first, to the visitor together with the tracker given to the constructor. The
 * view passed to visitViews is ignored, so visiting starts from these roots instead.
 */
package app.visibility2;

import android.view.View;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Iterator;

import org.json.JSONObject;

import app.registry.SessionRegistry;
import app.session.AdSession;
import app.viewutil.RootInfo;
import app.viewutil.ViewJson;
import app.viewutil.ViewUtils;

public class RootViewCollector implements ViewExposureTracker {
    private final ViewExposureTracker delegate;

    public RootViewCollector(ViewExposureTracker viewExposureTracker) {
        this.delegate = viewExposureTracker;
    }

    @Override
    public JSONObject getViewRect(View view) {
        // The rectangle starts zero-sized and is filled out by merging in RootInfo.collect(); the
        // view argument is not read.
        JSONObject rect = ViewJson.rect(0, 0, 0, 0);
        ViewJson.merge(rect, RootInfo.collect());
        return rect;
    }

    @Override
    public void visitViews(View view, JSONObject jSONObject, ViewVisitor viewVisitor, boolean z, boolean z2) {
        // Only z2 is passed on, because the root list is already ordered by z.
        Iterator<View> it = collectRootViews().iterator();
        while (it.hasNext()) {
            viewVisitor.visit(it.next(), this.delegate, jSONObject, z2);
        }
    }

    @NonNull
    ArrayList<View> collectRootViews() {
        ArrayList<View> arrayList = new ArrayList<>();
        SessionRegistry registry = SessionRegistry.getInstance();
        if (registry == null) {
            return arrayList;
        }
        Collection<AdSession> sessions = registry.getSessions();
        // Identity map, so two sessions that share a window add that root only once, compared by
        // reference rather than by equals.
        IdentityHashMap identityHashMap = new IdentityHashMap(sessions.size() * 2 + 3);
        for (AdSession session : sessions) {
            View sessionView = session.getView();
            if (sessionView != null && ViewUtils.isVisible(sessionView)) {
                View rootView = sessionView.getRootView();
                if (!(rootView == null || identityHashMap.containsKey(rootView))) {
                    identityHashMap.put(rootView, rootView);
                    float rootZ = ViewUtils.getZ(rootView);
                    // insert so the list stays sorted by ascending z
                    int size = arrayList.size();
                    // The scan stops at the first entry whose z is not above rootZ, so roots with
                    // equal z keep their registration order.
                    while (size > 0 && ViewUtils.getZ(arrayList.get(size - 1)) > rootZ) {
                        size--;
                    }
                    arrayList.add(size, rootView);
                }
            }
        }
        return arrayList;
    }
}
