// Stand-in for BottomSheetLayout (com.qhutch.bottomsheetlayout, not served by any registry):
// a FrameLayout that a tap toggles between collapsed (progress 0) and expanded (progress 1).
package com.qhutch.bottomsheetlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BottomSheetLayout extends FrameLayout {
    public interface OnProgressListener {
        void onProgress(float progress);
    }

    private OnProgressListener progressListener;
    private float progress;
    private int collapsedHeight;

    public BottomSheetLayout(Context context) {
        this(context, null);
    }

    public BottomSheetLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomSheetLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Optional app:collapsedHeight (if the app declares that attr): height left showing when collapsed.
        int attr = context.getResources().getIdentifier("collapsedHeight", "attr", context.getPackageName());
        if (attrs != null && attr != 0) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[] {attr});
            collapsedHeight = a.getDimensionPixelSize(0, 0);
            a.recycle();
        }
        // A tap here jumps progress straight to 1 or 0, and the listener hears only that end
        // value; the library's sheet moves gradually and reports the progress values in between.
        setOnClickListener(v -> setProgress(progress < 1f ? 1f : 0f));
    }

    public void setOnProgressListener(OnProgressListener listener) {
        progressListener = listener;
    }

    private void setProgress(float value) {
        progress = value;
        applyOffset();
        if (progressListener != null) progressListener.onProgress(value);
    }

    private void applyOffset() {
        if (collapsedHeight > 0) setTranslationY((1f - progress) * Math.max(0, getHeight() - collapsedHeight));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        applyOffset();
    }
}
