/*
 * Classifies a switch's vendor by matching regular expressions against its manufacturer, hardware
 * and software description strings. getVendor tries the constants in declaration order and returns
 * the first whose patterns all match, falling back to UNKNOWN, also when any description is null
 * or empty. Order matters: an HP manufacturer string with a Comware software description matches
 * H3C before HP is tried.
 */
package com.hp.sdn.sins.ctl.impl;

import com.google.common.base.Strings;

import java.util.EnumMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public enum DeviceVendor {
  
    H3C, HP, NICIRA, CPQD, UNKNOWN;
    
    /**
     * Entry i of each array is matched against description i (manufacturer, hardware, software); a
     * null entry skips that description, and a shorter array checks only the leading ones, so
     * NICIRA and CPQD look at the manufacturer alone.
     */
    private final static EnumMap<DeviceVendor, Pattern[]> vendorMap = new EnumMap<DeviceVendor, Pattern[]> ( DeviceVendor.class );
    static {
        vendorMap.put ( H3C, new Pattern[]{ Pattern.compile ("HP", Pattern.CASE_INSENSITIVE), null, Pattern.compile ("Comware") } );
        // The software pattern accepts letters, a dot, digits, a dot and digits, or "Ver" followed
        // by whitespace and a token.
        vendorMap.put ( HP, new Pattern[]{ Pattern.compile ("HP|Aruba", Pattern.CASE_INSENSITIVE), null, 
                   Pattern.compile ("[A-Z]+\\.\\d+\\.\\d+|Ver\\s+(\\S+)", Pattern.CASE_INSENSITIVE) } );
        vendorMap.put ( NICIRA, new Pattern[]{ Pattern.compile ("Nicira", Pattern.CASE_INSENSITIVE) } );
        vendorMap.put ( CPQD, new Pattern[]{ Pattern.compile ("CPqD", Pattern.CASE_INSENSITIVE) } );
    }
    
    public static DeviceVendor getVendor (String mfr, String hwdesc, String swdesc) {

    	DeviceVendor dvend = UNKNOWN; // default
    	if (Strings.isNullOrEmpty (mfr) || Strings.isNullOrEmpty (hwdesc) || Strings.isNullOrEmpty(swdesc))
    	  return dvend;
        for ( DeviceVendor v : DeviceVendor.values() ) 
        {
            if (v == UNKNOWN) continue;
            Pattern[] parr = vendorMap.get (v);
            if (parr != null) 
            {
                String[] descArr = {mfr, hwdesc, swdesc};
                if (findPattern (parr, descArr))
                {
                    dvend = v;
                    break;
                } 
            }
        }
        return dvend;
    }
    
    /**
     * True only if every non-null pattern finds a match; it stops at the first miss, and an array
     * of only null entries gives false.
     */
    private static boolean findPattern (Pattern[] parr, String[] descArr) {

        boolean found = false;
        for (int i = 0 ; i < parr.length ; i++) 
        {
            if (null != parr[i] && null != descArr[i]) 
            {
                Matcher m = parr[i].matcher (descArr[i]);
                found = m.find();
                if (!found) break;
            }
        }
        return found;
    }
}
