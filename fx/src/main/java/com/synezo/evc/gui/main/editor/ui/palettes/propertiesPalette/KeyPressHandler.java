/*
 * Intercepts key presses on the size editor. UP and DOWN start a new commit key on the owning
 * PaletteSizeText and then run the editor's previous handler, while other keys reach neither.
 */
package com.synezo.evc.gui.main.editor.ui.palettes.propertiesPalette;

import javafx.event.EventHandler;
import javafx.scene.input.KeyEvent;

class KeyPressHandler implements EventHandler<KeyEvent> {
        final PaletteSizeText owner;
        private final EventHandler spinnerKeyHandler;

        KeyPressHandler(PaletteSizeText eventHandler, EventHandler spinnerHandler) {
          this.owner = eventHandler;
          this.spinnerKeyHandler = spinnerHandler;
        }

        public void onKeyPressed(KeyEvent event) {
          switch (event.getCode()) {
            case UP:
            case DOWN:
              // keyboardEditing is cleared below and set again on release, so only the first press
              // of a held arrow key marks the change.
              owner.changed = owner.keyboardEditing;
              owner.commitKey = owner.initCounter(owner);
              spinnerKeyHandler.handle(event);
              owner.keyboardEditing= false;
              break;
            default:
              // do nothing

          }
        }

        @Override public void handle(KeyEvent event) {
          onKeyPressed(event);
        }

      }
