// Stand-in for ConstraintLayout's Guideline (androidx.constraintlayout), written for this project: only
// the members the app calls. It takes no room; ConstraintLayout reads its percent.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class Guideline extends View {
    public Guideline(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(0, 0);
    }
}
