/*
 * Writes and reads ce objects as numbered fields in a Parcel. writeRequest frames sixteen fields,
 * with ids 1 to 16, inside an object header. readRequest reads field headers up to the recorded
 * end, stores each value by id and skips ids it doesn't know. It builds a ce only if reading stops
 * exactly at that end. The Parcelable.Creator methods forward to readRequest and createArray, and
 * decode supplies the error text.
 */
package com.norritro.agent;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public class RequestCreator implements Parcelable.Creator {

    private static final byte[] table = {85, -83, -76, 121, -32, 24, -6, 7, 20, 11, 4, 75, -58, -4, 7, 4, -1, 25, 8, 75, -76, 17, -10, 28, 76, -62, -2, 17, 46};
    private static int seed = 48;

    /**
     * Starts the running value at 79 - 2 * key and yields length * 4 + 26 bytes, with each later
     * byte subtracting the next table entry and adding 7.
     */
    private static String decode(int key, int offset, int length) {
    	byte[] tbl = table;
    	int sKey = 79 - key * 2, pos = offset + 4, len = length * 4 + 26, idx = 0;
		byte[] result = new byte[len]; 
		int stop = len - 1;

	 	if (tbl == null)
    		sKey += -pos + 7;
	 	for (;;) {
	 		result[idx] = (byte) sKey;
	 		if (idx == stop)
	 			break;
	 		// The pre-increment means reading begins at table[offset + 5], so table[offset + 4]
	 		// itself is never read.
	 		sKey += -tbl[++pos] + 7;
	 		++idx;
	 	}
	 	// Not interned here; the caller interns the result.
	 	return new String(result, 0);
    }

    /**
     * Field ids here must match the case labels in readRequest, because changing only one side
     * puts values into the wrong slots or skips them.
     */
    public static void writeRequest(com.google.android.gms.internal.ce request, Parcel parcel, int flags)
    {
        // The returned position goes back to finishObjectHeader after the last field, so these two
        // calls must enclose every field write.
        int headerStart = ParcelWriter.beginObjectHeader(parcel);
        ParcelWriter.writeInt(parcel, 1, request.ˊ);
        ParcelWriter.writeParcelable(parcel, 2, request.ˋ, flags, false);
        // Binder fields are taken from accessor methods, while the other fields are read directly.
        ParcelWriter.writeIBinder(parcel, 3, request.ˊ(), false);
        ParcelWriter.writeIBinder(parcel, 4, request.ˋ(), false);
        ParcelWriter.writeIBinder(parcel, 5, request.ˎ(), false);
        ParcelWriter.writeIBinder(parcel, 6, request.ˏ(), false);
        ParcelWriter.writeString(parcel, 7, request.ʼ, false);
        ParcelWriter.writeBoolean(parcel, 8, request.ʽ);
        ParcelWriter.writeString(parcel, 9, request.ͺ, false);
        ParcelWriter.writeIBinder(parcel, 10, request.ʻ(), false);
        ParcelWriter.writeInt(parcel, 11, request.ʾ);
        ParcelWriter.writeInt(parcel, 12, request.ʿ);
        ParcelWriter.writeString(parcel, 13, request.ˈ, false);
        ParcelWriter.writeParcelable(parcel, 14, request.ˉ, flags, false);
        ParcelWriter.writeIBinder(parcel, 15, request.ᐝ(), false);
        ParcelWriter.writeString(parcel, 16, request.ˍ, false);
        ParcelWriter.finishObjectHeader(parcel, headerStart);
    }

    @Override
    public Object createFromParcel(Parcel parcel)
    {
        return readRequest(parcel);
    }

    @Override
    public Object[] newArray(int size)
    {
        return createArray(size);
    }

    public com.google.android.gms.internal.ce readRequest(Parcel parcel)
    {
        // end marks where this object's data stops, and the loop below never reads past it on
        // purpose.
        int end = ParcelReader.validateObjectHeader(parcel);
        // A field absent from the parcel keeps its default here: 0, false or null.
        int versionCode = 0;
        com.google.android.gms.internal.cb parcelable2 = null;
        IBinder binder3 = null;
        IBinder binder4 = null;
        IBinder binder5 = null;
        IBinder binder6 = null;
        String string7 = null;
        boolean flag8 = false;
        String string9 = null;
        IBinder binder10 = null;
        int int11 = 0;
        int int12 = 0;
        String string13 = null;
        com.google.android.gms.internal.dx parcelable14 = null;
        IBinder binder15 = null;
        String string16 = null;
        // Fields may arrive in any order, and a repeated id overwrites the earlier value.
        while (parcel.dataPosition() < end) {
            int header = ParcelReader.readHeader(parcel);
            switch (ParcelReader.getFieldId(header)) {
                case 1:
                    versionCode = ParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    parcelable2 = (com.google.android.gms.internal.cb) ParcelReader.createParcelable(parcel, header, com.google.android.gms.internal.cb.CREATOR);
                    break;
                case 3:
                    binder3 = ParcelReader.readIBinder(parcel, header);
                    break;
                case 4:
                    binder4 = ParcelReader.readIBinder(parcel, header);
                    break;
                case 5:
                    binder5 = ParcelReader.readIBinder(parcel, header);
                    break;
                case 6:
                    binder6 = ParcelReader.readIBinder(parcel, header);
                    break;
                case 7:
                    string7 = ParcelReader.createString(parcel, header);
                    break;
                case 8:
                    flag8 = ParcelReader.readBoolean(parcel, header);
                    break;
                case 9:
                    string9 = ParcelReader.createString(parcel, header);
                    break;
                case 10:
                    binder10 = ParcelReader.readIBinder(parcel, header);
                    break;
                case 11:
                    int11 = ParcelReader.readInt(parcel, header);
                    break;
                case 12:
                    int12 = ParcelReader.readInt(parcel, header);
                    break;
                case 13:
                    string13 = ParcelReader.createString(parcel, header);
                    break;
                case 14:
                    parcelable14 = (com.google.android.gms.internal.dx) ParcelReader.createParcelable(parcel, header, com.google.android.gms.internal.dx.CREATOR);
                    break;
                case 15:
                    binder15 = ParcelReader.readIBinder(parcel, header);
                    break;
                case 16:
                    string16 = ParcelReader.createString(parcel, header);
                    break;
                default:
                    // Skipping unknown ids lets data that carries extra fields still be read.
                    ParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // If a field read runs past end, the position no longer equals end and the object is
        // rejected rather than built.
        if (parcel.dataPosition() == end) {
            com.google.android.gms.internal.ce request = new com.google.android.gms.internal.ce(versionCode, parcelable2, binder3, binder4, binder5, binder6, string7, flag8, string9, binder10, int11, int12, string13, parcelable14, binder15, string16);
            return request;
        } else {
            byte b = table[16];
            StringBuilder message = new StringBuilder();
            // The message is the decoded text followed by the expected end position, and the
            // parcel is attached to the exception.
            throw new ParcelReader.ParcelReadException(message.append(decode(b + 1, b, b + 1).intern()).append(end).toString(), parcel);
        }
    }

    public com.google.android.gms.internal.ce[] createArray(int size)
    {
        // Elements start as null, as Parcelable.Creator.newArray expects.
        return new com.google.android.gms.internal.ce[size];
    }
}
