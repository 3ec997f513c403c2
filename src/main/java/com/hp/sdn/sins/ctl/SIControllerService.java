/*
 * Joins packet sending and tunnel configuration into a single service type.
 */
package com.hp.sdn.sins.ctl;

public interface SIControllerService extends TunnelIOService, TunnelConfigService {
}
