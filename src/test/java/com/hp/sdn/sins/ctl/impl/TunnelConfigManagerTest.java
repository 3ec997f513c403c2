package com.hp.sdn.sins.ctl.impl;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.hp.of.ctl.RecordingPacketOut;
import com.hp.of.lib.dt.DataPathId;
import com.hp.sdn.sins.ctl.SIControllerService;
import com.hp.sdn.sins.dd.InMemorySwitches;
import com.hp.sdn.sins.dd.SnmpException;
import com.hp.sdn.sins.lib.Tunnel;
import com.hp.util.ip.IpAddress;

import org.junit.Before;
import org.junit.Test;

public class TunnelConfigManagerTest {
    private static final IpAddress SW_IP = IpAddress.valueOf ("10.0.0.2");
    private static final IpAddress DEVICE_IP = IpAddress.valueOf ("192.168.1.2");
    private static final IpAddress EP = IpAddress.valueOf ("192.168.9.9");

    private InMemorySwitches switches;
    private InMemorySwitches.HpSwitch sw;
    private TunnelConfigManager mgr;

    @Before
    public void setUp () {
        switches = new InMemorySwitches();
        sw = switches.addHpSwitch (SW_IP);
        mgr = new TunnelConfigManager();
        mgr.bindDriverDiscoveryService (switches);
    }

    @Test
    public void createSITunnel () {
        // The three-argument form uses the management IP as the tunnel's device IP; the
        // four-argument form below keeps the device IP given.
        Tunnel three = mgr.createSITunnel (SW_IP, EP, 7);
        assertEquals (SW_IP, three.managementIp());
        assertEquals (SW_IP, three.deviceIp());
        Tunnel four = mgr.createSITunnel (SW_IP, DEVICE_IP, EP, 8);
        assertEquals (SW_IP, four.managementIp());
        assertEquals (DEVICE_IP, four.deviceIp());
        // Both calls land on the switch, listed in the order they were made.
        assertEquals (asList (three, four), sw.getTunnels());
    }

    @Test
    public void createTapTunnel () {
        Tunnel three = mgr.createTapTunnel (SW_IP, EP, 7);
        assertEquals (SW_IP, three.managementIp());
        Tunnel four = mgr.createTapTunnel (SW_IP, DEVICE_IP, EP, 8);
        assertEquals (DEVICE_IP, four.deviceIp());
        assertEquals (asList (three, four), sw.getTunnels());
    }

    @Test
    public void destroySITunnel () {
        Tunnel kept = mgr.createSITunnel (SW_IP, EP, 7);
        // Tunnel does not override equals, so the stub list removes by identity; the exact object
        // that createSITunnel returned must be passed back.
        mgr.destroySITunnel (mgr.createSITunnel (SW_IP, EP, 8));
        assertEquals (asList (kept), sw.getTunnels());
    }

    @Test
    public void tunnelExists () {
        mgr.createSITunnel (SW_IP, EP, 7);
        assertTrue (mgr.tunnelExists (SW_IP, EP, 7));
        // Only the GRE key differs from the created tunnel, so the match has to include the key.
        assertFalse (mgr.tunnelExists (SW_IP, EP, 8));
    }

    @Test
    public void getTunnels () {
        Tunnel tun = mgr.createTapTunnel (SW_IP, EP, 7);
        assertEquals (asList (tun), mgr.getTunnels (SW_IP));
    }

    @Test
    public void noDriver () {
        IpAddress unknown = IpAddress.valueOf ("10.0.0.99");
        // No switch is registered at this address, so getDriver gives null and each call is
        // expected to answer null, including the Boolean of tunnelExists.
        assertNull (mgr.createSITunnel (unknown, EP, 7));
        assertNull (mgr.createTapTunnel (unknown, EP, 7));
        assertNull (mgr.tunnelExists (unknown, EP, 7));
        assertNull (mgr.getTunnels (unknown));
    }

    @Test(expected = SnmpException.class)
    public void unreachableSwitch () {
        // The test passes once any of these calls lets SnmpException escape; statements after that
        // call do not run.
        sw.setUnreachable (true);
        assertNull (mgr.createSITunnel (SW_IP, EP, 7));
        assertNull (mgr.createTapTunnel (SW_IP, EP, 7));
        assertFalse (mgr.tunnelExists (SW_IP, EP, 7));
        mgr.getTunnels (SW_IP);
    }

    @Test
    public void replacementStaysBound () {
        InMemorySwitches other = new InMemorySwitches();
        // Binding the new service before unbinding the old one must leave the new one bound; dds
        // and pos are read directly from this package.
        mgr.bindDriverDiscoveryService (other);
        mgr.unbindDriverDiscoveryService (switches);
        assertSame (other, mgr.dds);
        RecordingPacketOut first = new RecordingPacketOut();
        RecordingPacketOut second = new RecordingPacketOut();
        mgr.bindPacketOutService (first);
        mgr.bindPacketOutService (second);
        mgr.unbindPacketOutService (first);
        assertSame (second, mgr.pos);
    }

    @Test
    public void sendReachesOnlyThatDatapath () {
        RecordingPacketOut controller = new RecordingPacketOut();
        mgr.bindPacketOutService (controller);
        DataPathId one = DataPathId.valueOf ("00:00:00:00:00:00:00:01");
        SIControllerService svc = mgr;
        // The manager is used through its SIControllerService type, and the bytes must reach only
        // datapath one through the bound packet-out service.
        svc.send (new byte[] {1, 2, 3}, one);
        assertEquals (1, controller.sentTo (one).size());
        assertArrayEquals (new byte[] {1, 2, 3}, controller.sentTo (one).get (0));
        assertTrue (controller.sentTo (DataPathId.valueOf ("00:00:00:00:00:00:00:02")).isEmpty());
    }
}
