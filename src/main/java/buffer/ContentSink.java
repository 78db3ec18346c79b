package buffer;

import java.io.OutputStream;

/**
 * The stream a ContentWriter writes its content into.
 */
public abstract class ContentSink extends OutputStream {
}
