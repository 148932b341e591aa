/*
 * JNA binding to the Windows user32 library that adds the calls needed to replace a window's
 * message procedure, forward messages to the old one and post messages. It also declares the
 * callback type used as the replacement procedure.
 */
package com.synezo.evc.gui.main;

import com.sun.jna.LastErrorException;
import com.sun.jna.Native;
import com.sun.jna.platform.win32.BaseTSD;
import com.sun.jna.platform.win32.User32;
import com.sun.jna.platform.win32.WinDef;
import com.sun.jna.win32.StdCallLibrary;
import com.sun.jna.win32.W32APIOptions;

public interface IUser32 extends User32 {
    /**
     * Loaded with Unicode options, so JNA maps string functions to their wide-character variants.
     */
    IUser32 INSTANCE = Native.loadLibrary("user32", IUser32.class, W32APIOptions.UNICODE_OPTIONS);
    /**
     * The message Windows sends to ask whether the session may end; OSShutdownHandler intercepts
     * it.
     */
    int WM_QUERYENDSESSION = 17;

    WinDef.LRESULT DefWindowProc(WinDef.HWND hwnd, int msg, WinDef.WPARAM wParam, WinDef.LPARAM lParam)
            throws LastErrorException;

    WinDef.LRESULT CallWindowProc(BaseTSD.LONG_PTR proc, WinDef.HWND hwnd, int msg, WinDef.WPARAM wParam,
            WinDef.LPARAM lParam) throws LastErrorException;

    BaseTSD.LONG_PTR GetWindowLongPtr(WinDef.HWND hwnd, int index) throws LastErrorException;

    BaseTSD.LONG_PTR SetWindowLongPtr(WinDef.HWND hwnd, int index, WNDPROC proc) throws LastErrorException;

    void PostMessage(WinDef.HWND hwnd, int msg, WinDef.WPARAM wParam, WinDef.LPARAM lParam);

    /**
     * JNA calls this with the stdcall convention for each message Windows delivers to a window
     * whose procedure was replaced.
     */
    interface WNDPROC extends StdCallLibrary.StdCallCallback {
        WinDef.LRESULT callback(WinDef.HWND hwnd, int msg, WinDef.WPARAM wParam, WinDef.LPARAM lParam);
    }
}
