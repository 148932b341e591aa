/*
 * Same forwarding as IconMouseListener, but for the right icon of a PTextPassword. A press focuses
 * the text control and then calls the press hook, a release calls the release hook, and double
 * clicks are ignored.
 */
package com.synezo.pcontrols.ptext;

import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;

class PasswordIconMouseListener implements MouseListener {
    final PTextPassword password;

    private PasswordIconMouseListener(PTextPassword password) {
        this.password = password;
    }

    public void mouseUp(MouseEvent event) {
        this.password.performIconUpAction(event);
    }

    public void mouseDown(MouseEvent event) {
        this.password.textControl.setFocus();
        this.password.performIconDownAction(event);
    }

    public void mouseDoubleClick(MouseEvent event) {
        ;
    }

    PasswordIconMouseListener(PTextPassword password, PasswordIconMouseListener other) {
        this(password);
    }
}
