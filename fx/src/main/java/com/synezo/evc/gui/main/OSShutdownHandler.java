/*
 * Makes the application react when the operating system asks it to quit. On Mac it installs an AWT
 * quit handler that runs the application's close action on the FX thread and lets the quit proceed
 * only if that action returns OK. On Windows it replaces the native message procedure of the
 * primary stage's window, so that a session-end query becomes a close message; every other message
 * is passed to the original procedure. addOSShutdownHandler picks between the two by platform.
 */
package com.synezo.evc.gui.main;

import com.synezo.evc.gui.main.actions.AppCloseAction;
import com.synezo.utils.logs.AppLoggers;
import com.synezo.utils.status.ActionStatus;
import com.sun.javafx.stage.WindowHelper;
import com.sun.javafx.tk.TKStage;
import com.sun.javafx.tk.quantum.WindowStage;
import com.sun.javafx.util.Utils;
import com.sun.jna.Pointer;
import com.sun.jna.platform.win32.BaseTSD;
import com.sun.jna.platform.win32.WinDef;

import java.awt.Desktop;
import java.awt.desktop.QuitEvent;
import java.awt.desktop.QuitHandler;
import java.awt.desktop.QuitResponse;

import javafx.application.Platform;

public class OSShutdownHandler {
    /**
     * Kept in a static field so the callback object stays reachable; if it were garbage collected,
     * Windows would still call into it.
     */
    private static IUser32.WNDPROC windowProc;
    /**
     * The procedure that windowProc replaced, needed to forward every message windowProc does not
     * handle itself.
     */
    private static BaseTSD.LONG_PTR originalWindowProc;

    public static void addWindowsShutdownHandler() {
        try {
            TKStage peer = WindowHelper.getPeer(Application.instance.getPrimaryStage());
            // Only a Quantum WindowStage exposes a raw native handle; any other peer leaves the
            // window untouched.
            if (peer instanceof WindowStage) {
                long rawHandle = ((WindowStage) peer).getRawHandle();
                Pointer pointer = new Pointer(rawHandle);
                WinDef.HWND hwnd = new WinDef.HWND(pointer);
                // -4 is GWLP_WNDPROC: replace the window procedure, keeping the original one
                originalWindowProc = IUser32.INSTANCE.GetWindowLongPtr(hwnd, -4);
                windowProc = new IUser32.WNDPROC() {
                    @Override
                    public WinDef.LRESULT callback(WinDef.HWND hwnd, int msg, WinDef.WPARAM wParam,
                            WinDef.LPARAM lParam) {
                        // WM_QUERYENDSESSION is answered by posting WM_CLOSE (16) to the window
                        if (msg == 17) {
                            IUser32.INSTANCE.PostMessage(hwnd, 16, wParam, lParam);
                            // A zero result tells Windows the session should not end yet, while
                            // the posted close message lets the application run its own closing.
                            return new WinDef.LRESULT(0L);
                        }
                        return IUser32.INSTANCE.CallWindowProc(OSShutdownHandler.originalWindowProc.toPointer(), hwnd,
                                msg, wParam, lParam);
                    }
                };
                // From here on, Windows sends this window's messages to windowProc.
                IUser32.INSTANCE.SetWindowLongPtr(hwnd, -4, windowProc);
            }
        } catch (Exception e) {
            AppLoggers.prototyperLogger.info("Can't create Windows Shutdown Handler");
            AppLoggers.prototyperLogger.error(e);
            e.printStackTrace();
        }
    }

    public static void addMACShutdownHandler() {
        Desktop.getDesktop().setQuitHandler(new QuitHandler() {
            @Override
            public void handleQuitRequestWith(QuitEvent event, QuitResponse response) {
                // The close action runs on the FX application thread, and the quit request stays
                // pending until that code answers it.
                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        if (new AppCloseAction().executeNow() == ActionStatus.OK) {
                            response.performQuit();
                        } else {
                            response.cancelQuit();
                        }
                    }
                });
            }
        });
    }

    public static void addOSShutdownHandler() {
        if (Utils.isMac()) {
            addMACShutdownHandler();
        } else {
            addWindowsShutdownHandler();
        }
    }
}
