package com.zallenia.zallenia.utilities;

/**
 * A device as a breach names it, with its addresses over time, as the parser reads it and the
 * device store keeps it.
 */
public class BreachDevice {
    public long did;
    public String hostname;
    public String label;
    public String ipAddress;
    public IpAddress[] ips;
    public String macAddress;
    public String typeName;
    public String credentials;
    public String subnet;
    public String subnetLabel;

    /** The name to show: the label, else the hostname, else the IP, else the MAC address. */
    public String name() {
        if (label != null && !label.isEmpty()) {
            return label;
        }
        if (hostname != null && !hostname.isEmpty()) {
            return hostname;
        }
        if (ipAddress != null && !ipAddress.isEmpty()) {
            return ipAddress;
        }
        return macAddress;
    }

    /** One address the device held and when it was seen with it. */
    public static class IpAddress {
        private final String ipAddress;
        private final long timeMillis;

        public IpAddress(String ipAddress, long timeMillis) {
            this.ipAddress = ipAddress;
            this.timeMillis = timeMillis;
        }

        public String getIpAddress() {
            return ipAddress;
        }

        public long getTimeMillis() {
            return timeMillis;
        }
    }
}
