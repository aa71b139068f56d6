/*
 * Parcelable creator that, by the kind given at construction, rebuilds a zza, a zzc or a
 * FavaDiagnosticsEntity from a parcel and makes arrays of that type. Each case reads the object
 * header to learn the end position, then loops over the fields up to that end. The low 16 bits of
 * each field header give the field id: known ids are read with ParcelReader, and unknown ones are
 * skipped so their bytes are still consumed. ensureAtEnd then checks the final position against
 * that end before the object is built.
 */
package appset;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.appset.zza;
import com.google.android.gms.appset.zzc;
import com.google.android.gms.common.server.FavaDiagnosticsEntity;

import parceling.ParcelReader;

public final class ParcelableCreator implements Parcelable.Creator {
    /**
     * 0 selects zza, 1 selects zzc, and any other value selects FavaDiagnosticsEntity, in both
     * createFromParcel and newArray.
     */
    public final int kind;

    public ParcelableCreator(int kind) {
        this.kind = kind;
    }

    public final Object createFromParcel(Parcel parcel) {
        // Declared outside the switch but used only by case 1; it stays 0 when field 2 is absent.
        int intValue = 0;
        switch (kind) {
            case 0: {
                String second = null;
                int end = ParcelReader.readHeader(parcel);
                // Fields missing from the parcel keep their starting values, so zza can receive
                // null strings.
                String first = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    // The char cast keeps only the low 16 bits, so a header of 0x00200002 gives
                    // field id 2.
                    char fieldId = (char) header;
                    if (fieldId == 1) {
                        first = ParcelReader.readString(parcel, header);
                    } else if (fieldId != 2) {
                        ParcelReader.skipField(parcel, header);
                    } else {
                        second = ParcelReader.readString(parcel, header);
                    }
                }
                ParcelReader.ensureAtEnd(parcel, end);
                return new zza(first, second);
            }
            case 1: {
                int end = ParcelReader.readHeader(parcel);
                String value = null;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char fieldId = (char) header;
                    if (fieldId == 1) {
                        value = ParcelReader.readString(parcel, header);
                    } else if (fieldId != 2) {
                        ParcelReader.skipField(parcel, header);
                    } else {
                        intValue = ParcelReader.readInt(parcel, header);
                    }
                }
                ParcelReader.ensureAtEnd(parcel, end);
                return new zzc(value, intValue);
            }
            default: {
                String text = null;
                int end = ParcelReader.readHeader(parcel);
                int firstInt = 0;
                int thirdInt = 0;
                while (parcel.dataPosition() < end) {
                    int header = parcel.readInt();
                    char fieldId = (char) header;
                    if (fieldId == 1) {
                        firstInt = ParcelReader.readInt(parcel, header);
                    } else if (fieldId == 2) {
                        text = ParcelReader.readString(parcel, header);
                    } else if (fieldId != 3) {
                        ParcelReader.skipField(parcel, header);
                    } else {
                        thirdInt = ParcelReader.readInt(parcel, header);
                    }
                }
                ParcelReader.ensureAtEnd(parcel, end);
                // The constructor order differs from the field ids: the field 1 int comes first,
                // then the field 3 int, then the field 2 string.
                return new FavaDiagnosticsEntity(firstInt, thirdInt, text);
            }
        }
    }

    public final Object[] newArray(int size) {
        switch (kind) {
            case 0:
                return new zza[size];
            case 1:
                return new zzc[size];
            default:
                return new FavaDiagnosticsEntity[size];
        }
    }
}
