/*
 * Sizes and positions a single child view, the one at index 0, inside a ViewGroup. The child is
 * centred during layout. Size comes from the measured child, or from the configured AdSize when
 * there is no visible child. The listener, size and unit id accessors forward to methods of field
 * a.
 */
package com.google.android.gms.ads.c;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.internal.aik;
import com.google.android.gms.internal.bk;
import com.google.android.gms.internal.kz;

@bk
public final class b extends ViewGroup {
    private aik a;

    protected b() {
        super(null);
    }

    public final AdListener getAdListener() {
        return this.a.b();
    }

    public final AdSize getAdSize() {
        return this.a.c();
    }

    public final String getAdUnitId() {
        return this.a.e();
    }

    /**
     * Centring example: a 320-wide container with a 300-wide child gives a childLeft of 10. A
     * missing or GONE child is not laid out.
     */
    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View childAt = getChildAt(0);
        if (childAt != null && childAt.getVisibility() != View.GONE) {
            int measuredWidth = childAt.getMeasuredWidth();
            int measuredHeight = childAt.getMeasuredHeight();
            int childLeft = (right - left - measuredWidth) / 2;
            int childTop = (bottom - top - measuredHeight) / 2;
            childAt.layout(childLeft, childTop, measuredWidth + childLeft, measuredHeight + childTop);
        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        View childAt = getChildAt(0);
        int width;
        // With no visible child, the size comes from the configured AdSize.
        if (childAt == null || childAt.getVisibility() == View.GONE) {
            AdSize adSize = null;
            try {
                adSize = getAdSize();
            } catch (NullPointerException e) {
                kz.b("Unable to retrieve ad size.", e);
            }
            if (adSize != null) {
                Context context = getContext();
                // Width comes from adSize.b and height from adSize.a, both resolved against the
                // current context.
                width = adSize.b(context);
                height = adSize.a(context);
            } else {
                width = 0;
            }
        } else {
            measureChild(childAt, widthMeasureSpec, heightMeasureSpec);
            width = childAt.getMeasuredWidth();
            height = childAt.getMeasuredHeight();
        }
        // Both sizes are raised to the suggested minimums before resolveSize applies the parent's
        // spec. For example, a desired width of 320 under AT_MOST 200 resolves to 200.
        width = Math.max(width, getSuggestedMinimumWidth());
        height = Math.max(height, getSuggestedMinimumHeight());
        setMeasuredDimension(View.resolveSize(width, widthMeasureSpec), View.resolveSize(height, heightMeasureSpec));
    }

    public final void setAdListener(AdListener adListener) {
        this.a.a(adListener);
    }

    public final void setAdSize(AdSize adSize) {
        // The single size is wrapped in a one-element array before it is passed on.
        this.a.a(new AdSize[]{adSize});
    }

    public final void setAdUnitId(String adUnitId) {
        this.a.a(adUnitId);
    }
}
