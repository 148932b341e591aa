/*
 * Orders strings so that all-digit strings come before any others; two all-digit strings compare
 * by numeric value through BigInteger, so "9" sorts before "10", and two other strings compare
 * lexicographically.
 */
package com.synezo.evc.gui.main.editor.content;

import java.math.BigInteger;
import java.util.Comparator;

import org.apache.commons.lang3.StringUtils;

public class NaturalOrderComparator implements Comparator<String> {

    @Override
    public int compare(String o1, String o2) {

        if (StringUtils.isNumeric(o1) && !StringUtils.isNumeric(o2)) {
            return -1;
        } else if (!StringUtils.isNumeric(o1) && StringUtils.isNumeric(o2)) {
            return 1;
        } else if (!StringUtils.isNumeric(o1) && !StringUtils.isNumeric(o2)) {
            return o1.compareTo(o2);
        } else {
            return new BigInteger(o1).compareTo(new BigInteger(o2));
        }
    }

}
