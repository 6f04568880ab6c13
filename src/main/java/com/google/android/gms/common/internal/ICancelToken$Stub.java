/*
 * Adapts an IBinder to ICancelToken, reusing a same-process implementation when available and
 * otherwise wrapping the binder; the constructor passes the interface descriptor to the
 * superclass.
 */
package com.google.android.gms.common.internal;

import android.os.IBinder;
import android.os.IInterface;

public abstract class ICancelToken$Stub extends com.google.android.gms.internal.common.zza implements ICancelToken {
    public ICancelToken$Stub() {
        super("com.google.android.gms.common.internal.ICancelToken");
    }

    public static ICancelToken asInterface(IBinder binder) {
        // A null binder yields null rather than a wrapper.
        if (binder == null) return null;
        IInterface iface = binder.queryLocalInterface("com.google.android.gms.common.internal.ICancelToken");
        // Otherwise the binder is wrapped in ICancelToken$Stub$zza.
        return (iface instanceof ICancelToken) ? (ICancelToken) iface : new ICancelToken$Stub$zza(binder);
    }
}
