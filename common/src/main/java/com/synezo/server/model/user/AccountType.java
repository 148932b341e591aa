package com.synezo.server.model.user;

/**
 * This enumeration indicates which type of account it is.
 */
public enum AccountType
{
    /**
     * Plain constants with no stored value. ordinal() follows this declaration order.
     */
    CANCELLED, LICENSES, SUBSCRIPTION, TRIAL, FREE, GIFT, UNLIMITED
}
