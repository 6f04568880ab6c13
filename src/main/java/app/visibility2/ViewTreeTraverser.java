/*
 * Visits the direct children of a ViewGroup, passing itself as the tracker so the visitor can go
 * deeper, and reports a view's on-screen rectangle. Children are visited in index order unless
 * z-ordering is requested and the device runs API 21 or later, in which case they are grouped by z
 * and visited lowest z first. The location array is shared by all getViewRect calls on one
 * instance.
 */
package app.visibility2;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

import app.viewutil.ViewJson;

public class ViewTreeTraverser implements ViewExposureTracker {
    private final int[] location = new int[2];

    private void traverseChildren(ViewGroup viewGroup, JSONObject jSONObject, ViewVisitor viewVisitor, boolean z) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            viewVisitor.visit(viewGroup.getChildAt(i), this, jSONObject, z);
        }
    }

    /**
     * Buckets children in a HashMap keyed by getZ(), sorts the keys in ascending order and visits
     * each bucket in turn, so children with equal z keep index order. Example: z values 4, 0, 4
     * are visited as child 1, then children 0 and 2.
     */
    @TargetApi(21)
    private void traverseByZ(ViewGroup viewGroup, JSONObject jSONObject, ViewVisitor viewVisitor, boolean z) {
        HashMap hashMap = new HashMap();
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View childAt = viewGroup.getChildAt(i);
            ArrayList arrayList = (ArrayList) hashMap.get(Float.valueOf(childAt.getZ()));
            if (arrayList == null) {
                arrayList = new ArrayList();
                hashMap.put(Float.valueOf(childAt.getZ()), arrayList);
            }
            arrayList.add(childAt);
        }
        ArrayList arrayList2 = new ArrayList(hashMap.keySet());
        Collections.sort(arrayList2);
        Iterator it = arrayList2.iterator();
        while (it.hasNext()) {
            Iterator it2 = ((ArrayList) hashMap.get((Float) it.next())).iterator();
            while (it2.hasNext()) {
                viewVisitor.visit((View) it2.next(), this, jSONObject, z);
            }
        }
    }

    @Override
    public JSONObject getViewRect(View view) {
        // A null view yields an all-zero rectangle.
        if (view == null) {
            return ViewJson.rect(0, 0, 0, 0);
        }
        int width = view.getWidth();
        int height = view.getHeight();
        // Writes into the shared location array, so each call overwrites the previous result.
        view.getLocationOnScreen(this.location);
        int[] iArr = this.location;
        return ViewJson.rect(iArr[0], iArr[1], width, height);
    }

    @Override
    public void visitViews(View view, JSONObject jSONObject, ViewVisitor viewVisitor, boolean z, boolean z2) {
        // A view that is not a ViewGroup has no children, and nothing is visited for it.
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            // View.getZ needs API 21, so older devices fall back to index order even when z is
            // true.
            if (!z || Build.VERSION.SDK_INT < 21) {
                traverseChildren(viewGroup, jSONObject, viewVisitor, z2);
            } else {
                traverseByZ(viewGroup, jSONObject, viewVisitor, z2);
            }
        }
    }
}
