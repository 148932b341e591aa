package com.synezo.evc.gui.main;

import java.io.File;

/**
 * Reads the file Windows asked the program to open: the first argument of the running process
 * that names an existing file (a double-clicked project is passed as an argument there).
 */
public class WindowsArgumentsReader {

    /**
     * @return the absolute path of the file to open, or null when no argument names a file
     */
    public String getFileToOpen() {
        String[] arguments = ProcessHandle.current().info().arguments().orElse(new String[0]);
        for (String argument : arguments) {
            if (argument.startsWith("-")) {
                continue;
            }
            File file = new File(argument);
            if (file.isFile()) {
                return file.getAbsolutePath();
            }
        }
        return null;
    }
}
