/*
 * Wraps the protection library's LicenseReader so that every licence it returns gets one extra
 * check. The constructor copies twelve values from another reader into this one through the
 * library's setters. The two overridden read methods, j() and d(boolean), each take the superclass
 * result, pass it through applyExpiryFix and return that same object, so a caller never sees the
 * licence before the check.
 */
package com.synezo.licence;

import com.jp.protection.pub.LicenseImpl;
import com.jp.protection.pub.LicenseReader;
import com.jp.protection.pub.i;

import java.util.Date;
import java.util.GregorianCalendar;

/**
 * License reader that copies the settings of another reader and discards the
 * <code>expiry</code> date of demo licences (type 3) that expire on or before
 * 31 May 2010.
 * 
 */
public class ExpiryFixingReader extends LicenseReader {

    /**
     * Only reads giveInfo and never keeps a reference to it, so later changes to giveInfo do not
     * reach this reader.
     */
    public ExpiryFixingReader(final LicenseReader giveInfo) {
        super();
        a(giveInfo.v());
        a(giveInfo.b());
        a(giveInfo.x());
        e(giveInfo.h());
        f(giveInfo.i());
        a(giveInfo.a());
        b(giveInfo.c());
        e(giveInfo.l());
        g(giveInfo.p());
        a(giveInfo.e());
        c(giveInfo.g());
        b(giveInfo.f());
    }

    @Override
    public i j() {
        i l = super.j();
        applyExpiryFix(l);
        return l;
    }

    @Override
    public i d(boolean recoverMaintenance) {
        i l = super.d(recoverMaintenance);
        applyExpiryFix(l);
        return l;
    }

    /**
     * Only a LicenseImpl can be changed, so other i implementations pass through untouched.
     * GregorianCalendar months are zero-based, so month 4 is May, and compareTo <= 0 also matches
     * the cutoff day itself.
     */
    private void applyExpiryFix(i l) {
        if (l != null && l instanceof LicenseImpl && l.f() == 3
                && l.p().compareTo(new GregorianCalendar(2010, 4, 31).getTime()) <= 0) {
            ((LicenseImpl) l).a((Date) null);
        }
    }

}
