// Stand-in for emoji2 FontRequestEmojiCompatConfig loader under an obfuscated name (c = loadInternal); emoji2 is not on the class path.
package androidx.emoji2.text;

public abstract class t_2 {
    public abstract void c();
}
