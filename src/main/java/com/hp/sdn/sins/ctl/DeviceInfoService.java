package com.hp.sdn.sins.ctl;

import com.hp.of.lib.dt.DataPathId;
import com.hp.of.lib.dt.DataPathInfo;
import com.hp.util.ip.IpAddress;

import java.util.List;
import java.util.Set;

/**
 * Looks up VLANs of switches by management IP, and keeps member VLANs cached per datapath so that
 * repeat lookups avoid querying the switch.
 */
public interface DeviceInfoService {
    
    /**
     * To get all VLANs of the device
     * @param mgmtIp Management IP of the device
     * @return the list of vlans
     */
    public List<Integer> getAllVlans (IpAddress mgmtIp);
    
    /**
     * To get member VLANs of the device
     * @param mgmtIp Management IP of the device
     * @param dpinfo {@link DataPathInfo} of a device
     * @return the list of vlans
     */
    public List<Integer> getMemberVlans (IpAddress mgmtIp, DataPathInfo dpinfo);
    
    /**
     * To find the cache first, if not found then query the device to get the vlans 
     * @param mgmtIp Management IP of the device
     * @param dpinfo {@link DataPathInfo} of a device
     * @return list of vlans
     */
    public List<Integer> findOrGetMemberVlans (IpAddress mgmtIp, DataPathInfo dpinfo);
    
    /**
     * Discovers the member vlans for all the switches connected to the controller
     * @param dpinfos set of data path info of all the connected switches
     */
    public void discoverMemVlans (Set<DataPathInfo> dpinfos);
    
    /**
     * Drops any cached member VLANs held for the given datapath.
     */
    public void handleDataPahtDisconnect (DataPathId dpid);
}
