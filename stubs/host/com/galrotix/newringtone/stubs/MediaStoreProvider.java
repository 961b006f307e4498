// Stand-in for the phone's media store as it was at the app's target level (25), for authority
// "media": Robolectric's own follows SDK 35's rules and refuses the "_data" column and the
// "audio/*" type that the app writes. Audio rows only, whatever the volume in the URI.
package com.galrotix.newringtone.stubs;

import android.database.Cursor;
import android.net.Uri;

public class MediaStoreProvider extends TableProvider {
    public MediaStoreProvider() {
        super("audio", "_data TEXT, title TEXT, _size INTEGER, mime_type TEXT, duration INTEGER,"
                + " is_ringtone INTEGER, is_notification INTEGER, is_alarm INTEGER, is_music INTEGER");
    }

    /**
     * A row's mime_type, which RingtoneManager checks before it sets a default.
     */
    @Override
    public String getType(Uri uri) {
        Cursor cursor = query(uri, new String[]{"mime_type"}, null, null, null);
        try {
            // A URI with no row id gets its first row's type here, not a directory type.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
