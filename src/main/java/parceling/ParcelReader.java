/*
 * Static helpers for walking a tagged-field parcel. A caller reads the object header with
 * readHeader to get its end offset, then reads each field header and dispatches on the id to
 * readString, readInt or skipField, and finally passes that offset to ensureAtEnd. Each field
 * reader leaves the position just past its field, so fields may arrive in any order and unknown
 * ids can be skipped.
 */
package parceling;

import android.os.Parcel;

/**
 * Reads tagged-field parcels. Each field starts with a header int whose low 16 bits hold the field
 * id and whose high 16 bits hold the size in bytes of the value that follows; an object starts
 * with such a header whose size covers all of its fields.
 */
public abstract class ParcelReader {

    /**
     * Reads the object header and returns the offset where the object ends.
     */
    public static int readHeader(Parcel parcel) {
        int header = parcel.readInt();
        // The end is measured from just after the header int; for example, header 4<<16|20293 read
        // at position 0 gives end 4 + 4 = 8.
        int end = parcel.dataPosition() + size(header);
        if (end > parcel.dataSize()) {
            throw new IllegalStateException("Object of size " + size(header) + " overruns the parcel");
        }
        return end;
    }

    public static String readString(Parcel parcel, int header) {
        int start = parcel.dataPosition();
        String value = parcel.readString();
        // Jumps to the declared size instead of relying on readString's own advance, so the next
        // field always starts where the header said this one ends.
        parcel.setDataPosition(start + size(header));
        return value;
    }

    public static int readInt(Parcel parcel, int header) {
        // A field whose declared size is not 4 bytes is refused before anything is read, so an
        // oversized int cannot throw the position off.
        if (size(header) != 4) {
            throw new IllegalStateException("Int field of size " + size(header));
        }
        return parcel.readInt();
    }

    public static void skipField(Parcel parcel, int header) {
        parcel.setDataPosition(parcel.dataPosition() + size(header));
    }

    /**
     * Fails when the fields read overran the object's end or stopped short of it.
     */
    public static void ensureAtEnd(Parcel parcel, int end) {
        if (parcel.dataPosition() != end) {
            throw new IllegalStateException("Object ends at " + end + ", read to " + parcel.dataPosition());
        }
    }

    private static int size(int header) {
        // The unsigned shift keeps a size with the top bit set positive instead of sign-extending
        // it to a negative number.
        return header >>> 16;
    }
}
