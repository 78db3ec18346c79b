// The Messages application as Robolectric starts it for the start and the tests: the phone's other
// apps and account (see com.seldelin.host.Phone) are in place before the application starts, as
// they are on a phone.
package com.seldelin.messages;

import android.content.Context;

import com.seldelin.host.Phone;

public class TestMessagesApplication extends MessagesApplication {
    public static Phone phone;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        phone = Phone.setUp(this);
    }
}
