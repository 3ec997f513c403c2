package com.hp.sdn.sins.dd.driver;

import com.hp.sdn.sins.lib.Tunnel;
import com.hp.util.ip.IpAddress;

import java.util.List;

/**
 * Configures GRE tunnels on a device.
 */
public interface TunTapDriver {

    public Tunnel createSITunnel (IpAddress deviceIp, IpAddress ep, long greKey);

    public Tunnel createTapTunnel (IpAddress deviceIp, IpAddress ep, long greKey);

    public void destroyTunnel (Tunnel toDestroy);

    public Boolean tunnelExists (IpAddress deviceIp, IpAddress ep, long greKey);

    /**
     * @return the tunnels configured on the device
     */
    public List<Tunnel> getTunnels ();
}
