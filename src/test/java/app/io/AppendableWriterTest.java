package app.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.IOException;
import java.io.Writer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppendableWriterTest {

    @Test
    public void writesReachTheTargetUntilClosedEvenWhenTheTargetsCloseFails() throws IOException {
        StringBuilder text = new StringBuilder();
        class FailingClose implements Appendable, java.io.Closeable {
            public Appendable append(CharSequence s) { text.append(s); return this; }
            public Appendable append(CharSequence s, int start, int end) { text.append(s, start, end); return this; }
            public Appendable append(char c) { text.append(c); return this; }
            public void close() throws IOException { throw new IOException("target"); }
        }
        Writer writer = new AppendableWriter(new FailingClose());
        writer.write("abcdef", 2, 3);
        writer.append('!');
        assertEquals("cde!", text.toString());

        assertThrows(IOException.class, writer::close);
        assertThrows(IOException.class, () -> writer.write("more"));
        assertEquals("cde!", text.toString());
    }
}
