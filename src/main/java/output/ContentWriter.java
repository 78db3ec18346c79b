/*
 * Single-method contract for anything that can emit its content into a ContentSink, failing with
 * IOException.
 */
package output;

import java.io.IOException;

import buffer.ContentSink;

/**
 * Writes its content into a sink.
 */
public interface ContentWriter {

    void write(ContentSink sink) throws IOException;
}
