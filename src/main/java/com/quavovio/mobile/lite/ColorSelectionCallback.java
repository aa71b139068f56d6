/*
 * Keeps a reference to the CCCP it was constructed with; as shown, it implements
 * ColorChangeListener without adding any methods.
 */
package com.quavovio.mobile.lite;

import listeners.ColorChangeListener;

/**
 * Colour listener that CCCP hands to its ColorPickerView; the picker reports the touched colour
 * to this preference.
 */
final class ColorSelectionCallback implements ColorChangeListener {
    final CCCP activity;

    ColorSelectionCallback(CCCP activity) {
        this.activity = activity;
    }
}
