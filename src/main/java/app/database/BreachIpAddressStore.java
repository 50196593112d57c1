/*
 * Keeps the IP addresses recorded for each breach device in the device_ips table and converts
 * between DeviceIp rows and BreachDevice.IpAddress values. getIpAddresses maps every row for a
 * device ID to an IpAddress. replaceIpAddresses makes three DAO calls in a fixed order: it inserts
 * new rows, refreshes the timestamps of the given addresses, then prunes the device's other stale
 * rows. An address missing from the incoming list is kept until it ages past the cutoff.
 */
package app.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.zallenia.zallenia.utilities.BreachDevice;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import db.entity.DeviceIp;

public class BreachIpAddressStore {

    private BreachIpAddressDao dao;

    public BreachIpAddressStore(BreachIpAddressDao dao) {
        this.dao = dao;
    }

    public List<BreachDevice.IpAddress> getIpAddresses(Long breachDeviceID) {
        return dao.getDeviceIps(breachDeviceID).stream()
                .map(BreachIpAddressStore::toIpAddress)
                .collect(Collectors.toList());
    }

    public void replaceIpAddresses(Long breachDeviceID, BreachDevice.IpAddress... ipAddresses) {
        DeviceIp[] deviceIps = Arrays.stream(ipAddresses)
                .map(ipAddress -> toDeviceIp(breachDeviceID, ipAddress))
                .toArray(DeviceIp[]::new);
        // Rows that conflict with an existing row are skipped rather than overwritten, so the loop
        // below must rewrite ipTimeMillis for every incoming address.
        dao.insertDeviceIps(deviceIps);
        for (BreachDevice.IpAddress ipAddress : ipAddresses) {
            dao.updateIpTimeMillis(breachDeviceID, ipAddress.getIpAddress(), ipAddress.getTimeMillis());
        }
        // 5.256e9 ms is 5,256,000 s, about 60.8 days; the double difference is truncated to a
        // long.
        long delCutoff = (long) (System.currentTimeMillis() - 5.256e9); // delete IP addresses older than 2 months
        // A row is deleted only when it belongs to this device, is absent from the incoming list
        // and is older than the cutoff.
        dao.deleteStaleIpAddresses(breachDeviceID, delCutoff,
                Arrays.stream(ipAddresses).map(BreachDevice.IpAddress::getIpAddress).toArray(String[]::new));
    }

    private static BreachDevice.IpAddress toIpAddress(DeviceIp deviceIp) {
        return new BreachDevice.IpAddress(deviceIp.getIpAddress(), deviceIp.getIpTimeMillis());
    }

    private static DeviceIp toDeviceIp(Long breachDeviceID, BreachDevice.IpAddress ipAddress) {
        return new DeviceIp(ipAddress.getIpAddress(), breachDeviceID, ipAddress.getTimeMillis());
    }

    @Dao
    public static abstract class BreachIpAddressDao {
        @Query("SELECT * FROM device_ips WHERE deviceID = :deviceID")
        public abstract List<DeviceIp> getDeviceIps(Long deviceID);

        @Insert(onConflict=OnConflictStrategy.IGNORE)
        public abstract void insertDeviceIps(DeviceIp... breachIpAddresses);

        @Update
        public abstract void updateDeviceIps(DeviceIp... breachIpAddresses);

        @Query("UPDATE device_ips SET ipTimeMillis = :ipTimeMillis WHERE deviceID = :deviceID AND ipAddr = :ipAddress")
        public abstract void updateIpTimeMillis(Long deviceID, String ipAddress, Long ipTimeMillis);

        @Query("DELETE FROM device_ips WHERE deviceID = :deviceID " +
                "AND ipAddr not in (:ipAddresses) AND ipTimeMillis < :timeCutoffMillis")
        public abstract void deleteStaleIpAddresses(Long deviceID, Long timeCutoffMillis, String...ipAddresses);
    }
}
