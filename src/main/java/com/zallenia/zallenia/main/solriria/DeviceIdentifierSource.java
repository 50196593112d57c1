/*
 * Adapts a SolririaDetailsFragment into the request that the repository's fetch expects. The
 * device ID is fixed when the object is built, but the identifier is read from the fragment every
 * time it is asked for.
 */
package com.zallenia.zallenia.main.solriria;

import com.zallenia.zallenia.antigenas.actions.SolririaIdentifier;

import app.solriria.SolririaRepository;

class DeviceIdentifierSource implements SolririaRepository.SolririaRequest {

    final SolririaDetailsFragment fragment;
    final long deviceId;

    DeviceIdentifierSource(SolririaDetailsFragment fragment, long deviceId) {
        this.fragment = fragment;
        this.deviceId = deviceId;
    }

    @Override
    public long getDeviceID() {
        return deviceId;
    }

    @Override
    public SolririaIdentifier getIdentifier() {
        return fragment.identifier;
    }
}
