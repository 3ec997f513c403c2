package com.hp.sdn.sins.dd;

import com.hp.of.lib.dt.DataPathId;
import com.hp.of.lib.dt.DataPathInfo;
import com.hp.sdn.sins.dd.driver.DeviceInfoDriver;
import com.hp.sdn.sins.dd.driver.HPDeviceInfoDriver;
import com.hp.sdn.sins.dd.driver.TunTapDriver;
import com.hp.sdn.sins.lib.Tunnel;
import com.hp.util.ip.IpAddress;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the driver layer and the switches that it commands over SNMP: a
 * DriverDiscoveryService over in-memory switches keyed by management IP. Nothing goes over a
 * network. An H3C switch offers DeviceInfoDriver and TunTapDriver; an HP/Aruba switch offers
 * HPDeviceInfoDriver as well. A switch marked unreachable throws SnmpException from every call.
 */
public class InMemorySwitches implements DriverDiscoveryService {
    private final Map<IpAddress, Switch> switches = new ConcurrentHashMap<IpAddress, Switch>();

    public Switch addH3cSwitch (IpAddress mgmtIp) {
        Switch sw = new Switch (mgmtIp);
        switches.put (mgmtIp, sw);
        return sw;
    }

    public HpSwitch addHpSwitch (IpAddress mgmtIp) {
        HpSwitch sw = new HpSwitch (mgmtIp);
        switches.put (mgmtIp, sw);
        return sw;
    }

    @Override
    public <T> T getDriver (IpAddress mgmtIp, Class<T> driverType) {
        Switch sw = switches.get (mgmtIp);
        return driverType.isInstance (sw) ? driverType.cast (sw) : null;
    }

    public static class Switch implements DeviceInfoDriver, TunTapDriver {
        private final IpAddress mgmtIp;
        private final List<Integer> vlans = new CopyOnWriteArrayList<Integer>();
        private final List<Tunnel> tunnels = new CopyOnWriteArrayList<Tunnel>();
        private volatile boolean unreachable;

        Switch (IpAddress mgmtIp) {
            this.mgmtIp = mgmtIp;
        }

        public Switch addVlans (Integer... ids) {
            vlans.addAll (Arrays.asList (ids));
            return this;
        }

        public void setUnreachable (boolean unreachable) {
            this.unreachable = unreachable;
        }

        /** Throws as a timed-out SNMP request does when the switch is unreachable. */
        protected void reach () {
            if (unreachable)
                throw new SnmpException ("timeout", "No SNMP response from " + mgmtIp);
        }

        @Override
        public List<Integer> getAllVlans () {
            reach();
            return new ArrayList<Integer> (vlans);
        }

        @Override
        public Tunnel createSITunnel (IpAddress deviceIp, IpAddress ep, long greKey) {
            return createTunnel (deviceIp, ep, greKey);
        }

        @Override
        public Tunnel createTapTunnel (IpAddress deviceIp, IpAddress ep, long greKey) {
            return createTunnel (deviceIp, ep, greKey);
        }

        private Tunnel createTunnel (IpAddress deviceIp, IpAddress ep, long greKey) {
            reach();
            Tunnel tun = new Tunnel (mgmtIp, deviceIp, ep, greKey);
            tunnels.add (tun);
            return tun;
        }

        @Override
        public void destroyTunnel (Tunnel toDestroy) {
            reach();
            tunnels.remove (toDestroy);
        }

        @Override
        public Boolean tunnelExists (IpAddress deviceIp, IpAddress ep, long greKey) {
            reach();
            for (Tunnel tun : tunnels) {
                if (tun.deviceIp().equals (deviceIp) && tun.endpoint().equals (ep) && tun.greKey() == greKey)
                    return true;
            }
            return false;
        }

        @Override
        public List<Tunnel> getTunnels () {
            reach();
            return new ArrayList<Tunnel> (tunnels);
        }
    }

    public static class HpSwitch extends Switch implements HPDeviceInfoDriver {
        private final Map<DataPathId, List<Integer>> memberVlans = new ConcurrentHashMap<DataPathId, List<Integer>>();

        HpSwitch (IpAddress mgmtIp) {
            super (mgmtIp);
        }

        public HpSwitch setMemberVlans (DataPathId dpid, Integer... ids) {
            memberVlans.put (dpid, Arrays.asList (ids));
            return this;
        }

        @Override
        public List<Integer> getMemberVlans (DataPathInfo dpinfo) {
            reach();
            List<Integer> ids = memberVlans.get (dpinfo.dpid());
            return ids == null ? new ArrayList<Integer>() : new ArrayList<Integer> (ids);
        }
    }
}
