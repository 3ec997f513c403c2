package com.hp.of.ctl;

import com.hp.of.lib.dt.DataPathId;

/**
 * Stand-in for the host OpenFlow controller's packet output, with only the call that the bundle
 * makes.
 */
public interface PacketOutService {

    /**
     * Sends the packet bytes out to the given datapath.
     */
    public void send (byte[] data, DataPathId dpid);
}
