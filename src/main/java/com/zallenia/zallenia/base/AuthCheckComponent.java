/*
 * A component contract that injects an AuthCheckActivity and is built by its Factory from a
 * ClientModule.
 */
package com.zallenia.zallenia.base;

import com.zallenia.zallenia.auth.AuthCheckActivity;

public interface AuthCheckComponent {
    interface Factory {
        AuthCheckComponent create(ClientModule module);
    }

    void inject(AuthCheckActivity authCheckActivity);
}
