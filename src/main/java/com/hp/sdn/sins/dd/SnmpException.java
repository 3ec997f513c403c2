package com.hp.sdn.sins.dd;

/**
 * Thrown by a driver when an SNMP request to its device fails.
 */
public class SnmpException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    private final String error;

    public SnmpException (String error, String message) {
        super (message);
        this.error = error;
    }

    /**
     * @return the SNMP error reported
     */
    public String getError () {
        return error;
    }
}
