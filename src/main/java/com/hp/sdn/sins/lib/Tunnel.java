package com.hp.sdn.sins.lib;

import com.hp.util.ip.IpAddress;

/**
 * A GRE tunnel set up on a switch: the switch's management IP, the tunnel source on the device,
 * the endpoint and the GRE key.
 */
public class Tunnel {
    private final IpAddress managementIp;
    private final IpAddress deviceIp;
    private final IpAddress endpoint;
    private final long greKey;

    public Tunnel (IpAddress managementIp, IpAddress deviceIp, IpAddress endpoint, long greKey) {
        this.managementIp = managementIp;
        this.deviceIp = deviceIp;
        this.endpoint = endpoint;
        this.greKey = greKey;
    }

    public IpAddress managementIp () {
        return managementIp;
    }

    public IpAddress deviceIp () {
        return deviceIp;
    }

    public IpAddress endpoint () {
        return endpoint;
    }

    public long greKey () {
        return greKey;
    }

    @Override
    public String toString () {
        return "Tunnel " + deviceIp + " -> " + endpoint + " key " + greKey + " (mgmt " + managementIp + ")";
    }
}
