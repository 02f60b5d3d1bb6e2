// Stand-in for the device's address book (the contacts provider, authority com.android.contacts):
// answers the queries of a contact pick (the contact's id, its mobile number and its structured
// name) over the contacts a test adds. Tests register it with Robolectric.setupContentProvider.
package stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;

import java.util.HashMap;
import java.util.Map;

public class ContactsProviderStub extends ContentProvider {

    /** id → {given name, family name, mobile number}. */
    private final Map<String, String[]> contacts = new HashMap<>();

    public void add(long id, String givenName, String familyName, String mobile) {
        contacts.put(String.valueOf(id), new String[]{givenName, familyName, mobile});
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        String path = uri.getPath();
        if (path.startsWith("/contacts/")) {
            MatrixCursor c = new MatrixCursor(new String[]{Contacts._ID});
            if (contacts.containsKey(uri.getLastPathSegment())) c.addRow(new Object[]{uri.getLastPathSegment()});
            return c;
        }
        if (path.equals("/data/phones")) {
            MatrixCursor c = new MatrixCursor(new String[]{Phone.NUMBER});
            String[] contact = contacts.get(args[0]);
            if (contact != null && selection.contains(Phone.TYPE + " = " + Phone.TYPE_MOBILE)) c.addRow(new Object[]{contact[2]});
            return c;
        }
        if (path.equals("/data") && StructuredName.CONTENT_ITEM_TYPE.equals(args[0])) {
            MatrixCursor c = new MatrixCursor(new String[]{StructuredName.GIVEN_NAME, StructuredName.FAMILY_NAME});
            String[] contact = contacts.get(args[1]);
            if (contact != null) c.addRow(new Object[]{contact[0], contact[1]});
            return c;
        }
        return null;
    }

    @Override
    public String getType(Uri uri) {
        // The real provider gives the MIME type of the URI, but this stub gives null for every
        // URI.
        return null;
    }

    /**
     * The real provider accepts writes, but here insert, delete and update all throw.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
