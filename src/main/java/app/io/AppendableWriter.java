/*
 * Adapts any Appendable to the Writer API by forwarding each write and append call to the wrapped
 * target. A closed flag is checked before every write, append and flush, which then throw
 * IOException; flush and close reach the target only when it is Flushable or Closeable.
 */
package app.io;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;
import java.io.Writer;

import nullchecks.NullChecks;

class AppendableWriter extends Writer {
    private final Appendable target;
    /**
     * Set by close and never cleared, so a closed writer stays closed.
     */
    private boolean closed;

    AppendableWriter(Appendable target) {
        this.target = NullChecks.requireNonNull(target);
    }

    private void ensureOpen() throws IOException {
        if (this.closed) {
            throw new IOException("Cannot write to a closed writer.");
        }

    }

    public void write(char[] cbuf, int off, int len) throws IOException {
        this.ensureOpen();
        // The slice is copied into a String because Appendable has no char-array overload.
        this.target.append(new String(cbuf, off, len));
    }

    public void flush() throws IOException {
        this.ensureOpen();
        if (this.target instanceof Flushable) {
            ((Flushable)this.target).flush();
        }
    }

    public void close() throws IOException {
        // The flag is set before the target is closed, so the writer counts as closed even if the
        // target's close throws.
        this.closed = true;
        if (this.target instanceof Closeable) {
            ((Closeable)this.target).close();
        }
    }

    public void write(int c) throws IOException {
        this.ensureOpen();
        // The int is narrowed to its low 16 bits, as Writer.write(int) specifies.
        this.target.append((char)c);
    }

    public Writer append(char c) throws IOException {
        this.ensureOpen();
        this.target.append(c);
        return this;
    }

    public void write(String str) throws IOException {
        NullChecks.requireNonNull(str);
        this.ensureOpen();
        this.target.append(str);
    }

    public Writer append(CharSequence charSeq) throws IOException {
        this.ensureOpen();
        this.target.append(charSeq);
        return this;
    }

    public Writer append(CharSequence charSeq, int start, int end) throws IOException {
        this.ensureOpen();
        this.target.append(charSeq, start, end);
        return this;
    }

    public void write(String str, int off, int len) throws IOException {
        NullChecks.requireNonNull(str);
        this.ensureOpen();
        // Appendable takes an end index, not a length: off 2 and len 3 append the characters at
        // indices 2, 3 and 4.
        this.target.append(str, off, off + len);
    }
}
