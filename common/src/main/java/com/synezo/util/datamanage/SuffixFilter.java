/*
 * Accepts a file name that ends with the constructor's suffix, case-sensitively; the directory
 * argument is ignored.
 */
package com.synezo.util.datamanage;

import java.io.File;
import java.io.FilenameFilter;

public class SuffixFilter implements FilenameFilter{
    String suffix;

    public SuffixFilter(String suffix) {
        this.suffix = suffix;
    }

    @Override
    public boolean accept(File dir, String name) {
        return name.endsWith(this.suffix);
    }


}
