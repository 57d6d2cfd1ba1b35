/*
 * Contract for a body of content that can be read as a stream or written to an output stream,
 * reporting length, emptiness, completeness, headers and trailers; release is deprecated.
 */
package com.norritro.agent;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface ContentSource {
   InputStream getInputStream() throws IOException;

   boolean isReadable();

   @Deprecated
   void release() throws IOException;

   void writeTo(OutputStream out) throws IOException;

   boolean isEmpty();

   boolean isComplete();

   long getLength();

   ModuleDescriptor getHeaders();

   ModuleDescriptor getTrailers();
}
