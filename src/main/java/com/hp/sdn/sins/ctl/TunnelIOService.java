package com.hp.sdn.sins.ctl;

import com.hp.of.lib.dt.DataPathId;

/**
 * Sends raw packet bytes out to a given datapath.
 */
public interface TunnelIOService {

    /**
     * Facilitates sending of a packet to a data path
     * @param data the packet to send
     * @param dpid the destination datapathid.
     */
    public void send(byte[] data, DataPathId dpid);

}
