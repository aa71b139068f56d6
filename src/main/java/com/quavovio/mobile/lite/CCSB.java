/*
 * Preference that shows a title, a slider and a text label, and stores the slider position as an
 * int under the preference key. The label text comes from the sensitivityUnits string array,
 * indexed by the tens of the position. onSetInitialValue puts the starting position into
 * currentValue, and onCreateView builds the row from it. onProgressChanged then checks each move
 * with the change listener, saves it and updates the label.
 */
package com.quavovio.mobile.lite;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class CCSB extends Preference implements SeekBar.OnSeekBarChangeListener {
    private TextView valueLabel;
    /**
     * Read from CCMA.appContext when the preference is constructed, so that context must already
     * be set by then.
     */
    Resources resources = CCMA.appContext.getResources();
    /**
     * Starts at 90 until onSetInitialValue replaces it; it tracks the last accepted position so a
     * vetoed move can snap back.
     */
    private float currentValue = 90f;

    @Override
    protected final Object onGetDefaultValue(TypedArray a, int index) {
        // Reads the XML default, or 9 when it is absent, and clamps it to 0..100: 150 becomes 100
        // and -5 becomes 0.
        int defaultFromAttributes = a.getInt(index, 9);
        if (defaultFromAttributes > 100) {
            defaultFromAttributes = 100;
        } else if (defaultFromAttributes < 0) {
            defaultFromAttributes = 0;
        } else if ((float) defaultFromAttributes % 1 != (float) 0) {
            defaultFromAttributes = Math.round((float) defaultFromAttributes / 1) * 1;
        }

        return defaultFromAttributes;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        progress = Math.round((float) progress / 1) * 1;
        // callChangeListener lets a change listener veto the move. On a veto the slider returns to
        // currentValue; otherwise the value is kept, shown and saved.
        if (!callChangeListener(progress)) {
            seekBar.setProgress((int) currentValue);
        } else {
            String[] unitList = resources.getStringArray(R.array.sensitivityUnits);
            seekBar.setProgress(progress);
            currentValue = (float) progress;
            // Integer division picks the label: 47 shows entry 4, and 100 shows entry 10.
            valueLabel.setText(unitList[progress / 10]);
            SharedPreferences.Editor editor = getEditor();
            editor.putInt(getKey(), progress);
            // commit writes synchronously on every move, not only when the drag stops.
            editor.commit();
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
        // unused
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // Refreshes the preference's view once the drag ends.
        notifyChanged();
    }

    public CCSB(Context context) {
        super(context);
    }

    public CCSB(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CCSB(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected final View onCreateView(ViewGroup parent) {
        // The superclass view is built but not returned; the container below takes its place.
        super.onCreateView(parent);
        LinearLayout container = new LinearLayout(getContext());
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The title sits left, the slider and value label right.
        layoutParams1.gravity = Gravity.LEFT;
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.gravity = Gravity.RIGHT;
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams3.gravity = Gravity.RIGHT;
        container.setPadding(22, 10, 22, 10);
        container.setOrientation(LinearLayout.VERTICAL);
        TextView label = new TextView(getContext());
        label.setText(getTitle());
        label.setTextSize(22.0f);
        label.setGravity(Gravity.LEFT);
        label.setTextColor(Color.WHITE);
        label.setLayoutParams(layoutParams1);
        label.setPadding(0, 5, 0, 3);
        SeekBar slider = new SeekBar(getContext());
        // No change callback fires here, because the listener is attached two lines later.
        slider.setProgress((int) currentValue);
        slider.setLayoutParams(layoutParams2);
        slider.setOnSeekBarChangeListener(this);
        String[] unitList = resources.getStringArray(R.array.sensitivityUnits);
        valueLabel = new TextView(getContext());
        valueLabel.setTextSize(12.0f);
        valueLabel.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);
        valueLabel.setLayoutParams(layoutParams3);
        valueLabel.setGravity(Gravity.RIGHT);
        valueLabel.setPadding(0, 3, 0, 5);
        int progress = slider.getProgress();
        valueLabel.setText(unitList[progress / 10]);
        container.addView(label);
        container.addView(slider);
        container.addView(valueLabel);
        container.setId(android.R.id.widget_frame);

        return container;
    }

    protected final void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        int selectedValue;
        // Restoring reads the stored int, or 9 if none is stored. Otherwise defaultValue must be a
        // non-null Integer, such as the one onGetDefaultValue returns, or the unboxing cast fails.
        if (restoreValue) {
            selectedValue = getPersistedInt(9);
        } else {
            selectedValue = (Integer) defaultValue;
        }

        // Only a fresh default is written back; a restored value is left as stored.
        if (!restoreValue) {
            persistInt(selectedValue);
        }

        currentValue = (float) selectedValue;
    }
}
