/*
 * Copies characters from a Readable to an Appendable, or reads a Readable into a String, in
 * 2048-character chunks. copy chooses a path by type: a Reader into a StringBuilder appends char
 * arrays directly, a Reader into anything else goes through a Writer, wrapping non-Writers in
 * AppendableWriter, and any other Readable goes through a CharBuffer. Each copy returns the number
 * of characters moved.
 */
package app.io;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.CharBuffer;

import nullchecks.NullChecks;

public final class CharStreams {
    public static Writer asWriter(Appendable target) {
        return target instanceof Writer ? (Writer)target : new AppendableWriter(target);
    }

    public static long copy(Readable from, Appendable to) throws IOException {
        if (from instanceof Reader) {
            // A null source fails instanceof and so reaches the null checks in the other branch.
            return to instanceof StringBuilder ? copyToBuilder((Reader)from, (StringBuilder)to) : copyToWriter((Reader)from, asWriter(to));
        } else {
            NullChecks.requireNonNull(from);
            NullChecks.requireNonNull(to);
            long total = 0L;
            CharBuffer buf = createBuffer();
            while(from.read(buf) != -1) {
                // Flip limits the buffer to the characters just read; clear below readies it for
                // the next read.
                buf.flip();
                to.append(buf);
                total += (long)buf.remaining();
                buf.clear();
            }
            return total;
        }
    }

    static long copyToBuilder(Reader from, StringBuilder to) throws IOException {
        NullChecks.requireNonNull(from);
        NullChecks.requireNonNull(to);
        char[] buf = new char[2048];
        long total = 0L;
        int nRead;
        for(; (nRead = from.read(buf)) != -1; total += (long)nRead) {
            to.append(buf, 0, nRead);
        }
        return total;
    }

    static long copyToWriter(Reader from, Writer to) throws IOException {
        NullChecks.requireNonNull(from);
        NullChecks.requireNonNull(to);
        char[] buf = new char[2048];
        long total = 0L;
        int nRead;
        for(; (nRead = from.read(buf)) != -1; total += (long)nRead) {
            to.write(buf, 0, nRead);
        }
        return total;
    }

    private static StringBuilder readToBuilder(Readable r) throws IOException {
        StringBuilder builder = new StringBuilder();
        if (r instanceof Reader) {
            copyToBuilder((Reader)r, builder);
        } else {
            // r is not a Reader here, so copy takes its CharBuffer path.
            copy(r, builder);
        }

        return builder;
    }

    static CharBuffer createBuffer() {
        return CharBuffer.allocate(2048);
    }

    public static String readToString(Readable r) throws IOException {
        return readToBuilder(r).toString();
    }
}
