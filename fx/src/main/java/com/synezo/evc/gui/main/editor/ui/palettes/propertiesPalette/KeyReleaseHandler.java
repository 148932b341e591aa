/*
 * Intercepts key releases on the size editor. UP and DOWN mark the owning PaletteSizeText as
 * changed and refresh it, and then every key goes on to the editor's previous handler.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette;

import javafx.event.EventHandler;
import javafx.scene.input.KeyEvent;

class KeyReleaseHandler implements EventHandler<KeyEvent> {
        final PaletteSizeText owner;
        private final EventHandler spinnerKeyReleasedHandler;
        KeyReleaseHandler(PaletteSizeText that, EventHandler spinnerHandler) {
          this.owner = that;
          this.spinnerKeyReleasedHandler = spinnerHandler;
        }

        public void onKeyReleased(KeyEvent event) {
            switch (event.getCode()) {
              case UP:
              case DOWN:
                // Sets keyboardEditing again so that the next arrow press counts as a new change.
                owner.keyboardEditing= true;
                owner.changed = true;
                owner.refresh(owner);
                break;
              default:
                // do nothing
            }
          spinnerKeyReleasedHandler.handle(event);
        }

        @Override public void handle(KeyEvent event) {
          onKeyReleased(event);
        }
      }
