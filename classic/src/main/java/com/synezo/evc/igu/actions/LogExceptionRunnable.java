package com.synezo.evc.igu.actions;

import com.synezo.senderror.client.ErrorReporter;

/**
 * Holds an exception so ErrorReporter.reportFatalError can be run later, e.g. through Display.
 */
class LogExceptionRunnable implements Runnable {

 private final Exception error;

 final UpdateCheckRunnable owner;

 LogExceptionRunnable(UpdateCheckRunnable owner, Exception error) {
  this.owner = owner;
  this.error = error;
 }

 public void run() {
  ErrorReporter.reportFatalError(error);
 }

}
