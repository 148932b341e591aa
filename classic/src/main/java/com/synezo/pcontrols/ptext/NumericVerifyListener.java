/*
 * Decides for each pending edit of a NumericText whether it may go ahead. It checks the
 * characters, the minus sign, the digit limit and where the edit falls relative to the suffix.
 * Checks only ever clear event.doit, so any single failing check rejects the edit.
 */
package com.synezo.pcontrols.ptext;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

class NumericVerifyListener implements VerifyListener {
    final NumericText field;

    private NumericVerifyListener(NumericText field) {
        this.field = field;
    }

    public void verifyText(VerifyEvent event) {
        // Edits with one of the listed key codes pass unchecked, as do deletions, whose inserted
        // text is empty.
        switch(event.keyCode) {
            case 8:
            case 127:
            case 16777219:
            case 16777220:
            case 16777223:
            case 16777224:
                return;
            default:
                if ("".equals(event.text)) {
                    return;
                } else {
                    // A typed character that is neither a digit nor '-' is rejected. Edits whose
                    // character is 0 skip this test and rely on the branches below.
                    if (event.character != 0 && !Character.isDigit(event.character) && event.character != '-') {
                        event.doit = false;
                    }

                    if (event.text.equals("-")) {
                        // A minus sign is allowed only if min is negative, the text has no minus
                        // yet, and either the caret is at offset 0 or the whole text is being
                        // replaced.
                        if (NumericText.minOf(this.field) >= 0 || this.field.textControl.getCaretOffset() != 0 && event.end - event.start != this.field.textControl.getText().length() || this.field.textControl.getText().contains("-")) {
                            event.doit = false;
                        }

                        return;
                    } else if ("".equals(NumericText.suffixOf(this.field))) {
                        int maxDigits = NumericText.maxDigitsOf(this.field);
                        String digits = this.field.textControl.getText().replaceAll("-", "");
                        String selectedDigits = this.field.textControl.getSelectionText().replaceAll("-", "");
                        // Minus signs are left out of the count. With maxDigits 4, text 123 and
                        // nothing selected, typing 4 passes because 3 is not above 4 - 1, but
                        // inserting 45 fails because 3 is above 4 - 2.
                        if (event.end - event.start == this.field.textControl.getText().length()) {
                            if (event.text.replaceAll("-", "").length() > maxDigits) {
                                event.doit = false;
                            }
                        } else if (digits.length() - selectedDigits.length() > maxDigits - event.text.length()) {
                            event.doit = false;
                        }

                        return;
                    } else if (event.text.length() != 0 && event.text.length() <= 1) {
                        if (event.end - event.start == 0) {
                            String digits = this.field.textControl.getText().replaceAll("-", "");
                            String selectedDigits = this.field.textControl.getSelectionText().replaceAll("-", "");
                            int limit;
                            // Here the suffix counts toward the length. With suffix % and
                            // maxDigits 4, text 12% has 3 characters against a limit of 5, so a
                            // digit may be inserted anywhere except after the suffix at the end.
                            if (this.field.textControl.getText().contains(NumericText.suffixOf(this.field))) {
                                limit = NumericText.maxDigitsOf(this.field) + NumericText.suffixOf(this.field).length();
                                if (digits.length() - selectedDigits.length() < limit) {
                                    if (this.field.textControl.getCaretOffset() == this.field.textControl.getText().length()) {
                                        event.doit = false;
                                    } else if (!NumericText.numberPattern().matcher(event.text).matches()) {
                                        event.doit = false;
                                    }
                                } else {
                                    event.doit = false;
                                }
                            } else {
                                // Before the suffix is present, a character contained in the
                                // suffix is accepted even when the digit limit is reached. Any
                                // other character must be a digit and must fit the limit.
                                limit = NumericText.maxDigitsOf(this.field);
                                if (digits.length() - selectedDigits.length() <= limit - event.text.length()) {
                                    if (NumericText.suffixOf(this.field).contains(String.valueOf(event.text))) {
                                        return;
                                    }

                                    if (!NumericText.numberPattern().matcher(event.text).matches()) {
                                        event.doit = false;
                                    }
                                } else if (!NumericText.suffixOf(this.field).contains(String.valueOf(event.text))) {
                                    event.doit = false;
                                }
                            }
                        } else if (!NumericText.numberPattern().matcher(event.text).matches()) {
                            event.doit = false;
                        }

                        return;
                    } else {
                        // Longer text in a field with a suffix gets no further check here.
                        return;
                    }
                }
        }
    }

    NumericVerifyListener(NumericText field, NumericVerifyListener other) {
        this(field);
    }
}
