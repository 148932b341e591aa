/*
 * Handles input method composition in a RichTextFX styled area itself. On each composition event,
 * the previously composed range is replaced by the committed text. The new composed text is then
 * inserted, and its start and length are recorded so the next event can overwrite it. The caret is
 * placed inside the composed text, and the input method takes its window position from the caret
 * bounds through the inner requests class. On Mac, losing focus keeps a pending composition as
 * text. A copy notifies an optional listener, and `replace` moves the caret after inserted content
 * unless that is suppressed for one call.
 */
package com.synezo.evc.gef.viewers.layout.visuals.text;

import com.synezo.evc.gef.GefContext;
import com.sun.javafx.PlatformUtil;

import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;

import javafx.geometry.Bounds;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.input.InputMethodEvent;
import javafx.scene.input.InputMethodRequests;
import javafx.scene.input.InputMethodTextRun;
import javafx.scene.text.TextFlow;

import org.fxmisc.richtext.GenericStyledArea;
import org.fxmisc.richtext.model.StyledDocument;
import org.fxmisc.richtext.model.StyledSegment;
import org.fxmisc.richtext.model.TextOps;

/**
 * Styled area that handles input method composition by inserting the composed text and keeping
 * track of the composed range.
 * 
 * @param <PS> Paragraph style type.
 * @param <SEG> Segment type.
 * @param <S> Style type.
 */
public class InputMethodStyledArea<PS, SEG, S> extends GenericStyledArea<PS, SEG, S> {

  /**
   * Document offset and length of the composed, not yet committed, text in the area. A length of 0
   * means no composition is pending; the event handler and the Mac focus listener both read and
   * reset these fields.
   */
  private int compositionStart;
  private int compositionLength;

  /**
   * Called after each copy; null means no listener.
   */
  private Consumer<GenericStyledArea> copyListener = null;

  public InputMethodStyledArea(
      PS initialParagraphStyle,
      BiConsumer<TextFlow, PS> applyParagraphStyle,
      S initialTextStyle,
      TextOps<SEG, S> textOps,
      Function<StyledSegment<SEG, S>, Node> nodeFactory) {
    super(
        initialParagraphStyle,
        applyParagraphStyle,
        initialTextStyle,
        textOps,
        nodeFactory
    );

    setOnInputMethodTextChanged(
        event -> {
          handleInputMethod(event);
        });
    setInputMethodRequests(new CaretInputMethodRequests(this));

    // The area starts read-only, and `handleInputMethod` ignores events while it is not editable,
    // so composition has no effect until editing is enabled.
    setEditable(false);
    getProperties().put("editing_p", new javafx.beans.property.SimpleBooleanProperty(false));

    // When focus is lost mid-composition, the composed text stays in the document, and the length
    // reset stops the next event from replacing it. For example, start 10 and length 3 put the
    // caret at 13.
    if (PlatformUtil.isMac()) {
      focusedProperty()
          .addListener((observable, oldValue, focused) -> {
            if (!focused && compositionLength != 0) {
              int compositionEnd = compositionStart + compositionLength;
              compositionLength = 0;
              selectRange(compositionEnd, compositionEnd);
            }
          });
    }
  }

  protected void sendReport(final Exception ex, final String violation) {
    GefContext.getInstance().reportError(ex, violation);
  }

  protected void logInfo(final String info) {
    GefContext.getInstance().setFocusedPart(info);
  }

  @Override
  public void copy() {
    // The superclass copies first, so the clipboard already holds the selection when the listener
    // runs.
    super.copy();

    if (copyListener != null) {
      copyListener.accept(this);
    }
  }

  public void setCopyListener(final Consumer<GenericStyledArea> copyListener) {
    this.copyListener = copyListener;
  }

  /**
   * The text without the characters a text control does not take: control characters other than
   * tab and newline, and DEL.
   */
  private static String filterInput(String text) {
    // Keeps tab, newline and characters from 0x20 up except DEL, so carriage return and other
    // control characters are dropped, e.g. "a", 0x01, tab, "b" becomes "a\tb".
    StringBuilder filtered = new StringBuilder(text.length());
    for (char c : text.toCharArray()) {
      if (c == '\t' || c == '\n' || (c >= 0x20 && c != 0x7F)) {
        filtered.append(c);
      }
    }
    return filtered.toString();
  }

  protected void handleInputMethod(final InputMethodEvent event) {
    try {
      if (!isEditable() || isDisabled()) {
        return;
      }

      // Reselects the old composed range so that committed or newly composed text overwrites it
      // instead of being added beside it, e.g. start 4 and length 2 select 4..6.
      if (compositionLength != 0) {
        selectRange(compositionStart, compositionStart + compositionLength);
      }

      // A commit made only of dropped characters inserts nothing and leaves the old composed range
      // selected, where the new composed text then replaces it.
      if ((event.getCommitted().length() != 0)
          && !filterInput(event.getCommitted()).isEmpty()) {
        String committed = filterInput(event.getCommitted());
        replaceText(getSelection(), committed);
        // Clamps the selection to the text length after the replacement.
        if (getSelection().getStart() > getText().length()) {
          // caret is (presumably) at the end!
          selectRange(getText().length(), getText().length());
        } else if (getSelection().getEnd() > getText().length()) {
          selectRange(getSelection().getStart(), getText().length());
        }
      }

      // The new composition begins where the selection starts after any commit.
      compositionStart = getSelection().getStart();
      StringBuilder composed = new StringBuilder();
      for (InputMethodTextRun run : event.getComposed()) {
        composed.append(run.getText());
      }
      // Joins the text of all runs. Empty composed text just deletes the old range and ends the
      // composition.
      replaceText(getSelection(), composed.toString());
      compositionLength = composed.length();

      if (compositionLength == 0) {
        return;
      }

      int caretPosition = compositionStart;
      for (InputMethodTextRun run : event.getComposed()) {
        caretPosition += run.getText().length();
      }
      // The event's caret is relative to the composed text. With start 10 and composed "abc",
      // caret 1 gives 11, while 3 or a negative value leaves the caret where `replaceText` put it.
      caretPosition = event.getCaretPosition();
      if (caretPosition < 0 || caretPosition >= compositionLength) {
        return;
      }
      selectRange(compositionStart + caretPosition, compositionStart + caretPosition);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Answers input method queries from the area's caret, whatever offset is asked for.
   */
  class CaretInputMethodRequests implements InputMethodRequests {

    private GenericStyledArea<?, ?, ?> area;

    public CaretInputMethodRequests(GenericStyledArea<?, ?, ?> area) {
      this.area = area;
    }

    @Override
    public Point2D getTextLocation(int offset) {
      Optional<Bounds> bounds = area.getCaretBounds();
      if (bounds.isPresent()) {
        Bounds b = bounds.get();
        // Bottom edge of the caret, 5 pixels left of its right side; (0, 0) when the caret has no
        // bounds.
        return new Point2D(b.getMaxX() - 5, b.getMaxY());
      } else {
        return new Point2D(0, 0);
      }
    }

    @Override
    public int getLocationOffset(int x, int y) {
      return 0;
    }

    @Override
    public void cancelLatestCommittedText() {

    }

    @Override
    public String getSelectedText() {
      return "";
    }
  }

  /**
   * Writes straight to the content, then collapses the caret after the inserted text, e.g. start 5
   * with 3 characters gives 8. A prior `setSuppressSelection(true)` leaves the selection untouched
   * for this call only, because the flag is cleared here.
   */
  public void replace(final int start, final int end, final StyledDocument<PS, SEG, S> text) {
    this.getContent().replace(start, end, text);

    if (suppressSelection) {
      suppressSelection = false;
      return;
    }

    final var carretPosition = start + text.length();
    selectRange(carretPosition, carretPosition);
  }

  private boolean suppressSelection = false;
  public void setSuppressSelection(boolean suppressSelection) {
    this.suppressSelection = suppressSelection;
  }
}
