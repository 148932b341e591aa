/*
 * JNA interface with the stdcall convention declaring three kernel32 functions; it has no loaded
 * instance of its own.
 */
package com.synezo.evc.gui.main;

import com.sun.jna.Pointer;
import com.sun.jna.WString;
import com.sun.jna.win32.StdCallLibrary;

public interface Kernel32 extends StdCallLibrary {
    WString GetCommandLineW();

    int GetConsoleCP();

    Pointer LocalFree(Pointer memory);
}
