package com.hp.of.lib.dt;

import com.hp.util.ip.IpAddress;

/**
 * Stand-in for the host controller's description of a connected datapath: its id, the switch's
 * remote address and the descriptions that the switch reports.
 */
public class DataPathInfo {
    private final DataPathId dpid;
    private final IpAddress remoteAddress;
    private final String mfr, hwdesc, swdesc;

    public DataPathInfo (DataPathId dpid, IpAddress remoteAddress, String mfr, String hwdesc, String swdesc) {
        this.dpid = dpid;
        this.remoteAddress = remoteAddress;
        this.mfr = mfr;
        this.hwdesc = hwdesc;
        this.swdesc = swdesc;
    }

    public DataPathId dpid () {
        return dpid;
    }

    public IpAddress remoteAddress () {
        return remoteAddress;
    }

    public String manufacturerDescription () {
        return mfr;
    }

    public String hardwareDescription () {
        return hwdesc;
    }

    public String softwareDescription () {
        return swdesc;
    }
}
