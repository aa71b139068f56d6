// Stand-in for a Play services app set parcel value (fields 1 and 2 of its parcel), written for this project: only the members the app calls.
package com.google.android.gms.appset;

public final class zzc {
    public final String value;
    public final int intValue;

    public zzc(String value, int intValue) {
        this.value = value;
        this.intValue = intValue;
    }
}
