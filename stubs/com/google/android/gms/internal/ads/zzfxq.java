// Stands in for the AdMob internal class com.google.android.gms.internal.ads.zzfxq (not served
// here), a file system whose shared instance unnamed.FilePaths reads.
package com.google.android.gms.internal.ads;

public class zzfxq {
    public static final zzfxq zza = new zzfxq();
}
