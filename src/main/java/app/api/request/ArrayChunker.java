package app.api.request;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * ArrayChunker
 * <P>
 * Divides an array into chunks of up to 900 characters, based on the stringification of each element in the
 * source array.
 */
public class ArrayChunker {

    /**
     * Chunk class to contain chunks in split operations
     * @param <T> - array type
     */
    public static class Chunk<T> {
        private String query;
        private T[] head;
        private T[] tail;

        /**
         * Chunk constructor
         * @param query - stringified chunk
         * @param head - head of the original array
         * @param tail - tail of the original array
         */
        protected Chunk(String query, T[] head, T[] tail) {
            this.query = query;
            this.head = head;
            this.tail = tail;
        }

        public String getQuery() {
            return query;
        }

        public T[] getTail() {
            return tail;
        }
    }

    /**
     * Chunk a single array as described by the class documentation. Where possible, the original
     * array will be split into two by element boundaries.
     * @param source the array to split
     * @param <T> the type of element in the array
     * @return chunked query
     */
    public static <T> Chunk<T> chunk(@NotNull T[] source) {
        StringBuilder strings = new StringBuilder();
        StringBuilder encoded = new StringBuilder();
        int index = -1;

        // encoded runs one element ahead of strings and tests whether the next element still fits
        // before strings takes it. For example, 9-character elements reach 899 after 90, and a
        // 91st would make 909, so the chunk stops at 90.
        for (T string: source) {
            if (encoded.length() > 0) encoded.append(",");
            // Elements are turned into text by append, so a null shows as "null".
            encoded.append(string);
            if (encoded.length() > 900) break;
            index += 1;
            if (strings.length() > 0) strings.append(",");
            strings.append(string);
        }

        // index now counts the elements taken. It is 0 when source is empty or when its first
        // element alone exceeds 900 characters.
        index = index + 1;

        return new Chunk<>(
                strings.toString(),
                Arrays.copyOfRange(source, 0, index),
                index >= source.length ? Arrays.copyOfRange(source, 0, 0) : Arrays.copyOfRange(source, index, source.length)
        );
    }

    /**
     * Chunk all elements in the array, generating one or more queries
     * @param source - source array
     * @param <T> - type of the source array
     * @return list of chunked arrays
     */
    public static <T> List<Chunk<T>> chunkAll(@NotNull T[] source) {
        List<Chunk<T>> chunks = new ArrayList<>();

        // The loop stops once a tail is empty. Progress relies on every element's string form
        // fitting in 900 characters.
        while (source.length > 0) {
            Chunk<T> chunk = chunk(source);
            chunks.add(chunk);
            source = chunk.getTail();
        }
        return chunks;
    }
}
