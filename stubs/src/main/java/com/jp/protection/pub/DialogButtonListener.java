package com.jp.protection.pub;

import java.util.EventListener;

/**
 * Stand-in for the licensing library's dialog button listener: what a licence listener holds for
 * the buttons of the dialogs it shows.
 */
public interface DialogButtonListener extends EventListener {
}
