package com.hp.sdn.sins.dd.driver;

import java.util.List;

/**
 * Reads VLAN information from a device.
 */
public interface DeviceInfoDriver {

    /**
     * @return all VLANs configured on the device
     */
    public List<Integer> getAllVlans ();
}
