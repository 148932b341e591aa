/*
 * Provides a Swing form for editing a customer's name, title, company, phone, email, address,
 * city, zip, state and country, laid out in a four-column grid. loadCustomer copies a Customer
 * into the fields and updateCustomer copies them back, while validateForm checks required values
 * in a fixed order, shows one error dialog and moves focus to the first bad field. Every text
 * field except the confirm-email field, and both combo boxes, report edits to this pane, which
 * keeps a dirty flag and fires a property change when it flips. The state box is enabled only for
 * two particular countries, and label texts and messages come from a resource bundle whose keys
 * are held in a static table.
 */
package com.jp.comp.pane;

import dev.model.Customer;
import dev.gui.combo.CountryComboBox;
import dev.gui.combo.StateComboBox;
import dev.gui.RequiredMarker;
import dev.gui.InputField;
import dev.util.Config;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class CustomerPane extends JPanel implements DocumentListener, ActionListener {

  /**
   * Loaded once at class initialization, so a missing bundle fails class loading rather than
   * construction.
   */
  static ResourceBundle bundle = ResourceBundle.getBundle(decodeString(toXorChars("")));


  GridBagLayout layout = new GridBagLayout();
  JLabel firstNameLabel = new JLabel();
  InputField firstNameField = new InputField();
  JLabel lastNameLabel = new JLabel();
  InputField lastNameField = new InputField();
  JLabel titleLabel = new JLabel();
  InputField titleField = new InputField();
  JLabel companyLabel = new JLabel();
  InputField companyField = new InputField();
  JLabel phoneLabel = new JLabel();
  InputField phoneField = new InputField();
  JLabel emailLabel = new JLabel();
  InputField emailField = new InputField();
  JLabel stateLabel = new JLabel();
  JLabel countryLabel = new JLabel();
  CountryComboBox countryBox = new CountryComboBox();
  JLabel addressLabel = new JLabel();
  InputField addressField = new InputField();
  JLabel zipLabel = new JLabel();
  InputField zipField = new InputField();
  JLabel cityLabel = new JLabel();
  InputField cityField = new InputField();
  StateComboBox stateBox = new StateComboBox();
  /**
   * Last field that failed validation; restoreFocus sends focus back to it.
   */
  protected JComponent focusTarget;
  /**
   * Drives whether required-field markers are shown; see setActive.
   */
  protected boolean active = true;
  /**
   * Set by document and combo events and read through isModified.
   */
  protected boolean dirty = false;
  JLabel confirmEmailLabel = new JLabel();
  InputField confirmEmailField = new InputField();
  /**
   * when true, the confirm email field is shown and checked on validation
   */
  protected boolean confirmRequired = false;

  /**
   * Keys and fixed texts, each built by XOR-unmasking through toXorChars and decodeString; code
   * refers to them only by index.
   */
  private static final String[] strings = new String[]{decodeString(toXorChars("")), decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")), decodeString(toXorChars("")),
      decodeString(toXorChars("")), decodeString(toXorChars("")),
      decodeString(toXorChars("")), decodeString(toXorChars("")),
      decodeString(toXorChars("")), decodeString(toXorChars("")),
      decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
      decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
      decodeString(toXorChars("")), decodeString(toXorChars("")),
      decodeString(toXorChars("")), decodeString(toXorChars("")),
      decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
      decodeString(toXorChars("")), decodeString(toXorChars("")),
      decodeString(toXorChars("")), decodeString(toXorChars("")),
      decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
      decodeString(toXorChars("")), decodeString(toXorChars("")),
      decodeString(toXorChars("")),
      decodeString(toXorChars("")), decodeString(toXorChars("")),
      decodeString(toXorChars("")), decodeString(toXorChars("")),
      decodeString(toXorChars("")), decodeString(toXorChars("")),
      decodeString(toXorChars(""))};


  /**
   * Exceptions during setup are only printed, so a failure leaves a partly built panel rather than
   * stopping the caller.
   */
  public CustomerPane() {
    try {
      initComponents();
      setActive(true);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Wires listeners, then takes label texts and mnemonics from the bundle and places components in
   * rows 0 to 7: column 0 labels, column 1 fields, column 2 labels with a wider left inset, and
   * column 3 fields or combos. Phone, email, confirm email and address span columns 1 to 3.
   */
  private void initComponents() throws Exception {
    addressField.getDocument().addDocumentListener(this);
    cityField.getDocument().addDocumentListener(this);
    companyField.getDocument().addDocumentListener(this);
    emailField.getDocument().addDocumentListener(this);
    firstNameField.getDocument().addDocumentListener(this);
    lastNameField.getDocument().addDocumentListener(this);
    phoneField.getDocument().addDocumentListener(this);
    titleField.getDocument().addDocumentListener(this);
    // confirmEmailField gets no document listener, so typing there never marks the pane modified.
    zipField.getDocument().addDocumentListener(this);

    countryBox.addActionListener(this);
    stateBox.addActionListener(this);

    // The mnemonic is the first character of the bundle text, so an empty resource value would
    // throw here.
    countryLabel.setDisplayedMnemonic(bundle.getString(strings[29]).charAt(0));
    countryLabel.setLabelFor(countryBox);
    stateLabel.setDisplayedMnemonic(bundle.getString(strings[30]).charAt(0));
    stateLabel.setLabelFor(stateBox);
    stateBox.setMinWidth(70);
    stateBox.setPrefWidth(70);
    cityLabel.setDisplayedMnemonic(bundle.getString(strings[25]).charAt(0));
    cityLabel.setLabelFor(cityField);
    zipLabel.setDisplayedMnemonic(bundle.getString(strings[24]).charAt(0));
    zipLabel.setLabelFor(zipField);
    addressLabel.setDisplayedMnemonic(bundle.getString(strings[26]).charAt(0));
    addressLabel.setLabelFor(addressField);
    emailLabel.setDisplayedMnemonic(bundle.getString(strings[17]).charAt(0));
    emailLabel.setLabelFor(emailField);
    phoneLabel.setDisplayedMnemonic(bundle.getString(strings[16]).charAt(0));
    phoneLabel.setLabelFor(phoneField);
    companyLabel.setDisplayedMnemonic(bundle.getString(strings[8]).charAt(0));
    companyLabel.setLabelFor(companyField);
    titleLabel.setDisplayedMnemonic(bundle.getString(strings[22]).charAt(0));
    titleLabel.setLabelFor(titleField);
    lastNameLabel.setDisplayedMnemonic(bundle.getString(strings[20]).charAt(0));
    lastNameLabel.setLabelFor(lastNameField);
    firstNameLabel.setDisplayedMnemonic(bundle.getString(strings[18]).charAt(0));
    firstNameLabel.setLabelFor(firstNameField);
    firstNameLabel.setText(bundle.getString(strings[13]));
    setLayout(layout);
    lastNameLabel.setText(bundle.getString(strings[19]));
    firstNameField.setText("");
    firstNameField.setMinWidth(100);
    firstNameField.setPrefWidth(100);
    lastNameField.setText("");
    titleLabel.setText(bundle.getString(strings[27]));
    titleField.setPrefWidth(100);
    titleField.setMinWidth(100);
    titleField.setText("");
    companyLabel.setText(bundle.getString(strings[21]));
    companyField.setText("");
    phoneLabel.setText(bundle.getString(strings[12]));
    emailLabel.setText(bundle.getString(strings[15]));
    phoneField.setText("");
    emailField.setText("");
    stateLabel.setText(bundle.getString(strings[11]));
    countryLabel.setText(bundle.getString(strings[28]));
    addressLabel.setText(bundle.getString(strings[23]));
    addressField.setText("");
    zipLabel.setText(bundle.getString(strings[9]));
    zipField.setText("");
    zipField.setMinWidth(70);
    zipField.setPrefWidth(70);
    cityLabel.setText(bundle.getString(strings[14]));
    cityField.setText("");
    cityField.setMinWidth(100);
    cityField.setPrefWidth(100);
    countryBox.setPrefWidth(150);
    // confirm email components
    confirmEmailLabel.setVisible(false);
    confirmEmailLabel.setDisplayedMnemonic('C');
    confirmEmailLabel.setLabelFor(confirmEmailField);
    confirmEmailLabel.setText(strings[10]);
    confirmEmailField.setVisible(false);
    add(firstNameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
    add(titleLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
    add(phoneLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
    add(emailLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
    add(zipLabel, new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
    add(cityLabel, new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
    add(confirmEmailLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
    add(addressLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
    add(firstNameField, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
    add(titleField, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
    add(zipField, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
    // Fields with weightx 1.0 in columns 1 and 3 absorb extra width when the panel is resized.
    add(lastNameField, new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
    add(companyField, new GridBagConstraints(3, 1, 1, 1, 1.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
    add(stateBox, new GridBagConstraints(3, 6, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
    add(phoneField, new GridBagConstraints(1, 2, 3, 1, 1.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
    add(emailField, new GridBagConstraints(1, 3, 3, 1, 0.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
    // constrain confirm email field
    add(confirmEmailField, new GridBagConstraints(1, 4, 3, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
    add(addressField, new GridBagConstraints(1, 5, 3, 1, 0.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
    add(countryBox, new GridBagConstraints(3, 7, 1, 1, 1.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
    add(cityField, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
    add(lastNameLabel, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    add(companyLabel, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    add(stateLabel, new GridBagConstraints(2, 6, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
    add(countryLabel, new GridBagConstraints(2, 7, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
  }

  /**
   * The setText and selection calls go through the same listeners as user edits, so loading can
   * set the modified flag; call setModified(false) afterwards if a freshly loaded form should
   * count as clean.
   */
  public void loadCustomer(Customer customer) {
    firstNameField.setText(customer.getFirstName());
    lastNameField.setText(customer.getLastName());
    titleField.setText(customer.getTitle());
    companyField.setText(customer.getCompany());
    phoneField.setText(customer.getPhone());
    emailField.setText(customer.getEmail());
    addressField.setText(customer.getAddress());
    cityField.setText(customer.getCity());
    zipField.setText(customer.getZip());
    stateBox.setSelectedItem(customer.getState());
    countryBox.selectValue(customer.getCountry());
    // Called explicitly so the state box matches the loaded country even if selectValue raises no
    // action event; a state loaded for a country outside the two enabled ones is cleared here.
    updateStateEnabled();
  }


  /**
   * Combo selections are cast to String, so non-String items would throw ClassCastException; a
   * disabled state box yields a null state.
   */
  public void updateCustomer(Customer customer) {
    customer.setFirstName(firstNameField.getText());
    customer.setLastName(lastNameField.getText());
    customer.setTitle(titleField.getText());
    customer.setCompany(companyField.getText());
    customer.setPhone(phoneField.getText());
    customer.setEmail(emailField.getText());
    customer.setAddress(addressField.getText());
    customer.setCity(cityField.getText());
    customer.setZip(zipField.getText());
    customer.setState((String) stateBox.getSelectedItem());
    customer.setCountry((String) countryBox.getSelectedItem());
  }

  /**
   * Walks up the parent chain and uses the title of the nearest enclosing Dialog, falling back to
   * a bundle text when the pane is not inside one.
   */
  protected String getDialogTitle() {
    String retval = bundle.getString(strings[1]);
    for (Component c = getParent(); c != null; c = c.getParent()) {
      if (c instanceof Dialog) {
        retval = ((Dialog) c).getTitle();
        break;
      }
    }
    return retval;
  }

  protected void showError(String text) {
    JOptionPane.showMessageDialog(JOptionPane.getFrameForComponent(this),
        text, getDialogTitle(),
        JOptionPane.ERROR_MESSAGE);
  }

  /**
   * Trims first, so a value of only spaces counts as not filled; null is passed straight to
   * Config.isEmpty.
   */
  protected boolean isFilled(String s) {
    if (s != null) {
      s = s.trim();
    }
    return !Config.isEmpty(s);
  }

  /**
   * Lets a caller return focus to the last invalid field, for example after an error dialog
   * closes.
   */
  public void restoreFocus() {
    if (focusTarget != null) {
      focusTarget.requestFocus();
    }
  }

  /**
   * Remembers the field for restoreFocus and focuses it at once; null clears it without moving
   * focus.
   */
  public void setFocusTarget(JComponent field) {
    focusTarget = field;
    if (focusTarget != null) {
      focusTarget.requestFocus();
    }
  }

  /**
   * Checks run top to bottom and stop at the first failure, so one call shows at most one error;
   * title is never checked. Order: first name, last name, company, phone, email, confirm email if
   * required, address, city, zip, state if enabled, country.
   */
  public boolean validateForm() {
    boolean retval = true;
    if (!isFilled(firstNameField.getText())) {
      showError(bundle.getString(strings[41]));
      retval = false;
      setFocusTarget(firstNameField);
    } else if (!isFilled(lastNameField.getText())) {
      showError(bundle.getString(strings[38]));
      retval = false;
      setFocusTarget(lastNameField);
    } else if (!isFilled(companyField.getText())) {
      showError(bundle.getString(strings[42]));
      retval = false;
      setFocusTarget(companyField);
    } else if (!isFilled(phoneField.getText())) {
      showError(bundle.getString(strings[39]));
      retval = false;
      setFocusTarget(phoneField);
    } else if (!validateEmail(emailField.getText())) {
      // error is shown by validateEmail
      retval = false;
      setFocusTarget(emailField);
    } else if (isConfirmRequired() && !validateEmail(confirmEmailField.getText())) {
      // error is shown by validateEmail
      retval = false;
      setFocusTarget(confirmEmailField);
    } else if (isConfirmRequired() && !emailField.getText().equalsIgnoreCase(confirmEmailField.getText())) {
      showError(strings[35]);
      retval = false;
      setFocusTarget(confirmEmailField);
    } else if (!isFilled(addressField.getText())) {
      showError(bundle.getString(strings[37]));
      retval = false;
      setFocusTarget(addressField);
    } else if (!isFilled(cityField.getText())) {
      showError(bundle.getString(strings[40]));
      retval = false;
      setFocusTarget(cityField);
    } else if (!isFilled(zipField.getText())) {
      showError(bundle.getString(strings[36]));
      retval = false;
      setFocusTarget(zipField);
    } else if (stateBox.isEnabled() && stateBox.getSelectedItem() == null) {
      showError(bundle.getString(strings[34]));
      retval = false;
      setFocusTarget(stateBox);
    } else if (countryBox.getSelectedItem() == null) {
      showError(bundle.getString(strings[33]));
      retval = false;
      setFocusTarget(countryBox);
    }
    return retval;
  }

  /**
   * Focusing the pane sends focus to its first field rather than the panel itself.
   */
  public void requestFocus() {
    firstNameField.requestFocus();
  }

  void onCountryChanged(ActionEvent e) {
    updateStateEnabled();
  }


  /**
   * A null or other country disables the box and clears any selection, so updateCustomer cannot
   * save a state left over from an earlier country.
   */
  protected void updateStateEnabled() {
    Object country = countryBox.getSelectedItem();
    stateBox.setEnabled(strings[32].equals(country) ||
        strings[31].equals(country));
    if (!stateBox.isEnabled()) {
      stateBox.setSelectedItem(null);
    }
  }

  /**
   * Shows its own message for each failure, so callers only set focus. An empty address fails
   * first; otherwise the text is split and must give exactly two non-empty parts, and the second
   * part split by strings[6] must give at least two pieces.
   */
  protected boolean validateEmail(String email) {
    boolean retval = true;
    if (Config.isEmpty(email)) {
      showError(bundle.getString(strings[4]));
      retval = false;
    } else {
      String[] parts = email.split("");
      if (parts.length != 2) {
        showError(bundle.getString(strings[3]));
        retval = false;
      } else if (Config.isEmpty(parts[0])) {
        showError(bundle.getString(strings[7]));
        retval = false;
      } else if (Config.isEmpty(parts[1])) {
        showError(bundle.getString(strings[5]));
        retval = false;
      } else {
        parts = parts[1].split(strings[6]);
        if (parts.length < 2) {
          showError(bundle.getString(strings[2]));
          retval = false;
        }
      }
    }
    return retval;
  }


  public boolean isActive() {
    return active;
  }

  /**
   * Only direct children implementing RequiredMarker are touched; active gives them a non-null
   * marker and inactive clears it with null. titleField is left alone because validateForm never
   * requires a title.
   */
  public void setActive(boolean active) {
    this.active = active;
    // loop through components, setting them to active or not active
    for (int i = 0; i < getComponentCount(); i++) {
      Component c = getComponent(i);
      if (c instanceof RequiredMarker) {
        if (c != titleField) {
          ((RequiredMarker) c).setMarker(this.active ? "" : null);
        }
      }
    }
  }

  public boolean isConfirmRequired() {
    return confirmRequired;
  }

  /**
   * Changes visibility only when the flag actually changes; validateForm reads the same flag to
   * decide whether to check the confirm field.
   */
  public void setConfirmRequired(boolean confirmRequired) {
    if (this.confirmRequired != confirmRequired) {
      this.confirmRequired = confirmRequired;
      confirmEmailLabel.setVisible(this.confirmRequired);
      confirmEmailField.setVisible(this.confirmRequired);
    }
  }

  public boolean isModified() {
    return dirty;
  }

  /**
   * Fires only on a real change, with the opposite value as old value, so listeners see one event
   * per transition and none for repeated calls.
   */
  public void setModified(boolean changed) {
    if (dirty != changed) {
      dirty = changed;
      firePropertyChange(strings[0], !dirty, dirty);
    }
  }

  public void insertUpdate(DocumentEvent e) {
    setModified(true);
  }

  public void removeUpdate(DocumentEvent e) {
    setModified(true);
  }

  /**
   * Attribute-only document changes do not mark the form modified.
   */
  public void changedUpdate(DocumentEvent e) {
  }

  /**
   * Any combo action marks the form modified; a country change also re-evaluates the state box
   * before that.
   */
  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == countryBox) {
      onCountryChanged(e);
    }
    setModified(true);
  }

  /**
   * Returns the characters as a new array for decodeString to alter in place; a one-character
   * value is XORed with 0x6c here and again with decodeString's first mask.
   */
  private static char[] toXorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      // single-character strings carry an extra mask
      chars[0] ^= 0x6c;
    }
    return chars;
  }

  /**
   * XORs each character with a mask picked by its position modulo 5 (47, 19, 101, 109, 108), e.g.
   * index 7 gives 7 % 5 = 2 and mask 101. XOR undoes itself, so the same routine masks and
   * unmasks; the result is interned.
   */
  private static String decodeString(char[] chars) {
    for (int index = 0; index < chars.length; index++) {
      int mask;
      switch (index % 5) {
        case 0:
          mask = 47;
          break;
        case 1:
          mask = 19;
          break;
        case 2:
          mask = 101;
          break;
        case 3:
          mask = 109;
          break;
        default:
          mask = 108;
          break;
      }
      chars[index] = (char) (chars[index] ^ mask);
    }
    return new String(chars).intern();
  }


}
