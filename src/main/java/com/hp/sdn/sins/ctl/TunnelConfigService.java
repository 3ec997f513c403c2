package com.hp.sdn.sins.ctl;

import com.hp.sdn.sins.dd.SnmpException;
import com.hp.sdn.sins.lib.Tunnel;
import com.hp.util.ip.IpAddress;

import java.util.List;

/**
 * Tunnel setup, teardown and lookup on devices. The overloads without mgmtIp use deviceIp both to
 * find the device driver and as the tunnel source. In TunnelConfigManager, failures are logged
 * rather than thrown: create returns null, and tunnelExists returns null when no driver is found
 * and false on an SNMP error. getTunnels returns null when no driver is found and lets SNMP errors
 * reach the caller.
 */
public interface TunnelConfigService {

    /**
     * Creates Service Insertion tunnel between a switch and an endpoint (GRE Key + OGN Key) 
     * @param deviceIp IP address of the device on which the tunnel is to be configured
     * @param ep IP address of the end point to be connected.
     * @param greKey OGN Key for the tunnel
     * @return Tunnel details
     */
    public Tunnel createSITunnel (IpAddress deviceIp, IpAddress ep, long greKey);
    
    
    /**
     * Creates Service Insertion tunnel between a switch and an endpoint (GRE Key + OGN Key) 
     * @param mgmtIp IP address of the device to be managed
     * @param deviceIp IP address of the device on which the tunnel is to be configured
     * @param ep IP address of the end point to be connected.
     * @param greKey OGN Key for the tunnel
     * @return Tunnel details
     */
    public Tunnel createSITunnel (IpAddress mgmtIp, IpAddress deviceIp, IpAddress ep, long greKey);
    
    /**
     * Creates TAP Service Insertion tunnel between a switch and an endpoint(GRE Key + OGN Key) 
     * @param deviceIp IP address of the device on which the tunnel is to be configured
     * @param ep IP address of the end point to be connected.
     * @param greKey OGN Key for the tunnel
     * @return Tunnel details
     */
    public Tunnel createTapTunnel (IpAddress deviceIp, IpAddress ep, long greKey);
    
    /**
     * Creates TAP Service Insertion tunnel between a switch and an endpoint(GRE Key + OGN Key)
     * @param mgmtIp IP address of the device to be managed
     * @param deviceIp IP address of the device on which the tunnel is to be configured
     * @param ep IP address of the end point to be connected.
     * @param greKey OGN Key for the tunnel
     * @return Tunnel details
     */
    public Tunnel createTapTunnel (IpAddress mgmtIp, IpAddress deviceIp, IpAddress ep, long greKey);
    
    /**
     * Deletes a tunnel on a device
     * @param toDestroy Tunnel to be deleted
     */
    public void destroySITunnel (Tunnel toDestroy);
    
    /**
     * Checks if a tunnel exists on a device
     * @param deviceIp IP address of the device on which the tunnel is to be created
     * @param ep IP address of the end point to be connected
     * @param greKey OGN Key for the tunnel
     * @return true if tunnel exists else false
     */
    public Boolean tunnelExists (IpAddress deviceIp, IpAddress ep, long greKey);
    
    /**
     * Fetches list of tunnel configured on a device
     * @param deviceIp IP address of the device
     * @return list of Tunnels
     */
    public List<Tunnel> getTunnels (IpAddress deviceIp) throws SnmpException;
}
