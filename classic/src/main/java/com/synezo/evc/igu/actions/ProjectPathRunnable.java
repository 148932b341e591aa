/*
 * Runnable that opens the stored project path through OpenProjectAction.openProjectFileOf, using
 * the owner obtained from the given LoadingWidgetsTask.
 */
package com.synezo.evc.igu.actions;

class ProjectPathRunnable implements Runnable {
   private final String projectPath;
   final LoadingWidgetsTask owner;

   ProjectPathRunnable(LoadingWidgetsTask owner, String projectPath) {
      this.owner = owner;
      this.projectPath = projectPath;
   }

   @Override
   public void run() {
      OpenProjectAction.openProjectFileOf(LoadingWidgetsTask.getOwner(this.owner), this.projectPath);
   }
}
