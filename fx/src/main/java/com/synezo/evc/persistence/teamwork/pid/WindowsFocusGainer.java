/*
 * Uses JNA bindings to user32 to visit every top-level window and bring to the foreground those
 * owned by the given process whose title equals the primary stage's title. Minimized matches are
 * restored first, then made foreground and focused.
 */
package com.synezo.evc.persistence.teamwork.pid;

import com.synezo.evc.gui.main.Application;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.platform.win32.WinDef;
import com.sun.jna.platform.win32.WinUser;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.win32.StdCallLibrary;

public class WindowsFocusGainer {
    /**
     * Maps the listed user32 functions with the stdcall convention; INSTANCE binds the library
     * once, when the interface is first initialized.
     */
    public interface User322 extends StdCallLibrary {
        //WINDOWS ITERATION
        User322 INSTANCE = Native.load("user32",User322.class);
        boolean EnumWindows(WinUser.WNDENUMPROC lpEnumFunc,Pointer arg);
        int GetWindowTextA(WinDef.HWND hWnd, byte[] lpString, int nMaxCount);
        int GetWindowThreadProcessId(WinDef.HWND hWnd, IntByReference lpdwProcessId);
        WinDef.BOOL GetWindowPlacement(WinDef.HWND hWnd, WinUser.WINDOWPLACEMENT lpwndpl);


        //SET FOCUS
        boolean SetForegroundWindow(WinDef.HWND hWnd);
        boolean ShowWindow(WinDef.HWND hWnd, int nCmdShow);
        WinDef.HWND SetFocus(WinDef.HWND hWnd);
    }

    public void gainFocus(final String processId) {
        User322 user32 = User322.INSTANCE;

        // EnumWindows calls the callback once per top-level window; returning true from every path
        // keeps the walk going, so all matching windows are handled, not just the first.
        user32.EnumWindows(new WinUser.WNDENUMPROC() {
            private String pid = processId;
            @Override
            public boolean callback(WinDef.HWND hWnd, Pointer arg) {
                // The title is read as ANSI text into 512 bytes; Native.toString stops at the
                // first zero byte.
                byte[] windowText = new byte[512];
                IntByReference windowPid = new IntByReference();
                user32.GetWindowThreadProcessId(hWnd, windowPid);

                user32.GetWindowTextA(hWnd, windowText, 512);
                String wText = Native.toString(windowText);

                // get rid of this if block if you want all windows regardless of whether
                // or not they have text
                if (wText.isEmpty()) {
                    return true;
                }

                // The stage title is read again for each window rather than once before
                // enumeration.
                String title = Application.instance.getPrimaryStage().getTitle();

                // Both process id and title must match; ids are compared as decimal strings, e.g.
                // processId "4812" matches a window whose owner id is 4812.
                if (pid.equals(String.valueOf(windowPid.getValue())) && title.equals(wText)) {

                    WinUser.WINDOWPLACEMENT dimensions;
                    dimensions = new WinUser.WINDOWPLACEMENT();
                    user32.GetWindowPlacement(hWnd, dimensions);

                    //IF MINIMIZED NEEDS TO BE RESTORED BEFORE SETTING FOCUS

                    if (dimensions != null && (dimensions.showCmd == 2 || dimensions.showCmd == 6)) {
                        // Only the two showCmd values checked lead to ShowWindow; any other
                        // placement goes straight to the foreground call.
                        user32.ShowWindow(hWnd, 9);
                    }

                    //BRING TO FRONT AND FOCUS ELEMENT

                    user32.SetForegroundWindow(hWnd);
                    // Results of both calls are ignored; a window that refuses focus does not stop
                    // the enumeration.
                    user32.SetFocus(hWnd);

                }
                return true;
            }
        }, null);
    }
}
