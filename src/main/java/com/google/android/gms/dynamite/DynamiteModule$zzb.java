package com.google.android.gms.dynamite;

import android.content.Context;

// Reports the version given at construction for one query and always 0 for the other.
final class DynamiteModule$zzb implements DynamiteModule$VersionPolicy$zzb {
    private final int zzb = 0;
    private final int zza;
    /**
     * The second argument is never stored, so the three-argument query returns 0 whatever is
     * passed here.
     */
    public DynamiteModule$zzb(int version, int ignored) {
        this.zza = version;
    }
    @Override
    public final int zza(Context ctx, String name) {
        return this.zza;
    }
    @Override
    public final int zza(Context ctx, String name, boolean wantRemote) {
        return zzb;
    }
}
