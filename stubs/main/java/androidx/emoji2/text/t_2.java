// Stand-in for emoji2 FontRequestEmojiCompatConfig loader under an obfuscated name (c = loadInternal).
package androidx.emoji2.text;

public abstract class t_2 {
    public abstract void c();
}
