/*
 * Callback receiving two strings at once, extending TextCallback.
 */
package com.synezo.evc.igu.swtwidgets;

public interface PairCallback extends TextCallback {

    void onPair(String firstText, String secondText);

}
