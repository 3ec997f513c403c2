package com.hp.sdn.sins.dd;

import com.hp.util.ip.IpAddress;

/**
 * Hands out the drivers of the switches known by their management IP.
 */
public interface DriverDiscoveryService {

    /**
     * Finds the driver of a device
     * @param mgmtIp Management IP of the device
     * @param driverType the driver interface wanted
     * @return the device's driver of that type, or null when the device is unknown or does not
     *         offer that type
     */
    public <T> T getDriver (IpAddress mgmtIp, Class<T> driverType);
}
