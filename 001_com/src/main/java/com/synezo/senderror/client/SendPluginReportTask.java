package com.synezo.senderror.client;

class SendPluginReportTask implements Runnable {
    
    private final ErrorSource source;

    SendPluginReportTask(ErrorSource source) {
        this.source = source;
    }

    /**
     * Always attaches the JVM system properties; the caller passes no properties of its own.
     */
    public void run() {
        new ErrorReportAction(
                PluginErrorReporter.getClientConfiguration(),
                PluginErrorReporter.createPluginReport(source, System.getProperties()))
                .run();
    }
}
