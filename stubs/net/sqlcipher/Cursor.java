// Stand-in for SQLCipher's net.sqlcipher.Cursor (the served net.zetetic:android-database-sqlcipher ships only
// Android native libraries, which cannot load on this JVM): the cursor type its queries return, an
// android.database.Cursor.
package net.sqlcipher;

public interface Cursor extends android.database.Cursor {
}
