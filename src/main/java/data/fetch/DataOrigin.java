package data.fetch;

/**
 * Tells a listener whether delivered data came from the cache or the network.
 */
public enum DataOrigin {
    CACHE,
    NETWORK
}
