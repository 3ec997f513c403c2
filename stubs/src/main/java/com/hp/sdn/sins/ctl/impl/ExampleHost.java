package com.hp.sdn.sins.ctl.impl;

import com.hp.of.ctl.RecordingPacketOut;
import com.hp.of.lib.dt.DataPathId;
import com.hp.of.lib.dt.DataPathInfo;
import com.hp.sdn.sins.dd.InMemorySwitches;
import com.hp.sdn.sins.lib.Tunnel;
import com.hp.util.ip.IpAddress;

import java.util.Arrays;
import java.util.LinkedHashSet;

/**
 * Example start, playing the host controller and its component runtime: creates the components,
 * binds their references as the runtime does, with the switch and controller stand-ins, and runs
 * each job once as a caller would. Run it with `mvn -B -q compile exec:java`.
 */
public class ExampleHost {

    public static void main (String[] args) {
        IpAddress hpIp = IpAddress.valueOf ("10.0.0.2"), h3cIp = IpAddress.valueOf ("10.0.0.3");
        IpAddress ovsIp = IpAddress.valueOf ("10.0.0.4"), ep = IpAddress.valueOf ("192.168.9.9");
        DataPathId hpDpid = DataPathId.valueOf ("00:00:00:00:00:00:00:02");
        DataPathId ovsDpid = DataPathId.valueOf ("00:00:00:00:00:00:00:04");
        DataPathInfo hpDp = new DataPathInfo (hpDpid, hpIp, "HP", "2920-24G Switch", "WB.16.02.0012");
        DataPathInfo h3cDp = new DataPathInfo (DataPathId.valueOf ("00:00:00:00:00:00:00:03"), h3cIp,
                "HP", "HP 5920AF-24XG", "Comware Software, Version 7.1.045");
        DataPathInfo ovsDp = new DataPathInfo (ovsDpid, ovsIp, "Nicira, Inc.", "Open vSwitch", "2.17.0");

        InMemorySwitches switches = new InMemorySwitches();
        InMemorySwitches.HpSwitch hp = switches.addHpSwitch (hpIp);
        hp.addVlans (1, 10, 20);
        hp.setMemberVlans (hpDpid, 10, 20);
        switches.addH3cSwitch (h3cIp).addVlans (1, 30, 40);
        RecordingPacketOut controller = new RecordingPacketOut();

        DeviceInfoManager info = new DeviceInfoManager();
        info.bindDdSvc (switches);
        TunnelConfigManager tunnels = new TunnelConfigManager();
        tunnels.bindDriverDiscoveryService (switches);
        tunnels.bindPacketOutService (controller);

        info.discoverMemVlans (new LinkedHashSet<DataPathInfo> (Arrays.asList (hpDp, h3cDp, ovsDp)));
        System.out.println ("discoverMemVlans: HP " + info.findOrGetMemberVlans (hpIp, hpDp) + ", H3C "
                + info.findOrGetMemberVlans (h3cIp, h3cDp) + ", Open vSwitch " + info.findOrGetMemberVlans (ovsIp, ovsDp));
        System.out.println ("getAllVlans " + h3cIp + ": " + info.getAllVlans (h3cIp));
        hp.setMemberVlans (hpDpid, 10, 20, 30);
        System.out.println ("findOrGetMemberVlans " + hpDpid + " after the switch changed, from the cache: "
                + info.findOrGetMemberVlans (hpIp, hpDp));

        Tunnel si = tunnels.createSITunnel (hpIp, ep, 100);
        System.out.println ("createSITunnel: " + si);
        System.out.println ("createTapTunnel: " + tunnels.createTapTunnel (hpIp, ep, 200));
        System.out.println ("tunnelExists " + hpIp + " -> " + ep + " key 100: " + tunnels.tunnelExists (hpIp, ep, 100));
        System.out.println ("getTunnels " + hpIp + ": " + tunnels.getTunnels (hpIp));
        tunnels.destroySITunnel (si);
        System.out.println ("destroySITunnel, then getTunnels " + hpIp + ": " + tunnels.getTunnels (hpIp));

        tunnels.send (new byte[] {1, 2, 3, 4}, ovsDpid);
        System.out.println ("send 4 bytes to " + ovsDpid + ": packets at " + ovsDpid + " "
                + controller.sentTo (ovsDpid).size() + ", at " + hpDpid + " " + controller.sentTo (hpDpid).size());

        info.handleDataPahtDisconnect (hpDpid);
        System.out.println ("handleDataPahtDisconnect " + hpDpid + ", then findOrGetMemberVlans: "
                + info.findOrGetMemberVlans (hpIp, hpDp));
        hp.setMemberVlans (hpDpid, 10);
        info.deactivate();
        System.out.println ("deactivate, then findOrGetMemberVlans " + hpDpid + ": " + info.findOrGetMemberVlans (hpIp, hpDp));
    }
}
