package nullchecks;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * Character set constants.
 */
public final class Encodings {
    public static final Charset CHARSET = StandardCharsets.UTF_8;

    private Encodings() {
    }
}
