// Stand-in for Play services' feature value type, written for this project: only the members the app calls.
package com.google.android.gms.common;

public final class Feature {
    public final String name;

    public Feature(String name) {
        this.name = name;
    }
}
