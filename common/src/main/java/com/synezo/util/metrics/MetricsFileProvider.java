/*
 * Hands out one lazily created shared instance whose file name is the current process id as text,
 * so separate processes get distinct names.
 */
package com.synezo.util.metrics;

public class MetricsFileProvider {
    static MetricsFileProvider mfp;
    private final String fileName = String.valueOf(ProcessHandle.current().pid());

    public static MetricsFileProvider getMetricsFileProvider(){
        if (mfp != null){
            return mfp;
        }
        mfp = new MetricsFileProvider();
        return mfp;
    }

    public String getFileName(){
        return fileName;
    }
}
