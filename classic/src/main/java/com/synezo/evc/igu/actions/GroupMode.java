/*
 * Two constants, GROUP and UNGROUP, with no fields or behaviour.
 */
package com.synezo.evc.igu.actions;

enum GroupMode {
   GROUP, UNGROUP;

   private GroupMode() {
   }
}
