package com.zallenia.zallenia.filtering;

/**
 * Decides from the settings of the last fetch whether a list must be fetched from the network
 * again.
 */
public interface FilterSettingsRequeryViewModel {
    void markFetchingWithSettings(FilterSettings filterSettings);

    boolean requiresNetworkRefetch(FilterSettings filterSettings);
}
