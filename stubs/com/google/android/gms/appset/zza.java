// Stand-in for a Play services app set parcel value (fields 1 and 2 of its parcel), written for this project: only the members the app calls.
package com.google.android.gms.appset;

public final class zza {
    public final String first;
    public final String second;

    public zza(String first, String second) {
        this.first = first;
        this.second = second;
    }
}
