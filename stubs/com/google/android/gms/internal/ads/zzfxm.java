// Stands in for the AdMob internal class com.google.android.gms.internal.ads.zzfxm (not served
// here); unnamed.FilePaths only passes one along.
package com.google.android.gms.internal.ads;

public class zzfxm {
}
