// Stand-in for the phone's contacts provider, for authority "com.android.contacts", which
// Robolectric does not have: contacts with a name and a custom ringtone.
package com.galrotix.newringtone.stubs;

public class ContactsProvider extends TableProvider {
    public ContactsProvider() {
        // Only these two columns, so a query naming any other contacts column fails.
        super("contacts", "display_name TEXT, custom_ringtone TEXT");
    }
}
