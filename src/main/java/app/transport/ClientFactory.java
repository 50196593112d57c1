/*
 * Builder the service API uses to create its client: createClient returns a new ServiceClient
 * built from the context, looper, settings and both connection listeners, and leaves the options
 * argument unused.
 */
package app.transport;

import android.content.Context;
import android.os.Looper;

final class ClientFactory extends api.ServiceApi.ClientBuilder {
    @Override
    public final api.ServiceApi.Client createClient(
            Context context,
            Looper methodInvocationLooper,
            config.ClientSettings settings,
            Object options,
            api.ApiClient.ConnectedListener connectedListener,
            api.ApiClient.ConnectionFailedListener connectionFailedListener
    ) {
        return new service.ServiceClient(context, methodInvocationLooper, settings, connectedListener, connectionFailedListener);
    }
}
