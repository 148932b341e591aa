package com.synezo.util.datamanage;

/**
 * Short names of the copy modes of CopyMode.
 */
public class a {

    public static final CopyMode NOTHING = CopyMode.NOTHING;

    private a() {
    }

}
