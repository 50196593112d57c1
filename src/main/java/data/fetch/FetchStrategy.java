package data.fetch;

/**
 * Selects the fetch path in CachingDataSource.fetchWithFallback; each constant maps to exactly one
 * method.
 */
public enum FetchStrategy {
    // only check the cache and return any error
    CACHE_ONLY,
    // check the cache; check network only if the cache result is not usable
    // or the cache returns a NotFoundError
    CACHE_AND_IF_MISSING_NETWORK,
    // only check network (writing the result to the cache), does *NOT* fallback to the cache
    NETWORK_ONLY,
    // check network, and fall back to the cache unless the failure is a NonRecoverableError
    NETWORK_AND_IF_FAIL_CACHE
}
