// Stand-in for emoji2's FontRequestEmojiCompatConfig (obfuscated as m_2).
package androidx.emoji2.text;

import android.content.Context;

import androidx.core.provider.FontRequest;

public class m_2 {
    public final Context context;
    public final FontRequest request;

    public m_2(Context context, FontRequest request) {
        this.context = context.getApplicationContext();
        this.request = request;
    }
}
