/*
 * Preference that opens a dialog holding a ColorPickerView and stores the picked color as an int
 * under the preference key. Each time the dialog is built, the picker is seeded with the stored
 * color, or opaque black if none is stored, and gets a new ColorSelectionCallback.
 * setSelectedColor is the static hook that lets other code record a choice, which onDialogClosed
 * reads when the dialog closes.
 */
package com.quavovio.mobile.lite;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import listeners.ColorChangeListener;

public class CCCP extends DialogPreference {
    /**
     * Holds the latest choice from the picker; 0 means nothing has been chosen.
     */
    private int selectedColor = 0;
    private ColorChangeListener colorListener = null;

    static void setSelectedColor(CCCP colorPreference, int selectedColor) {
        colorPreference.selectedColor = selectedColor;
    }

    public final int getStoredColor() {
        return getSharedPreferences().getInt(getKey(), 0);
    }

    public final void setStoredColor(int color) {
        PreferenceManager.getDefaultSharedPreferences(CCMA.appContext)
            .edit().putInt(getKey(), color).commit();
    }

    public CCCP(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected final void onDialogClosed(boolean positiveResult) {
        // A choice of 0 counts as none, so fully transparent black (int 0) is never saved and the
        // summary keeps its old look.
        if (positiveResult && selectedColor != 0) {
            persistInt(selectedColor);
            // The span covers the whole summary, from 0 to its length, so all of its text takes
            // the chosen color.
            SpannableString title = new SpannableString(getSummary());
            title.setSpan(new ForegroundColorSpan(selectedColor), 0, title.length(), 0);
            setSummary(title);
        }

        super.onDialogClosed(positiveResult);
    }

    protected final void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        colorListener = new ColorSelectionCallback(this);
        // Opaque black is used when nothing is stored.
        int color = getSharedPreferences().getInt(getKey(), Color.BLACK);
        LinearLayout container = new LinearLayout(getContext());
        container.setPadding(20, 20, 20, 20);
        container.setOrientation(LinearLayout.VERTICAL);
        View view = new ColorPickerView(getContext(), colorListener, color);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        view.setLayoutParams(layoutParams);
        container.addView(view);
        container.setId(android.R.id.widget_frame);
        builder.setView(container);

        super.onPrepareDialogBuilder(builder);
    }


}
