/*
 * Keeps a per-datapath cache of member VLANs and fills it on demand by classifying each switch's
 * vendor from its description strings and asking the matching discovered driver. discoverMemVlans
 * walks the given datapaths through findOrGetMemberVlans, which returns a cached list or falls
 * through to getMemberVlans. That method caches only a non-empty result, so empty or failed
 * lookups are repeated on the next call. A datapath disconnect evicts its entry and deactivation
 * clears the whole cache, while getAllVlans skips both the cache and the vendor check.
 */
package com.hp.sdn.sins.ctl.impl;

import com.hp.of.lib.dt.DataPathId;
import com.hp.of.lib.dt.DataPathInfo;
import com.hp.sdn.sins.ctl.DeviceInfoService;
import com.hp.sdn.sins.dd.DriverDiscoveryService;
import com.hp.sdn.sins.dd.SnmpException;
import com.hp.sdn.sins.dd.driver.DeviceInfoDriver;
import com.hp.sdn.sins.dd.driver.HPDeviceInfoDriver;
import com.hp.util.ip.IpAddress;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.felix.scr.annotations.Component;
import org.apache.felix.scr.annotations.Deactivate;
import org.apache.felix.scr.annotations.Reference;
import org.apache.felix.scr.annotations.Service;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Service
@Component( immediate = true )
public class DeviceInfoManager implements DeviceInfoService {
    private static final Logger logger = LoggerFactory.getLogger (DeviceInfoManager.class.getName());
    /**
     * Shared by every missing-driver warning; callers append an operation tag and pass the
     * management IP as the placeholder argument.
     */
    private static final String WARN_NO_DRIVER = "Driver not found for device {}";

    // placeholder vlan id used for CPQD, Nicira and unknown vendors
    private static final int UNKNOWN_VLAN_ID = 4097; 
    
    /**
     * Capacity 50, load factor 0.90 and concurrency level 4 are sizing hints only, so the map
     * still grows past 50 datapaths. The lists stored here are the same instances handed back to
     * callers by both lookup methods.
     */
    private final ConcurrentHashMap<DataPathId, List<Integer>> dpidMemVlans = new ConcurrentHashMap<DataPathId, List<Integer>>(50, 0.90f, 4);
    
    /**
     * Must be bound, by injection or bindDdSvc, before getMemberVlans or getAllVlans run, since
     * both call it directly.
     */
    @Reference
    DriverDiscoveryService ddSvc;
    
    @Deactivate
    protected void deactivate () {
        // Drops every cached list so later lookups fetch VLANs from the switches again.
        dpidMemVlans.clear();
    }
    
    @Override
    public void discoverMemVlans (Set<DataPathInfo> dpinfos) {
        // The returned lists are discarded; each call is made only to fill the cache, using the
        // datapath's remote address as the management IP.
        for (DataPathInfo dpi : dpinfos) {
            findOrGetMemberVlans (dpi.remoteAddress(), dpi);
        }
    }
    
    @Override
    public List<Integer> findOrGetMemberVlans (IpAddress mgmtIp, DataPathInfo dpi) {
        
        DataPathId dpid = dpi.dpid();
        // ConcurrentHashMap rejects null keys, so a datapath without an ID gets an empty list and
        // the switch is never contacted.
        if (dpid != null) 
        {
            if (dpidMemVlans.containsKey (dpid)) {
                List<Integer> memVlans = dpidMemVlans.get (dpi.dpid());
                logger.debug ("Found in cache : Member vlans of dpid - {} are - {}", dpid, memVlans);
                return memVlans;
            }
            else 
            {
                logger.debug ("Not found in cache: Fetching from switch");
                // Miss path: the switch is queried, and the result is stored only when it is
                // non-empty.
                return getMemberVlans (mgmtIp, dpi);
            }
        }
        else 
        {
            logger.info ("NULL datapath id");
            return new ArrayList<Integer>(1);
        }
    }
    
    @Override
    public List<Integer> getMemberVlans (IpAddress mgmtIp, DataPathInfo dpi) {

        List<Integer> vlans = new ArrayList<Integer>();
        
        logger.debug("Switch {} details ", dpi.remoteAddress());
        logger.debug("Manufaturer - {}", dpi.manufacturerDescription());
        logger.debug("Hardware desc - {}", dpi.hardwareDescription());
        logger.debug("Software desc - {}", dpi.softwareDescription());
        
        DeviceVendor vendor = DeviceVendor.getVendor (dpi.manufacturerDescription(), 
                dpi.hardwareDescription(), dpi.softwareDescription());
        
        logger.debug("Vendor of the Switch - {} is - {}", dpi.remoteAddress(), vendor);

        switch (vendor) 
        {
            // H3C switches report every VLAN on the device through the generic driver rather than
            // a per-datapath member query.
            case H3C: {
                try
                {
                    logger.debug ("Found H3C vendor, fetching all vlans");
                    DeviceInfoDriver anyDriver = ddSvc.getDriver (mgmtIp, DeviceInfoDriver.class);
                    if (null == anyDriver)
                    {
                        logger.warn (WARN_NO_DRIVER + "  [OP CREATE]", mgmtIp);
                        // Null, not an empty list, and nothing is cached; callers must tell null
                        // apart from empty.
                        return null;
                    }
                    vlans.addAll (anyDriver.getAllVlans ());
                    logger.debug("Member vlans for dpid - {} are - {}", dpi.dpid(), vlans);

                }catch(SnmpException e){
                    // An SNMP failure is logged and leaves vlans empty, so an empty list is
                    // returned and the cache is left untouched.
                    logger.error ("Exception occured while discovering member vlans for the dpid - {}", dpi.dpid());
                    logger.error ("Error : {}, Cause : {}, Message : {}", e.getError(), e.getCause(), e.getMessage());

                }
                break;
            }
            
            case CPQD:
            case NICIRA:
            // Vendors without a VLAN query get the placeholder alone, e.g. a CPQD switch yields
            // [4097], which is then cached for its datapath.
            case UNKNOWN: {
                try
                {
                    logger.debug ("Found a CPQD or NICIRA vendor, adding unknown id to list");
                    vlans.add(UNKNOWN_VLAN_ID);
                    logger.debug("Member vlans for dpid - {} are - {}", dpi.dpid(), vlans);

                }catch(SnmpException e){
                    logger.error ("Exception occured while discovering member vlans for the dpid - {}", dpi.dpid());
                    logger.error ("Error : {}, Cause : {}, Message : {}", e.getError(), e.getCause(), e.getMessage());
                }
                break;
            }
            
            case HP: {
                try
                {
                    logger.debug ("Found HP or Auruba vendor, trying to get mem vlans");
                    // HP and Aruba switches use the HP-specific driver, which is given the
                    // DataPathInfo so it can report the members for this datapath.
                    HPDeviceInfoDriver hpDriver = ddSvc.getDriver (mgmtIp, HPDeviceInfoDriver.class);
                    if (null == hpDriver)
                    {
                        logger.warn (WARN_NO_DRIVER + "  [OP CREATE]", mgmtIp);
                        return null;
                    }
                    vlans.addAll (hpDriver.getMemberVlans (dpi));
                    logger.debug ("Member vlans for dpid - {} are - {}", dpi.dpid(), vlans);

                } catch(SnmpException e){
                    logger.error ("Exception occured while discovering member vlans for the dpid - {}", dpi.dpid());
                    logger.error ("Error : {}, Cause : {}, Message : {}", e.getError(), e.getCause(), e.getMessage());

                }
                break;
            }

            // Reached only by a DeviceVendor constant that has no case above; the list stays empty
            // and nothing is cached.
            default: {
                logger.error("Device not supported : Unknown vendor");
            }
        }
        
        // Keeping empty results out of the cache means a datapath whose fetch came back empty is
        // fetched again next time.
        if (!vlans.isEmpty())
            addMemVlans (dpi.dpid(), vlans);
        
        return vlans;
    }
    

    /**
     * Uncached and vendor-independent: the generic driver is asked directly, and a missing driver
     * or an SNMP error both give null.
     */
    @Override
    public List<Integer> getAllVlans (IpAddress mgmtIp) {
        
        try
        {
            DeviceInfoDriver anyDriver = ddSvc.getDriver (mgmtIp, DeviceInfoDriver.class);
            if (null == anyDriver)
            {
                logger.warn (WARN_NO_DRIVER + "  [OP CREATE]", mgmtIp);
                return null;
            }
            
            return anyDriver.getAllVlans();
    
        } catch(SnmpException e){
            logger.error ("Exception occured while discovering vlans of the device - {}", mgmtIp);
            return null;
        }
    }
    
    @Override
    public void handleDataPahtDisconnect (DataPathId dpid) {
        // Only the cache entry goes; nothing is sent to the switch, and an uncached datapath just
        // logs a warning.
        removeMemVlans (dpid);
    }
    
    /**
     * Both branches end in a put that replaces any existing list, so the newest fetch for a
     * datapath wins.
     */
    private void addMemVlans (DataPathId dpid, List<Integer> vlans) {
        if (!dpidMemVlans.containsKey (dpid)) {
            dpidMemVlans.remove (dpid);
            dpidMemVlans.put (dpid, vlans);
        }
        else 
            dpidMemVlans.put (dpid, vlans);
    }
    
    private void removeMemVlans (DataPathId dpid) {
        if (dpidMemVlans.containsKey (dpid))
            dpidMemVlans.remove (dpid);
        else {
            logger.warn ("Datapath not found in cache for cleanup");
        }
        return;
    }
    
    protected void bindDdSvc(DriverDiscoveryService ddSvc) {
        this.ddSvc = ddSvc;
    }
    
    /**
     * Clears the field only when the departing service is the one held, so a late unbind of an old
     * service can't erase a newer binding.
     */
    protected void unbindDdSvc(DriverDiscoveryService service) {
        if (this.ddSvc == service) {
            this.ddSvc = null;
        }
    }
}
