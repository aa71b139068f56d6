/*
 * Builds tagged-field parcels by hand and reads them back through ParcelableCreator, whose
 * constructor argument selects the result type: 0 zza, 1 zzc, 2 FavaDiagnosticsEntity. The tagged
 * helper writes a zero header, writes the value, then goes back and patches in the measured size,
 * giving the layout ParcelReader expects. One parcel serves every read, so it is rewound to 0
 * before each one.
 */
package appset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.google.android.gms.appset.zza;
import com.google.android.gms.appset.zzc;
import com.google.android.gms.common.server.FavaDiagnosticsEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParcelableCreatorTest {

    private final Parcel parcel = Parcel.obtain();

    /** Writes a header of the given id whose size covers what runs writes after it. */
    private void tagged(int id, Runnable value) {
        int headerAt = parcel.dataPosition();
        // Zero for now; the size is only known once the value has been written.
        parcel.writeInt(0);
        int start = parcel.dataPosition();
        value.run();
        int end = parcel.dataPosition();
        parcel.setDataPosition(headerAt);
        // Size goes in the high 16 bits and id in the low 16; for example, a 4-byte int with id 3
        // becomes 4<<16|3 = 262147.
        parcel.writeInt((end - start) << 16 | id);
        // Returns to the end so that the next write follows the value rather than overwriting it.
        parcel.setDataPosition(end);
    }

    private Object read(int kind, Runnable fields) {
        // Wraps the fields in the object header with id 20293, then rewinds so the creator reads
        // from the first byte.
        tagged(20293, fields);
        parcel.setDataPosition(0);
        return new ParcelableCreator(kind).createFromParcel(parcel);
    }

    @Test
    public void readsEachKindInAnyFieldOrderAndSkipsUnknownFields() {
        zza first = (zza) read(0, () -> {
            tagged(2, () -> parcel.writeString("second"));
            // Id 9 is not a field of kind 0 and holds a long, so the reader must step over its 8
            // bytes by size alone.
            tagged(9, () -> parcel.writeLong(7L));
            tagged(1, () -> parcel.writeString("first"));
        });
        assertEquals("first", first.first);
        assertEquals("second", first.second);

        parcel.setDataPosition(0);
        zzc second = (zzc) read(1, () -> tagged(1, () -> parcel.writeString("scope")));
        assertEquals("scope", second.value);
        assertEquals(0, second.intValue);

        parcel.setDataPosition(0);
        FavaDiagnosticsEntity third = (FavaDiagnosticsEntity) read(2, () -> {
            tagged(3, () -> parcel.writeInt(30));
            tagged(1, () -> parcel.writeInt(10));
        });
        assertEquals(10, third.firstInt);
        assertEquals(30, third.thirdInt);
        // A field that was never written keeps its default of null.
        assertNull(third.text);

        // newArray must return an array of the kind's own type, not a plain Object[].
        assertTrue(new ParcelableCreator(1).newArray(2) instanceof zzc[]);
    }

    @Test
    public void refusesAFieldThatOverrunsItsObject() {
        assertThrows(IllegalStateException.class, () -> read(1, () -> {
            tagged(1, () -> parcel.writeString("scope"));
            // An int field that claims eight bytes.
            parcel.writeInt(8 << 16 | 2);
            parcel.writeLong(1L);
        }));
        parcel.setDataPosition(0);
        // This object header claims 4 bytes and so ends at 8, but the field behind it skips 8
        // bytes past its own header to 16, which makes the end check fail.
        parcel.writeInt(4 << 16 | 20293);
        parcel.writeInt(8 << 16 | 9);
        parcel.writeLong(1L);
        parcel.setDataPosition(0);
        assertThrows(IllegalStateException.class, () -> new ParcelableCreator(0).createFromParcel(parcel));
    }
}
