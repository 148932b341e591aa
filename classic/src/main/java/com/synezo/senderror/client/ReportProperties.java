/*
 * Static helpers that gather data for error reports. collectLogProperties adds the text of
 * logs.log from the user directory to the system properties, and loadClientProperties reads
 * errorreporter_client.properties from the classpath.
 */
package com.synezo.senderror.client;

import com.synezo.evc.igu.main.EVCPlugin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ReportProperties {
    
    public static Properties collectLogProperties() {
        //Read logs
        String logs = "";
        try {
            // A missing or unreadable log file only prints a stack trace and leaves the log
            // content as the empty string. Each line read gets a trailing newline, so lines a and
            // b become "a\nb\n".
            File logFile = new File(EVCPlugin.getUserDirPath() + "logs.log");
            FileReader fileReader = new FileReader(logFile);
            BufferedReader bufferedReader = new BufferedReader(fileReader);
            String content = "";
            String line;

            while ((line = bufferedReader.readLine()) != null) {
                content += line;
                content += "\n";
            }

            bufferedReader.close();
            logs = content;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        //Get properties from system
        Properties propertiesLog = System.getProperties();
        //Add log content
        propertiesLog.setProperty("com.justinmd.vp.log_content", logs);
        
        // The log text is set on the object System.getProperties returns, so the result is the
        // JVM's own system properties with the log content key added.
        return propertiesLog;
    }

    /**
    *
    * Loads the properties file "errorreporter_client.properties".
    */
    public static Properties loadClientProperties() {
       final Properties props = new Properties();

       // The resource is looked up through ErrorReporter's class loader. A missing resource throws
       // RuntimeException, a read failure is rethrown wrapped, and the stream is closed in every
       // case.
       final InputStream in = ErrorReporter.class.getClassLoader().getResourceAsStream("errorreporter_client.properties");

       if (in == null) throw new RuntimeException("errorreporter_client.config file not found in classpath");
       try {
           props.load(in);
       } catch (final IOException e) {
           throw new RuntimeException(e);
       } finally {
           try {
               in.close();
           } catch (final IOException e) {
               // nothing more to do once the properties are read
           }
       }

       return props;
   }
}
