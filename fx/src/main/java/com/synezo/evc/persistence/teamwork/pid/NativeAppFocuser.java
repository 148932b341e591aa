/*
 * Raises the primary stage on the FX thread, but only when the given id equals this process's id,
 * taken from the runtime bean name before "@".
 */
package com.synezo.evc.persistence.teamwork.pid;

import com.synezo.evc.utils.ThreadUtils;
import com.synezo.evc.gui.main.Application;

import java.lang.management.ManagementFactory;

public class NativeAppFocuser {
    public void gainFocus(String pid) {
        String currentPID = ManagementFactory.getRuntimeMXBean().getName().split("@")[0];

        if (currentPID.equals(pid)) {
            ThreadUtils.runOnFxThread(false, () -> Application.instance.getPrimaryStage().toFront());
        }
    }
}
