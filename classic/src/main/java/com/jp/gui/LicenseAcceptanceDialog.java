package com.jp.gui;

import com.jp.protection.pub.LicenseReader;

import dev.gui.ButtonDialog;
import dev.gui.Paints;
import dev.gui.StyledPanel;
import dev.util.Config;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

/**
 * Dialog used to display license to user with license acceptance
 */
public class LicenseAcceptanceDialog extends ButtonDialog
{
	
    private static final String[] labelKeys =
    { "","","","",
      "","","","",
      "","",""
    };
	
	
    static
    {
    	
    	for(int i=0;i<labelKeys.length;i++){
    		labelKeys[i]=decodeString(prepareChars(labelKeys[i]));
    	}
    	
        bundle = ResourceBundle.getBundle(decodeString(prepareChars("")));
    }

    static ResourceBundle bundle;
    protected JPanel panel = new JPanel();
    protected GridBagLayout layout = new GridBagLayout();
    protected JLabel iconLabel = new JLabel();
    protected JScrollPane scrollPane = new JScrollPane();
    protected boolean viewOnly = false;
    JEditorPane editorPane = new JEditorPane();
    JRadioButton acceptButton = new JRadioButton();
    JRadioButton declineButton = new JRadioButton();
    ButtonGroup buttonGroup = new ButtonGroup();
    JPanel buttonPanel = new StyledPanel();
    FlowLayout flowLayout = new FlowLayout();
    /**
     * Constructs a new LicenseAcceptanceDialog
     */
    public LicenseAcceptanceDialog()
    {
        try
        {
            initComponents();
            setViewOnly(false);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Constructs a new LicenseAcceptanceDialog with specified owner component
     * @param owner Component that owns this dialog
     */
    public LicenseAcceptanceDialog(Component owner)
    {
        super(JOptionPane.getFrameForComponent(owner));

        try
        {
            initComponents();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Queries view only flag
     * @return <code>true</code> if dialog operates in "view only" mode,
     *         <code>false</code> otherwise
     */
    public boolean isViewOnly()
    {
        return viewOnly;
    }
    /**
     * Changes view only flag.
     * In view only mode dialog hides the accept controls and shows a single button
     * @param flag <code>true</code> to set view only mode, <code>false</code>
     * to drop view only mode
     */
    public void setViewOnly(boolean flag)
    {
      boolean codecFlag = LicenseReader.codecFlag;
      viewOnly = flag;
      if (viewOnly)
      {
        iconLabel.setText(bundle.getString(labelKeys[9]));
        acceptButton.setVisible(false);
        declineButton.setVisible(false);
        okButton.setVisible(false);
        this.cancelButton.setText(
          bundle.getString(labelKeys[8]));
      }
      // with the codec flag set the view only setup falls through to this one
      if (!viewOnly || codecFlag)
      {
        iconLabel.setText(bundle.getString(labelKeys[10]));
        acceptButton.setVisible(true);
        declineButton.setVisible(true);
        okButton.setVisible(true);
        this.cancelButton.setText(
          bundle.getString(labelKeys[0]));
      }
      if(Config.counter!=0) LicenseReader.codecFlag=!codecFlag;
    }
    private void initComponents() throws Exception
    {
        extraButton.setVisible(false);
        setModal(true);
        setTitle(bundle.getString(labelKeys[2]));
        panel.setLayout(layout);
        iconLabel.setIcon(UIManager.getIcon(labelKeys[3]));
        okButton.setText(bundle.getString(labelKeys[7]));
        okButton.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    onAccept(e);
                }
            });
        this.cancelButton.setText(bundle.getString(labelKeys[0]));
        this.cancelButton.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    onDecline(e);
                }
            });
        scrollPane.setPreferredSize(new Dimension(450,300));
        editorPane.setEditable(false);
        editorPane.setContentType(labelKeys[5]);
        acceptButton.setText(bundle.getString(labelKeys[1]));
        acceptButton.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    onAcceptSelectionChanged(e);
                }
            });
        declineButton.setText(bundle.getString(labelKeys[4]));
        declineButton.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    onDeclineSelectionChanged(e);
                }
            });
        buttonPanel.setLayout(flowLayout);
        flowLayout.setAlignment(FlowLayout.LEADING);
        buttonPanel.setOpaque(false);
        declineButton.setSelected(true);
        getContentPane().add(panel, labelKeys[6]);
        panel.add(scrollPane,
            new GridBagConstraints(
                0, 1, 4, 1, 100.0, 100.0, GridBagConstraints.CENTER,
                GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
        panel.add(acceptButton,
            new GridBagConstraints(
                0, 2, 2, 1, 1.0, 0.0, GridBagConstraints.LINE_START,
                GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
        panel.add(declineButton,
            new GridBagConstraints(
                0, 3, 2, 1, 0.0, 0.0, GridBagConstraints.LINE_START,
                GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        panel.add(buttonPanel,
            new GridBagConstraints(
                0, 0, 4, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
        buttonPanel.add(iconLabel);
        scrollPane.getViewport().add(editorPane, null);
        okButton.setEnabled(false);
        buttonGroup.add(acceptButton);
        buttonGroup.add(declineButton);
        Paints.applyTo(this);
    }
    void onAccept(ActionEvent e)
    {
        setResult(1);
        setVisible(false);
    }
    void onDecline(ActionEvent e)
    {
        setResult(2);
        setVisible(false);
    }
    /**
     * Queries license text
     * @return Text of the license
     */
    public String getLicenseText()
    {
        return editorPane.getText();
    }
    /**
     * Changes/sets license text
     * @param s New value for license text
     */
    public void setLicenseText(String s)
    {
        editorPane.setText(s);
        editorPane.setCaretPosition(0);
    }
    /**
     * Shows static license acceptance dialog
     * @param owner Dialog owner
     * @param title Dialog title displayed on dialog title bar,
     * if <code>null</code> then use default
     * @param licenseText License text
     * @return <code>true</code> if user accepts license,
     * <code>false</code> otherwise
     */
    public static boolean showAcceptanceDialog(Component owner,
        String title, String licenseText)
    {
      boolean codecFlag = LicenseReader.codecFlag;
      LicenseAcceptanceDialog dialog = new LicenseAcceptanceDialog(owner);
      boolean accepted;
      try
      {
          if (title != null)
          {
              dialog.setTitle(title);
          }
          dialog.setLicenseText(licenseText);
          dialog.setViewOnly(false);
          dialog.pack();
          dialog.positionDialog();
          dialog.setVisible(true);
          accepted = (dialog.getResult() == 1);
      }
      finally
      {
          dialog.dispose();
      }
      if(codecFlag) Config.counter+=1;
      return accepted;
    }

    /**
     * Shows static license view dialog
     * @param owner Dialog owner
     * @param title Dialog title displayed on dialog title bar,
     * if <code>null</code> then use default
     * @param licenseText License text
     */
    public static void showViewOnlyDialog(Component owner, String title, String licenseText)
    {
      LicenseAcceptanceDialog dialog = new LicenseAcceptanceDialog(owner);

      try
      {
        if (title != null)
        {
          dialog.setTitle(title);
        }
        dialog.setLicenseText(licenseText);
        dialog.setViewOnly(true);
        dialog.pack();
        dialog.positionDialog();
        dialog.setVisible(true);
      }
      finally
      {
        dialog.dispose();
      }
    }
    void onAcceptSelectionChanged(ActionEvent e)
    {
        okButton.setEnabled(acceptButton.isSelected());
    }
    void onDeclineSelectionChanged(ActionEvent e)
    {
        okButton.setEnabled(acceptButton.isSelected());
    }
    
    // first step of decoding the obfuscated string constants
    private static char[]prepareChars(String s){
		char[] chars=s.toCharArray();
		char[] toReturn=chars;
		while(chars.length<2){
			toReturn=chars;
			if(chars.length!=0){
				toReturn[0]^='\u0010';
				return toReturn;
			}
		}
		return toReturn;
	}
	
    // second step: xors every char with a repeating five-char key
    private static String decodeString(char[] chars){
		char[] str=chars;
		int index=0;
		do{
			str[index]=(char)(chars[index]^("0[1(\u0010".charAt(index%5)));
			index++;
		}while(index<chars.length);
		return new String(str).intern();
	}
	
}
