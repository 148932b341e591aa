/*
 * Maps the strings "window" and "tab" to constants and falls back to WINDOW for any other input.
 */
package com.synezo.prototyper.api.ui.event.action;

public enum NavigationEventType {
   WINDOW("window"),
   TAB("tab");

   private String name;

   private NavigationEventType(String name) {
      this.name = name;
   }

   public String getName() {
      return name;
   }

   /**
    * Searches the constants linearly by their stored name. Null or unknown input, such as "popup",
    * never matches, so the method returns WINDOW.
    */
   public static NavigationEventType getNavigationType(String eventType) {
      NavigationEventType type = NavigationEventType.WINDOW;
      for (NavigationEventType navigationEventType : NavigationEventType.values()) {
         if (navigationEventType.getName().equals(eventType)) {
            type = navigationEventType;
            break;
         }
      }
      return type;
   }
}
