package com.zallenia.zallenia.models.json.solriria;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.zallenia.zallenia.R;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.TimeUnit;

/**
 * A network action the app offers for a device; the appliance says which of these a device
 * supports (by identifier).
 */
public class NetworkInhibitor extends RespondInhibitor {
    /** One hour in minutes, the unit the duration field is entered in. */
    private static final long HOUR = 60L;

    private static final NetworkInhibitor[] ALL = {
            new NetworkInhibitor("quarantine", R.string.network_inhibitor_quarantine,
                    R.string.network_inhibitor_quarantine_desc, false),
            new NetworkInhibitor("block_connections", R.string.network_inhibitor_block_connections,
                    R.string.network_inhibitor_block_connections_desc, true),
            new NetworkInhibitor("block_outgoing", R.string.network_inhibitor_block_outgoing,
                    R.string.network_inhibitor_block_outgoing_desc, false),
            new NetworkInhibitor("enforce_pattern_of_life", R.string.network_inhibitor_enforce_pattern,
                    R.string.network_inhibitor_enforce_pattern_desc, false),
    };

    private final String identifier;
    @StringRes
    private final int labelRes;
    @StringRes
    private final int descriptionRes;
    private final NetworkRespondInhibitorFields fields;

    private NetworkInhibitor(String identifier, @StringRes int labelRes, @StringRes int descriptionRes,
                             boolean withConnections) {
        this.identifier = identifier;
        this.labelRes = labelRes;
        this.descriptionRes = descriptionRes;
        this.fields = new NetworkRespondInhibitorFields(withConnections);
    }

    public static NetworkInhibitor[] getAllAvailableNetworkInhibitors() {
        return ALL.clone();
    }

    @Override
    public String getIdentifier() {
        return identifier;
    }

    @Override
    public String getLabel(Context context) {
        return context.getString(labelRes);
    }

    @Override
    public String getDescription(Context context) {
        return context.getString(descriptionRes);
    }

    @Override
    public NetworkRespondInhibitorFields getFields() {
        return fields;
    }

    /** Every network action asks for a duration and a reason; a connection block also for the connections. */
    public static class NetworkRespondInhibitorFields extends RespondInhibitorFields {
        private final Map<String, RespondInhibitorField> definitions = new LinkedHashMap<>();
        private final String[] required;

        NetworkRespondInhibitorFields(boolean withConnections) {
            definitions.put("duration", new NetworkDurationRespondInhibitorField());
            if (withConnections) {
                definitions.put("connections", new NetworkConnectionsRespondInhibitorField());
            }
            definitions.put("reason", new NetworkStringRespondInhibitorField());
            required = withConnections ? new String[]{"duration", "connections", "actor"} : new String[]{"duration", "actor"};
        }

        @Override
        public Map<String, RespondInhibitorField> getFieldDefinitions() {
            return definitions;
        }

        @Override
        public String[] getRequiredFields() {
            return required.clone();
        }

        /** How long the action lasts, in minutes (the form sends seconds): one hour by default, one minute to a week. */
        public static class NetworkDurationRespondInhibitorField extends TimeIntegerRespondInhibitorField {
            NetworkDurationRespondInhibitorField() {
                super("duration", R.string.network_inhibitor_field_duration, R.string.network_inhibitor_field_duration_hint,
                        HOUR, 1f, (float) (7 * 24 * HOUR), TimeUnit.MINUTES);
            }
        }

        /** Why the action is taken. */
        public static class NetworkStringRespondInhibitorField extends StringRespondInhibitorField {
            NetworkStringRespondInhibitorField() {
                super("reason", R.string.network_inhibitor_field_reason, R.string.network_inhibitor_field_reason_hint, false);
            }
        }

        /** The connections to block: destinations with optional ports. */
        public static class NetworkConnectionsRespondInhibitorField extends RespondInhibitorField {
            NetworkConnectionsRespondInhibitorField() {
                super("connections", R.string.network_inhibitor_field_connections,
                        R.string.network_inhibitor_field_connections_hint);
            }
        }

        /** One connection to block: a destination host or range and, optionally, a port. */
        public static class NetworkConnectionToBlockRespondInhibitorFieldValue {
            private String destinationHost;
            @Nullable
            private Long port;

            public NetworkConnectionToBlockRespondInhibitorFieldValue(String destinationHost, @Nullable Long port) {
                this.destinationHost = destinationHost;
                this.port = port;
            }

            public String getDestinationHost() {
                return destinationHost;
            }

            public void setDestinationHost(String destinationHost) {
                this.destinationHost = destinationHost;
            }

            public Optional<Long> getPort() {
                return Optional.ofNullable(port);
            }

            public void setPort(@Nullable Long port) {
                this.port = port;
            }

            /** A destination was entered. */
            public boolean isNonEmpty() {
                return destinationHost != null && !destinationHost.trim().isEmpty();
            }

            public boolean isEmpty() {
                return !isNonEmpty() && port == null;
            }

            @Override
            public boolean equals(Object o) {
                return o instanceof NetworkConnectionToBlockRespondInhibitorFieldValue
                        && Objects.equals(((NetworkConnectionToBlockRespondInhibitorFieldValue) o).destinationHost, destinationHost)
                        && Objects.equals(((NetworkConnectionToBlockRespondInhibitorFieldValue) o).port, port);
            }

            @Override
            public int hashCode() {
                return Objects.hash(destinationHost, port);
            }
        }
    }
}
