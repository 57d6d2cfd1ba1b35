package com.norritro.agent;

import java.io.EOFException;
import java.io.IOException;
import java.io.Writer;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.google.gson.stream.MalformedJsonException;

/**
 * Helper methods for {@link JsonElement} stream processing.
 *
 */
public final class JsonStreams {

    /**
     * Parses JSON text from a {@link JsonReader} into a {@link JsonElement}.
     * Will parse arbitrarily deep structures.
     *
     * @param reader the reader holding the JSON text to parse
     * @return the parsed value or {@link JsonNull#INSTANCE}
     *     if the text is empty
     * @throws DecodeException if the JSON text is malformed
     */
    public static JsonElement parse(final JsonReader reader) {
        // True only until the first token is seen. It separates an empty input, which is allowed,
        // from input that ends partway, which is an error.
        boolean providedTokenValid = true;
        try {
            // On empty input peek throws EOFException before anything is consumed.
            reader.peek();
            // From here on an end of input is an error, not an empty document.
            providedTokenValid = false;
            return TypeAdapters.JSON_ELEMENT.read(reader);
        } catch (final EOFException e) {
            /*
             * An empty document yields a null value instead of an error.
             */
            if(providedTokenValid) {
                return JsonNull.INSTANCE;
            } else {
                throw new DecodeException(e);
            }
        } catch (final MalformedJsonException cv1) {
            throw new DecodeException(cv1);
        } catch (final IOException e) {
            // EOFException is an IOException, so its catch must stay above this one. Otherwise
            // empty input would surface as AgentException8.
            throw new AgentException8(e);
        } catch (final NumberFormatException e) {
            // A number that cannot be parsed counts as malformed JSON, not as an I/O failure.
            throw new DecodeException(e);
        }
    }

    /**
     * Consumes the given {@link JsonElement} and writes its JSON text
     * representation to the provided {@link JsonWriter}.  Will write an
     * arbitrarily deep structure.
     *
     * @param jsonValue the JSON value to serialize
     * @param writer the writer that will receive the JSON text
     * @throws IOException if there's an I/O error with the given writer
     */
    public static void write2(final JsonElement jsonValue, final JsonWriter writer)
            throws IOException {
        TypeAdapters.JSON_ELEMENT.write(writer, jsonValue);
    }

    /**
     * Factory method for decorating an {@link Appendable} so that it presents
     * the {@link Writer} interface.  If the appendable is already a
     * {@link Writer} then it is returned directly.
     *
     * @param appendable the appendable to decorate
     * @return the decorating writer
     */
    public static Writer asWriter(final Appendable appendable) {
        // A Writer is returned as is, so flush and close on the result act on the caller's writer.
        return appendable instanceof Writer ? (Writer) appendable : new AppendableWriter(appendable);
    }

    /**
     * One buffer is reused for every write, so concurrent writes on the same instance would
     * overwrite each other's array.
     */
    static final class AppendableWriter extends Writer {

        private final CharSequenceBuffer buffer = new CharSequenceBuffer();
        private final Appendable target;

        private AppendableWriter(final Appendable target) {
            this.target = target;
        }

        @Override
        public void write(final char[] chars, final int offset, final int length) throws IOException {
            buffer.chars = chars;
            // The end index is exclusive. Example: offset 2 and length 3 append chars 2, 3 and 4.
            // The array is wrapped, not copied.
            target.append(buffer, offset, offset + length);
        }

        @Override
        public void write(final int aChar) throws IOException {
            // The cast keeps the low 16 bits, as the Writer contract says.
            target.append((char) aChar);
        }

        /**
         * No-op on purpose.
         */
        @Override
        public void flush() {
        }

        /**
         * No-op on purpose.
         */
        @Override
        public void close() {
        }

        /**
         * A simple, non-copying sequence that can be used to wrap a char[]
         * temporarily without copying it.  Do not mutate the underlying array
         * while the sequence is in use!
         */
        static class CharSequenceBuffer implements CharSequence {

            char[] chars;

            CharSequenceBuffer() {
            }

            public int length() {
                // Reports the whole array's length, not the slice being written. The append call
                // bounds the range.
                return chars.length;
            }

            public char charAt(int index) {
                return chars[index];
            }

            public CharSequence subSequence(int start, int end) {
                // Unlike the wrapper itself, a subsequence copies the chars.
                return new String(chars, start, end - start);
            }
        }

    }

}
