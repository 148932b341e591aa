/*
 * Builds a plain-text report for a launch event. It contains the product version and license from
 * the base report, up to four header lines picked from the given properties, the event's message,
 * and then every property as a key: value line. All of this is assembled in toString, so the event
 * and properties are read only when the report text is requested.
 */
package com.synezo.senderror.client;

import java.util.Enumeration;
import java.util.Properties;

/**
 * A client info report on a launch event
 *
 */
public class ClientInfoReport extends ErrorReport {

    private LaunchEvent event;
    private Properties properties2;

    public ClientInfoReport(final LaunchEvent event, final Properties properties) {
        super();
        this.event = event;
        this.properties2 = properties;
    }

    @Override
    public String toString() {

        StringBuffer buffer = new StringBuffer("Client Info Report\n\n");

        buffer.append("Justimind Prototyper version: "+getProductVersion()+"\n");
        buffer.append("Justimind Prototyper license: "+getLicense()+"\n");

        // Header lines appear only for keys that are present, and the whole block is skipped when
        // the properties are null or empty. The same keys are listed again under Additional Info.
        if((properties2 != null) && (properties2.size() > 0)) {
            if(properties2.containsKey("os.name")) {
                buffer.append("SO: "+properties2.getProperty("os.name")+"\n");
            }
            if(properties2.containsKey("user.name")) {
                buffer.append("User name: "+properties2.getProperty("user.name")+"\n");
            }
            if(properties2.containsKey("user.country")) {
                buffer.append("User country: "+properties2.getProperty("user.country")+"\n");
            }
            if(properties2.containsKey("user.language")) {
                buffer.append("User language: "+properties2.getProperty("user.language")+"\n");
            }
        }

        buffer.append("\nMessage:\n");
        // The event must not be null; its toString reads the launch counter on each call.
        buffer.append(event.toString());

        if (((properties2 != null) && (properties2.size() > 0))) {
            String propKey;
            StringBuffer propertiesBuffer = new StringBuffer();
            // Keys come out in hash table order rather than insertion order, and each is cast to
            // String, so a non-String key would throw ClassCastException.
            final Enumeration keys = properties2.keys();

            while (keys.hasMoreElements()) {
                propKey = (String) keys.nextElement();
                propertiesBuffer.append(propKey);
                propertiesBuffer.append(": ");
                propertiesBuffer.append(properties2.getProperty(propKey));
                propertiesBuffer.append("\n");
            }
            buffer.append("\n\nAdditional Info:\n");
            buffer.append(propertiesBuffer.toString());
            buffer.append("\n\n");
        }

        return buffer.toString();

    }
}
