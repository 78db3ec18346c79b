/*
 * Copies the held input stream into a ContentSink and closes the stream even if the copy throws,
 * so each instance can write only once; copy errors still reach the caller.
 */
package app.input;

import java.io.IOException;
import java.io.InputStream;

import output.ContentWriter;
import buffer.ContentSink;
import io.StreamUtils;

public final class StreamContentWriter implements ContentWriter {

    public final InputStream stream;

    public StreamContentWriter(InputStream stream) {
        this.stream = stream;
    }

    @Override
    public void write(ContentSink sink) throws IOException {
        try {
            StreamUtils.copy(stream, sink);
        } finally {
            StreamUtils.closeQuietly(stream);
        }
    }

}
