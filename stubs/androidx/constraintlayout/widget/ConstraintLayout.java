// Stand-in for ConstraintLayout (androidx.constraintlayout), written for this project: only the members
// the app calls. Children are placed side by side in their order; each Guideline ends a column at its
// percent guidePercent of the width, and the children before it (since the previous one) share that column evenly.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class ConstraintLayout extends ViewGroup {
    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Left and right edge of each child for this width.
    private int[] edges(int width) {
        int n = getChildCount(), from = 0, start = 0;
        int[] x = new int[n * 2];
        for (int i = 0; i <= n; i++) {
            View v = i < n ? getChildAt(i) : null;
            if (v == null || v instanceof Guideline) {
                int end = v == null ? width : (int) (((LayoutParams) v.getLayoutParams()).guidePercent * width);
                for (int j = from; j < i; j++) {
                    x[2 * j] = start + (end - start) * (j - from) / (i - from);
                    x[2 * j + 1] = start + (end - start) * (j - from + 1) / (i - from);
                }
                if (v != null) {
                    x[2 * i] = x[2 * i + 1] = end;
                }
                from = i + 1;
                start = end;
            }
        }
        return x;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int width = MeasureSpec.getSize(widthSpec), height = 0;
        int[] x = edges(width);
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            v.measure(MeasureSpec.makeMeasureSpec(x[2 * i + 1] - x[2 * i], MeasureSpec.EXACTLY),
                    getChildMeasureSpec(heightSpec, 0, v.getLayoutParams().height));
            height = Math.max(height, v.getMeasuredHeight());
        }
        setMeasuredDimension(width, resolveSize(height, heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int[] x = edges(r - l);
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            v.layout(x[2 * i], 0, x[2 * i + 1], v.getMeasuredHeight());
        }
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {
        // A guideline's position as a fraction of the width (app:layout_constraintGuide_percent).
        public float guidePercent;

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            TypedArray a = context.obtainStyledAttributes(attrs, new int[] {
                context.getResources().getIdentifier("layout_constraintGuide_percent", "attr", context.getPackageName())});
            guidePercent = a.getFloat(0, 0);
            a.recycle();
        }
    }
}
