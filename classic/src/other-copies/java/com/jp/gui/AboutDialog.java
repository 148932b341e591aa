package com.jp.gui;

import dev.gui.BaseDialog;
import dev.gui.DialogOwner;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.accessibility.AccessibleContext;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * About dialog to display additional
 * information about this program.<br>
 * 
 */
public class AboutDialog extends BaseDialog {

	static ResourceBundle rb;												// Textwerte

	protected JButton okButton = new JButton();								// Button zum schliessen
	protected AboutPanel aboutPanel = new AboutPanel();						// AboutPanel
	protected JPanel contentPanel = new JPanel();							// ContentPanel
	
    /**
	 * Gibt den Accessible-Context zurück.
	 * @return Accessible-Context
	 */
	public AccessibleContext getAccessibleContext() {
		return aboutPanel.getAccessibleContext();
	}    

	/**
	 * Gibt den Anwendungstitel zurück.
	 * @return Anwendungstitel
	 */
	public String getAppTitle() {
		return aboutPanel.getAppTitle();
	}
    

	/**
	 * Gibt das Logo-Icon zurück.
	 * @return Logo-Icon
	 */
	public Icon getLogo() {
		return aboutPanel.getLogo();
	}
    
	/**
	 * Setzt das Logo-Icon.
	 * @param logo Logo-Icon
	 */
	public void setLogo(Icon logo) {
		aboutPanel.setLogo(logo);
	}
    
	
	/**
	 * Setzt den Anwendungstitel.
	 * @param appTitle Anwendungstitel
	 */
	public void setAppTitle(String appTitle) {
		aboutPanel.setAppTitle(appTitle);
	}

	/**
	 * Delegiert an das AboutPanel.
	 */
	public boolean areFocusTraversalKeysSet(int id) {
		return aboutPanel.areFocusTraversalKeysSet(id);
	}

	/**
	 * Setzt den Copyright-Hinweis 
	 * @param copyright Copyright
	 */
	public void setCopyright(String copyright) {
		aboutPanel.setCopyright(copyright);
	}
	

	/**
	 * Setzt die Autoren dieses Programms.
	 * @param text Autoren
	 */
	public void setAuthors(String text) {
		aboutPanel.setAuthors(text);
	}
	

	/**
	 * Setzt die Webadresse.
	 * @param link URL als String
	 */
	public void setWebsite(String link) {
		aboutPanel.setWebsite(link);
	}


	/**
	 * Setzt den Delegate für die Lizenz.
	 * @param delegate Lizenz-Delegate
	 */
	public void setLicenseDelegate(AboutPanel.LicenseDelegate delegate) {
		aboutPanel.setLicenseDelegate(delegate);
	}


	/**
	 * Setzt die Lizenzart.
	 * @param licenseType Lizenzart
	 */
	public void setLicenseType(int licenseType) {
		aboutPanel.setLicenseType(licenseType);
	}
	
	/**
	 * Setzt die Lizenz des Programmes.
	 * @param text Lizenztext
	 */
	public void setLicenseText(String text) {
		aboutPanel.setLicenseText(text);
	}
	
	
	/**
	 * Setzt den Namen der Softwareschmiede.
	 * @param credits Softwareschmiede
	 */
	public void setCredits(String credits) {
		aboutPanel.setCredits(credits);
	}
	

	/**
	 * Setzt den Translator dieses Programms.
	 * @param translator Übersetzer
	 */
	public void setTranslator(String translator) {
		aboutPanel.setTranslator(translator);
	}
	
	
	/**
	 * Setzt die Kontaktadresse.
	 * @param contact Kontaktadresse
	 */
	public void setContact(String contact) {
		aboutPanel.setContact(contact);
	}
	
	
	/**
	 * Setzt den Notizentext.
	 * @param notes Notizentext
	 */
	public void setNotes(String notes) {
		aboutPanel.setNotes(notes);
	}
	
	
	/**
	 * Gibt die Autorennamen zurück 
	 * @return Autorennamen
	 */
	public String getAuthors() {
		return aboutPanel.getAuthors();
	}


	/**
	 * Gibt die Webadresse zurück
	 * @return Webadresse
	 */
	public String getWebsite() {
		return aboutPanel.getWebsite();
	}

	
    /**
     * Gibt den Copyright-Hinweis zurück
     * @return Copyright-Hinweis
     */
    public String getCopyright() {
		return  aboutPanel.getCopyright();
	}


    /**
     * Gibt den Delegate für die Lizenz zurück.
     * @return Lizenz-Delegate
     */
    public AboutPanel.LicenseDelegate getLicenseDelegate() {
    	return aboutPanel.getLicenseDelegate();
    }

    
    /**
     * Gibt die Lizenzart zurück.
     * @return Lizenzart
     */
    public int getLicenseType() {
    	return aboutPanel.getLicenseType();
    }


    /**
     * Gibt den Produktnamen zurück. 
     * @return Produktname
     */
    public String getProductName() {
		return aboutPanel.getProductName();
	}

    
    /**
     * Gibt den Namen der Softwareschmiede zurück.
     * @return Softwareschmiede
     */
    public String getCredits() {
    	return aboutPanel.getCredits();
    }
    
    
    /**
     * Gibt den aktuellen Übersetzer zurück. 
     * @return Übersetzer
     */
    public String getTranslator() {
    	return aboutPanel.getTranslator();
    }
    
    
    /**
     * Gibt die Kontaktadresse zurück. 
     * @return Kontaktadresse
     */
    public String getContact() {
    	return aboutPanel.getContact();
    }
    
    
    /**
     * Gibt den Notizentext zurück. 
     * @return Notizentext
     */
    public String getNotes() {
    	return aboutPanel.getNotes();
    }
    

    /**
	 * Konstruktor
	 */
	public AboutDialog() {
		this((Frame) null);
	}
	
	
	/**
	 * Konstruktor
	 * @param parent Elternkomponente
	 */
	public AboutDialog(Component parent) {
		this(JOptionPane.getFrameForComponent(parent));
	}
	

    /**
	 * Konstruktor mit Elternframe.
	 * @param parent Elternframe
	 */
	public AboutDialog(Frame parent)  {
		super(parent);
        try {
	        initComponents();
        }
        catch (Exception e) {
	        e.printStackTrace();
        }
	}


	/**
	 * Konstruktor
	 * @param parent Elternkomponente
	 */
	public AboutDialog(Dialog parent) {
		super(parent);
        try {
	        initComponents();
        }
        catch (Exception e) {
	        e.printStackTrace();
        }
	}


	/**
     * Konfiguriert die verschiedenen GUI-Objekte innerhalb des Dialogs.
     * @throws Exception unbehandelte Exception
     */
    private void initComponents() throws Exception {
    	// Konfiguration
    	setTitle(rb.getString(bundleKeys[0]));		// Dialogtitel
    	setResizable(false);
    	setModal(true);
				
    	// OkButton-Listener einsetzen
		okButton.setText(rb.getString(bundleKeys[1]));
		okButton.addActionListener(new ActionListener() {

        	/* (non-Javadoc)
             * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
             */
            public void actionPerformed(ActionEvent e) {
                onOk(e);
            }
            
        });
		
		// Dialog-Panel
		contentPanel.setLayout(new GridBagLayout());
        getContentPane().add(contentPanel);
        
		// AboutPanel hinzu
        contentPanel.add(aboutPanel, new GridBagConstraints(0, 0, 1, 1, 0.0,
        	0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
        	new Insets(0, 0, 0, 0), 0, 0));
		
		// Ok-Button hinzu und Defaultconfig setzen 
        contentPanel.add(okButton, new GridBagConstraints(0, 1, 1, 1, 0.0,
        	0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
        	new Insets(0, 0, 5, 0), 0, 0));
        okButton.setDefaultCapable(true);
        getRootPane().setDefaultButton(okButton);
        okButton.requestFocus(); 
    }


	/**
	 * Anzeige des Dialogs
	 * @param parent Elternkomponente für den Dialog
	 */
	public static void showAboutDialog(Component  parent) {
		AboutDialog.showAboutDialog(parent, (AboutPanel.LicenseDelegate) null);
	}


	/**
	 * Anzeige des Dialogs
	 * @param parent Elternkomponente für den Dialog
	 * @param delegate Request für die Lizenz
	 */
	public static void showAboutDialog(Component parent, AboutPanel.LicenseDelegate delegate) {
		// Erzeuge Dialog-Objekt
		AboutDialog dialog = new AboutDialog(parent);
		
		// Dialog anzeigen
		AboutDialog.displayDialog(dialog, delegate);
	}


	/**
	 * Anzeigt den Dialog auf Grundlage des generierten Dialogs
	 * @param dialog der Dialog
	 * @param delegate Request für die Lizenz
	 */
	public static void displayDialog(AboutDialog dialog, AboutPanel.LicenseDelegate delegate) {
		try {
			// Delegate uebergeben
        	dialog.setLicenseDelegate(delegate);
			
			// Groesse berechnen
        	dialog.pack();
    		
        	// Dialogbreite festigen
        	Dimension d = dialog.getPreferredSize();
    		if(dialog.getWidth() != d.width) {
    			dialog.setSize(d);
    		}
        	
        	// Dialog platzieren
        	dialog.positionDialog();
        	
			// Dialog anzeigen
        	dialog.setVisible(true);
		}
		finally {
			dialog.dispose();
		}
	}	


	/**
     * Eventhandler, wenn der Benutzer den OK-Button
     * druckt.
     * @param evt Event
     */
    void onOk(ActionEvent evt) {
    	// Ergebnis setzen
    	setResult(1);
    	
    	// Dialog ausblenden
    	setVisible(false);
    }

	
	/* (non-Javadoc)
     * @see java.awt.Dialog#setVisible(boolean)
     */
    public void setVisible(boolean b) {
    	Window parent = getOwner();
    	if(parent instanceof DialogOwner) {
    		if((parent.isVisible() == false) && (b == true)) {
    			((DialogOwner) parent).dialogOpening(getTitle());
    		}
        }
    	
    	super.setVisible(b);
    	
    	if(parent instanceof DialogOwner) {        	
    	    if((parent.isVisible() == true) && (b == false)) {
    		    ((DialogOwner) parent).dialogClosed();
    	    }
    	}
    }
    
    
    // STRING CONSTANTS ----------------------------------------------------------------------

    private static final String bundleKeys[] = new String[] {
    	decodeString(prepareChars("")),
    	decodeString(prepareChars(""))
    };

    static {
    	// Textbundle laden
    	rb = ResourceBundle.getBundle(decodeString(prepareChars("")));
    }

    
    private static char[] prepareChars(String input) {
    	char[] data = input.toCharArray();
    	if(data.length >= 2) {
    		return data;
    	}
    	
    	if(data.length == 0) {
    		return data;
    	}
    	
    	data[0] ^= 60;
    	return data;
    }

    
    private static String decodeString(char data[]) {
    	for(int i=0; i<data.length; i++) {
    		switch(i % 5) {
    			case 0: {
    				data[i] ^= 109; break;
    			}
    			case 1: {
    				data[i] ^= 97; break;
    			}
    			case 2: {
    				data[i] ^= 122; break;
    			}
    			case 3: {
    				data[i] ^= 87; break;
    			}
    			default: {
    				data[i] ^= 60; break;
    			}
    		}
    	}

    	return new String(data).intern();
    }
    
}
