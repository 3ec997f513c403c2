/*
 * Implements tunnel configuration and packet output by forwarding each call to a service bound at
 * run time. Tunnel operations look up a TunTapDriver for a management IP through the driver
 * discovery service and then call the matching driver method, while packet sends go straight to
 * the packet-out service. Both services are dynamic mandatory references held in volatile fields,
 * so each call uses whichever binding is current when it reads the field.
 */
package com.hp.sdn.sins.ctl.impl;

import com.hp.of.ctl.PacketOutService;
import com.hp.of.lib.dt.DataPathId;
import com.hp.sdn.sins.ctl.SIControllerService;
import com.hp.sdn.sins.dd.DriverDiscoveryService;
import com.hp.sdn.sins.dd.SnmpException;
import com.hp.sdn.sins.dd.driver.TunTapDriver;
import com.hp.sdn.sins.lib.Tunnel;
import com.hp.util.ip.IpAddress;

import java.util.List;

import org.apache.felix.scr.annotations.Component;
import org.apache.felix.scr.annotations.Reference;
import org.apache.felix.scr.annotations.ReferenceCardinality;
import org.apache.felix.scr.annotations.ReferencePolicy;
import org.apache.felix.scr.annotations.Service;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Delegates each tunnel operation to the TunTapDriver found for the management IP. Apart from SNMP
 * errors in getTunnels, failures are logged and reported through null or false returns.
 */
@Service
@Component( immediate = true )
public class TunnelConfigManager implements SIControllerService {
    
    private static final Logger logger = LoggerFactory.getLogger (TunnelConfigManager.class.getName());
    private static final String WARN_NO_DRIVER = "Driver not found for device {}";
    
    /**
     * The dynamic policy lets the service be swapped while this component stays active, and
     * volatile makes a swap visible to threads already running operations.
     */
    @Reference(
            name = "DriverDiscoveryService",
            cardinality = ReferenceCardinality.MANDATORY_UNARY,
            policy = ReferencePolicy.DYNAMIC)
    protected volatile DriverDiscoveryService dds;

    protected void bindDriverDiscoveryService (DriverDiscoveryService service) {
        
        // A replacement is bound before the old service is unbound, so the newest bind is kept.
        dds = service;
    }
    
    /**
     * Clearing only on a matching instance keeps a replacement that was bound just before this
     * unbind from being lost.
     */
    protected void unbindDriverDiscoveryService (DriverDiscoveryService service) {
        
        if (dds == service) {
            dds = null;
        }
    }

    @Reference(
            name = "PacketOutService",
            cardinality = ReferenceCardinality.MANDATORY_UNARY,
            policy = ReferencePolicy.DYNAMIC)
    protected volatile PacketOutService pos;

    protected void bindPacketOutService (PacketOutService service) {
        pos = service;
    }

    protected void unbindPacketOutService (PacketOutService service) {
        if (pos == service) {
            pos = null;
        }
    }

    @Override
    public void send (byte[] data, DataPathId dpid) {
        // Requires pos to be bound; the packet and datapath ID are passed through unchanged.
        pos.send (data, dpid);
    }

    @Override
    public Tunnel createSITunnel (IpAddress device, IpAddress ep, long greKey) {

        // One address serves as both management and device IP: createSITunnel(d, ep, k) behaves
        // exactly as createSITunnel(d, d, ep, k).
        return createSITunnel (device, device, ep, greKey);
    }
    
    @Override
    public Tunnel createSITunnel (IpAddress mgmtIp, IpAddress deviceIp, IpAddress ep, long greKey) {

        // Starts null so that after an SNMP failure, which is caught below, null is still returned
        // once the error is logged.
        Tunnel tun = null;
        try
        {
            // The driver is chosen by management IP, while deviceIp is passed to the driver as the
            // device the tunnel is configured on.
            TunTapDriver driver = dds.getDriver (mgmtIp, TunTapDriver.class);
            if (null == driver) {
                logger.warn (WARN_NO_DRIVER + "  [OP CREATE]", mgmtIp);
                return null;
            }
            tun = driver.createSITunnel (deviceIp, ep, greKey);
        }catch(SnmpException e){
            logger.error ("Exception occured while creating tunnel between src : {} and dst : {}", mgmtIp, deviceIp);
            logger.error ("Error : {}, Cause : {}, Message : {}", e.getError(), e.getCause(), e.getMessage());
        }
        return tun;
    }
    
    @Override
    public Tunnel createTapTunnel (IpAddress device, IpAddress ep, long greKey) {

        // Same pattern as the SI overload: the single address is used as both management and
        // device IP.
        return createTapTunnel (device, device, ep, greKey);
    }
    
    @Override
    public Tunnel createTapTunnel (IpAddress mgmtIp,IpAddress deviceIp, IpAddress ep, long greKey) {

        Tunnel tun = null; 
        try
        {
            TunTapDriver driver = dds.getDriver (mgmtIp, TunTapDriver.class);
            if (null == driver) {
                logger.warn (WARN_NO_DRIVER + "  [OP CREATE]", mgmtIp);
                return null;
            }
            // Differs from createSITunnel only in calling the driver's TAP variant; lookup and
            // error handling are identical.
            tun = driver.createTapTunnel (deviceIp, ep, greKey);
        }catch(SnmpException e){
            logger.error ("Exception occured while creating tunnel between src : {} and dst : {}", mgmtIp, deviceIp);
            logger.error ("Error : {}, Cause : {}, Message : {}", e.getError(), e.getCause(), e.getMessage());
        }
        return tun;
    }

    @Override
    public void destroySITunnel (Tunnel toDestroy) {

        try
        {
            // The tunnel carries its own management IP, so no separate device argument is needed;
            // toDestroy must be non-null.
            TunTapDriver driver = dds.getDriver (toDestroy.managementIp(), TunTapDriver.class);
            if (null == driver) {
                logger.warn (WARN_NO_DRIVER + " [OP DESTROY]", toDestroy.managementIp());
                return;
            }
            // Failures show up only in the log; the caller gets no signal whether the tunnel was
            // removed.
            driver.destroyTunnel (toDestroy);
        }catch(SnmpException e){
            logger.error ("Exception occured while destorying tunnel from device {}", toDestroy.managementIp());
            logger.error ("Error : {}, Cause : {}, Message : {}", e.getError(), e.getCause(), e.getMessage());
        }
    }

    @Override
    public Boolean tunnelExists (IpAddress deviceIp, IpAddress ep, long greKey) {
        
        try
        {
            // Here the device IP also serves as the management IP for the driver lookup.
            TunTapDriver driver = dds.getDriver (deviceIp, TunTapDriver.class);
            if (null == driver) {
                logger.warn (WARN_NO_DRIVER + " [OP TUNNEL EXISTS]", deviceIp);
                return null;
            }
            return driver.tunnelExists (deviceIp, ep, greKey);
        }catch(SnmpException e){
            logger.error ("Exception occured while checking tunnel existence in device {}", deviceIp);
            logger.error ("Error : {}, Cause : {}, Message : {}", e.getError(), e.getCause(), e.getMessage());
            // An SNMP error reads as false, the same as an absent tunnel, whereas a missing driver
            // gives null; check for null before unboxing.
            return false;
        }
    }
    
    /**
     * Returns null when no driver is found. Nothing is caught here, so exceptions from the lookup
     * or the driver reach the caller.
     */
    @Override
    public List<Tunnel> getTunnels (IpAddress deviceIp) {
      TunTapDriver driver = dds.getDriver (deviceIp, TunTapDriver.class);
      if (null == driver) {
          logger.warn (WARN_NO_DRIVER + " [OP GET TUNNELS]", deviceIp);
          return null;
      }
      return driver.getTunnels ();
    }
}
