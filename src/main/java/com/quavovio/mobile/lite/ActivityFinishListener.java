/*
 * Finishes the CCSP screen on any change of the watched preference, after setting
 * CCMA.pendingListId to currentListId and raising needsReload.
 */
package com.quavovio.mobile.lite;

import android.preference.Preference;

final class ActivityFinishListener implements Preference.OnPreferenceChangeListener {
		
		final CCSP prefs;
		ActivityFinishListener(CCSP parent)
		{
			prefs=parent;
		}
		@Override
		public final boolean onPreferenceChange(Preference preference, Object newValue) {
			CCMA.pendingListId = CCMA.currentListId;
			CCMA.needsReload = true;
			prefs.finish();
			return true;
		}

}
