// Stand-in for emoji2's FontRequestEmojiCompatConfig.FontRequestMetadataLoader (package-private there).
package emoji;

public abstract class FontRequestMetadataLoader {
    public abstract void loadInternal();
}
