/*
 * Checks how DeviceVendor.getVendor sorts a switch by its manufacturer, hardware and software
 * descriptions.
 */
package com.hp.sdn.sins.ctl.impl;

import static com.hp.sdn.sins.ctl.impl.DeviceVendor.getVendor;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DeviceVendorTest {

    @Test
    public void classifiesSwitchesByTheirDescriptions () {
        // An HP maker whose software description names Comware counts as H3C, not HP.
        assertEquals (DeviceVendor.H3C, getVendor ("HP", "HP 5920AF-24XG", "Comware Software, Version 7.1.045"));
        assertEquals (DeviceVendor.HP, getVendor ("HP", "2920-24G Switch", "WB.16.02.0012"));
        assertEquals (DeviceVendor.HP, getVendor ("Aruba", "2930F-24G", "Ver 16.10"));
        assertEquals (DeviceVendor.NICIRA, getVendor ("Nicira, Inc.", "Open vSwitch", "2.17.0"));
        assertEquals (DeviceVendor.CPQD, getVendor ("CPqD", "OpenFlow 1.3 switch", "1.3.0"));
        // An HP maker with neither a version nor Comware matches no vendor.
        assertEquals (DeviceVendor.UNKNOWN, getVendor ("HP", "2920-24G Switch", "no version"));
        // A known maker with an empty hardware description is still UNKNOWN.
        assertEquals (DeviceVendor.UNKNOWN, getVendor ("Nicira, Inc.", "", "2.17.0"));
    }
}
