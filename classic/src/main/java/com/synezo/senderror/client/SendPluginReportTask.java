/*
 * Builds, on the display thread, an ErrorReportAction that carries a client-info report made from
 * the JVM system properties, then runs it at once.
 */
package com.synezo.senderror.client;

class SendPluginReportTask implements Runnable {
    
    private final LaunchEvent source;

    SendPluginReportTask(LaunchEvent source) {
        this.source = source;
    }

    public void run() {
        new ErrorReportAction(
                PluginErrorReporter.loadClientProperties(),
                PluginErrorReporter.createPluginReport(source, System.getProperties()))
                .run();
    }
}
