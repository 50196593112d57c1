package app.imap;

import solriria.CacheDatabaseHelper;

/**
 * Sets the cache database that ImapManager reads its saved UID state from.
 */
public final class ImapManagerInjector {
    public static void setApiService(ImapManager instance, CacheDatabaseHelper cacheDatabaseHelper) {
        instance.cacheDatabaseHelper = cacheDatabaseHelper;
    }
}
