/*
 * Describes a media format by its default extension, its human-readable name and its MIME type.
 */
package app.format;

public interface MediaFormat {

    String getDefaultExtension();

    String getHumanName();

    String getMimeType();
}
