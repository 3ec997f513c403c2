package com.hp.of.ctl;

import com.hp.of.lib.dt.DataPathId;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the host OpenFlow controller: keeps, per datapath id, the packets handed to it,
 * so that a caller can read back what reached which datapath. Nothing goes over a network.
 */
public class RecordingPacketOut implements PacketOutService {
    private final Map<DataPathId, List<byte[]>> sent = new ConcurrentHashMap<DataPathId, List<byte[]>>();

    @Override
    public void send (byte[] data, DataPathId dpid) {
        sent.computeIfAbsent (dpid, k -> new CopyOnWriteArrayList<byte[]>()).add (data.clone());
    }

    /**
     * @return the packets sent to that datapath, oldest first
     */
    public List<byte[]> sentTo (DataPathId dpid) {
        List<byte[]> packets = sent.get (dpid);
        return packets == null ? new ArrayList<byte[]>() : new ArrayList<byte[]> (packets);
    }
}
