// Stand-in for emoji2 FontRequestEmojiCompatConfig loader under an obfuscated name.
package androidx.emoji2.text;

public abstract class t_2 {
    public abstract void loadInternal();
}
