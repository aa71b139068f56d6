// Stand-in for Play services' diagnostics parcel value, written for this project: only the members the app calls.
package com.google.android.gms.common.server;

/** Constructor order: parcel field 1, field 3, then the string of field 2. */
public final class FavaDiagnosticsEntity {
    public final int firstInt;
    public final int thirdInt;
    public final String text;

    public FavaDiagnosticsEntity(int firstInt, int thirdInt, String text) {
        this.firstInt = firstInt;
        this.thirdInt = thirdInt;
        this.text = text;
    }
}
