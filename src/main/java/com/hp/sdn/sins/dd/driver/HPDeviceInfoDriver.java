package com.hp.sdn.sins.dd.driver;

import com.hp.of.lib.dt.DataPathInfo;

import java.util.List;

/**
 * Device information of HP and Aruba switches, which also know the member VLANs of each datapath.
 */
public interface HPDeviceInfoDriver extends DeviceInfoDriver {

    /**
     * @param dpinfo {@link DataPathInfo} of a datapath on the device
     * @return the member VLANs of that datapath
     */
    public List<Integer> getMemberVlans (DataPathInfo dpinfo);
}
