/*
 * Reacts to a unit change on the CCSP screen by updating the unit preference and the summaries
 * that show that unit. The constructor used fixes the mode. Mode 0 takes list preferences: it
 * converts the weight value, refreshes the lists and always returns false, so the framework does
 * not store the change. Mode 1 takes edit-text preferences: it only appends the new unit label to
 * each summary and returns true.
 */
package com.quavovio.mobile.lite;

import android.preference.DialogPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;

import java.math.BigDecimal;
import java.math.RoundingMode;

final class UnitChangeListener implements Preference.OnPreferenceChangeListener {
    final CCSP screen;
    final ListPreference unitPreference;
    final DialogPreference secondaryPreference;
    final EditTextPreference valuePreference;
    final DialogPreference tertiaryPreference;
    /**
     * Either 0 or 1, as set by the constructor; the switch's default branch handles 1.
     */
    public final int mode;

    public UnitChangeListener(CCSP screen,
            ListPreference unitPreference, ListPreference secondaryPreference,
            ListPreference tertiaryPreference, EditTextPreference valuePreference) {
        this.mode = 0;
        this.screen = screen;
        this.unitPreference = unitPreference;
        this.secondaryPreference = secondaryPreference;
        this.tertiaryPreference = tertiaryPreference;
        this.valuePreference = valuePreference;
    }

    public UnitChangeListener(CCSP screen, ListPreference unitPreference,
            EditTextPreference valuePreference,
            EditTextPreference secondaryPreference, EditTextPreference tertiaryPreference) {
        this.mode = 1;
        this.screen = screen;
        this.unitPreference = unitPreference;
        this.valuePreference = valuePreference;
        this.secondaryPreference = secondaryPreference;
        this.tertiaryPreference = tertiaryPreference;
    }

    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        switch(mode) {
            case 0:
                // An unchanged selection does nothing, but false is still returned.
                if (!newValue.toString().equals(unitPreference.getValue().toString())) {
                    // The value is set here and false is returned, so the framework does not store
                    // newValue a second time.
                    unitPreference.setValue(newValue.toString());
                    unitPreference.setSummary(unitPreference.getEntry().toString());
                    // The secondary list's entry text is what CCSP.populateProjectiles receives.
                    String projectileAlias = ((ListPreference) secondaryPreference)
                            .getEntry().toString();
                    CCSP.populateProjectiles(screen, projectileAlias);
                    CharSequence entry = ((ListPreference) tertiaryPreference).getEntry();
                    // A tertiary list with no selection has a null entry, so its summary is left
                    // as it is.
                    if (entry != null) {
                        String entryText = ((ListPreference) tertiaryPreference).getEntry().toString();
                        tertiaryPreference.setSummary(entryText.replace("\n", " "));
                    }

                    // The value text must parse as a double, or parseDouble throws
                    // NumberFormatException.
                    double inputVal = Double.parseDouble(valuePreference.getText());
                    // Example: when the new unit value parses to 1, 10 becomes 154.32; for any
                    // other value, 154.32 becomes 10.0.
                    double outputVal;
                    // Convert between the two weight units (1 gram = 15.432 grains)
                    if (Double.parseDouble(unitPreference.getValue()) == 1.0D) {
                        outputVal = inputVal * 15.432D;
                    } else {
                        outputVal = inputVal / 15.432D;
                    }

                    // Rounded half up to three decimals through BigDecimal, so 1 / 15.432 =
                    // 0.06480... is stored as 0.065.
                    outputVal = BigDecimal.valueOf(outputVal)
                            .setScale(3, RoundingMode.HALF_UP).doubleValue();
                    valuePreference.setSummary(
                            String.valueOf(outputVal) + " " + unitPreference.getEntry().toString()      // $NON-NLS-1$
                    );
                    valuePreference.setText(String.valueOf(outputVal));
                }

                return false;
            default:
                // No conversion here: each number stays as it is, and its summary gains the new
                // unit's entry text after a space.
                unitPreference.setValue(newValue.toString());
                unitPreference.setSummary(unitPreference.getEntry().toString());
                valuePreference.setSummary(
                        valuePreference.getText().toString() + " " + unitPreference.getEntry().toString()    // $NON-NLS-1$
                );
                ((EditTextPreference) secondaryPreference).setSummary(
                        ((EditTextPreference) secondaryPreference).getText().toString() + " " +             // $NON-NLS-1$
                        unitPreference.getEntry().toString()
                );
                ((EditTextPreference) tertiaryPreference).setSummary(
                        ((EditTextPreference) tertiaryPreference).getText().toString() + " " +   // $NON-NLS-1$
                        unitPreference.getEntry().toString()    // $NON-NLS-1$
                );
                // Returning true lets the framework also persist newValue.
                return true;
        }
    }
}
