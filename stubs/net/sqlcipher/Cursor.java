// Stand-in for SQLCipher's net.sqlcipher.Cursor (SQLCipher is not served by a registry and its native library
// cannot load on this JVM): the cursor type its queries return, an android.database.Cursor.
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
