// Stand-in for Google's native-templates TemplateView, as this app names it (not served here): a
// frame that would hold a native ad; none is ever filled.
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.nativead.NativeAd;

public class KdTemplateView extends FrameLayout {

    public KdTemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStyles(NativeTemplateStyle styles) {
        setBackground(styles.getMainBackgroundColor());
    }

    /**
     * Shows nothing, unlike the real template.
     */
    public void setNativeAd(NativeAd nativeAd) {}
}
