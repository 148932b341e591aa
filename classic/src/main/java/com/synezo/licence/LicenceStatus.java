/*
 * Three licence check outcomes; allValues repeats them in declaration order.
 */
package com.synezo.licence;

public enum LicenceStatus {
    ALLOWED,
    LICENCE_INVALID,
    MAINTENANCE_EXPIRED;
    
    private static final LicenceStatus[] allValues = {ALLOWED, LICENCE_INVALID, MAINTENANCE_EXPIRED};
}
