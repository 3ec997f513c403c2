/*
 * Exercises DeviceInfoManager over in-memory switches, reading VLANs directly through getAllVlans
 * and getMemberVlans or through the findOrGetMemberVlans cache. It then changes, unbinds or cuts
 * off a switch to tell a cached answer from a fresh one.
 */
package com.hp.sdn.sins.ctl.impl;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hp.of.lib.dt.DataPathId;
import com.hp.of.lib.dt.DataPathInfo;
import com.hp.sdn.sins.dd.InMemorySwitches;
import com.hp.util.ip.IpAddress;

import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;

public class DeviceInfoManagerTest {
    private static final IpAddress H3C_IP = IpAddress.valueOf ("10.0.0.1");
    private static final IpAddress HP_IP = IpAddress.valueOf ("10.0.0.2");
    private static final IpAddress OVS_IP = IpAddress.valueOf ("10.0.0.3");
    private static final DataPathId HP_DPID = DataPathId.valueOf ("00:00:00:00:00:00:00:02");

    private final DataPathInfo h3cDp = new DataPathInfo (DataPathId.valueOf ("00:00:00:00:00:00:00:01"), H3C_IP,
            "HP", "HP 5920AF-24XG", "Comware Software, Version 7.1.045");
    private final DataPathInfo hpDp = new DataPathInfo (HP_DPID, HP_IP, "HP", "2920-24G", "WB.16.02.0012");
    private final DataPathInfo ovsDp = new DataPathInfo (DataPathId.valueOf ("00:00:00:00:00:00:00:03"), OVS_IP,
            "Nicira, Inc.", "Open vSwitch", "2.17.0");

    private InMemorySwitches switches;
    private InMemorySwitches.Switch h3c;
    private InMemorySwitches.HpSwitch hp;
    private DeviceInfoManager mgr;

    @Before
    public void setUp () {
        switches = new InMemorySwitches();
        h3c = switches.addH3cSwitch (H3C_IP).addVlans (10, 20, 30);
        hp = switches.addHpSwitch (HP_IP);
        hp.addVlans (10, 20, 40);
        hp.setMemberVlans (HP_DPID, 20, 40);
        mgr = new DeviceInfoManager();
        mgr.bindDdSvc (switches);
    }

    @Test
    public void getAllVlans () {
        assertEquals (asList (10, 20, 30), mgr.getAllVlans (H3C_IP));
    }

    @Test
    public void memberVlansByVendor () {
        // The H3C datapath gets every VLAN of its switch, while 4097 for Open vSwitch cannot come
        // from a driver, as no switch is registered at OVS_IP.
        assertEquals (asList (10, 20, 30), mgr.getMemberVlans (H3C_IP, h3cDp));
        assertEquals (asList (20, 40), mgr.getMemberVlans (HP_IP, hpDp));
        assertEquals (asList (4097), mgr.getMemberVlans (OVS_IP, ovsDp));
    }

    @Test
    public void findOrGetAnswersFromTheCache () {
        assertEquals (asList (20, 40), mgr.findOrGetMemberVlans (HP_IP, hpDp));
        // The switch now reports 50, yet the first answer comes back, so the first call stored it.
        hp.setMemberVlans (HP_DPID, 50);
        assertEquals (asList (20, 40), mgr.findOrGetMemberVlans (HP_IP, hpDp));
        // A datapath with no id yields an empty list rather than an exception.
        assertTrue (mgr.findOrGetMemberVlans (HP_IP, new DataPathInfo (null, HP_IP, "HP", "2920", "WB.16.02")).isEmpty());
    }

    @Test
    public void discoverFillsTheCache () {
        // Both switches go unreachable right after discovery, so the answers below can only come
        // from the cache that discoverMemVlans filled.
        mgr.discoverMemVlans (new HashSet<DataPathInfo> (asList (h3cDp, hpDp, ovsDp)));
        h3c.setUnreachable (true);
        hp.setUnreachable (true);
        assertEquals (asList (10, 20, 30), mgr.findOrGetMemberVlans (H3C_IP, h3cDp));
        assertEquals (asList (20, 40), mgr.findOrGetMemberVlans (HP_IP, hpDp));
    }

    @Test
    public void disconnectAndDeactivateEmptyTheCache () {
        mgr.findOrGetMemberVlans (HP_IP, hpDp);
        hp.setMemberVlans (HP_DPID, 50);
        // Disconnecting HP_DPID drops its cached entry, so 50 is read fresh; deactivate below
        // empties the cache the same way for 60.
        mgr.handleDataPahtDisconnect (HP_DPID);
        assertEquals (asList (50), mgr.findOrGetMemberVlans (HP_IP, hpDp));
        hp.setMemberVlans (HP_DPID, 60);
        mgr.deactivate();
        assertEquals (asList (60), mgr.findOrGetMemberVlans (HP_IP, hpDp));
    }

    @Test
    public void noDriver () {
        // An HP datapath on a switch that offers no HP driver
        assertNull (mgr.getMemberVlans (H3C_IP, hpDp));
        // Binding a second, empty service replaces the first, so even the H3C switch has no driver
        // and both queries give null.
        mgr.bindDdSvc (new InMemorySwitches());
        assertNull (mgr.getAllVlans (H3C_IP));
        assertNull (mgr.getMemberVlans (H3C_IP, h3cDp));
    }

    @Test
    public void unreachableSwitchIsNotCached () {
        hp.setUnreachable (true);
        h3c.setUnreachable (true);
        // With the stub driver throwing SnmpException, getAllVlans is expected to give null and
        // the member-VLAN queries an empty list.
        assertNull (mgr.getAllVlans (H3C_IP));
        assertTrue (mgr.getMemberVlans (H3C_IP, h3cDp).isEmpty());
        assertTrue (mgr.findOrGetMemberVlans (HP_IP, hpDp).isEmpty());
        // The real VLANs come back once the switch answers, so the empty result of the failed read
        // was not cached.
        hp.setUnreachable (false);
        assertEquals (asList (20, 40), mgr.findOrGetMemberVlans (HP_IP, hpDp));
    }
}
