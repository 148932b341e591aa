package com.synezo.evc.model.lookAndFeel;

import com.synezo.evc.model.files.EVCFileHandler;

import java.util.LinkedList;
import java.util.List;

/**
 * Base for one group of style properties of a LookNFeel. Each subclass names its properties in
 * getStyleProperties() and copies values by those names.
 */
public abstract class CssStyle{
	private LookNFeel lookNFeel;
	
	public enum CssStyleType{
		POSITION, DIMENSION, BACKGROUND, BORDER, TRANSPARENCY, TEXT, FONT, PIJAMA, TABLE, LAYOUT, PADDING, ALIGNMENT 
	}
	
	public void copyStyleValues(CssStyle source){ //Per defecte es passen les properties de cada CssStyle concret.
		this.copyStyleValues(source, this.getStyleProperties());
	}
	
	/**
	 * Passa a la CssStyle de qui es la funcio les propietats de source que es troben en propertiesToCopy.
	 * @param CssStyle source - La CssStyle de la que volem agafar el valor de les propietats (en propertiesToCopy) a passar-la
	 * @param List<String> propertiesToCopy - Una llista de les propietats que volem coipar.
	 */
	public abstract void copyStyleValues(CssStyle source, List<String> propertiesToCopy);
	
	/**
	 * Retorna una llista de les properties en String que te el CssStyle concret.
	 * @return List<String> - La llista amb les propietats
	 */
	public abstract List<String> getStyleProperties();
	
	public abstract CssStyle getClone();
	
	/**
	 * Name of the property event used for this style; BackgroundStyle returns P_BACKGROUND_STYLE.
	 */
	public abstract String getFireProperty();
	
	/**
	 * Ens diu si l'objecte de CssStyle, que siga un CssStyle concret, (exemple backgroundStyle) es igual que l'altre.
	 * @param CssStyle source - El que queremos ver si es igual que aquest.
	 * @return Boolean - Si es igual a source.
	 */
	public abstract boolean equals(CssStyle source);

	/**
	 * Retorna un nou objecte CssStyle concret amb les propietats que aquest i l'altre (toCompare) tenen en comu.
	 * @param CssStyle toCompare - Amb que comparem.
	 * @return CssStyle - Un nou objecte con el mateix tipus que els dos comparats.
	 */
	public abstract CssStyle getCommonStyleValues(CssStyle toCompare);
	
	/** "Metodo" per saber de quin tipus es la CssStyle. Retorna la classe que te l'estil
	 * @return
	 */
	public abstract Class getClazz();
	
	
	public abstract CssStyleType getCssStyleType();
	
	public boolean hasResources() {
		return false;
	}
	
	/**
	 * A new empty list on each call, so subclasses can add their own files to it.
	 */
	public List<EVCFileHandler<?>> getResources(boolean includeGenerated) {
		return new LinkedList<EVCFileHandler<?>>();
	}

	public LookNFeel getLookNFeel() {
		return lookNFeel;
	}

	public void setLookNFeel(LookNFeel lookNFeel) {
		this.lookNFeel = lookNFeel;
	}
	
	/**
	 * Without a LookNFeel the change is dropped and no listener hears of it.
	 */
	protected void firePropertyLookNFeel(String propertyName, Object oldValue, Object newValue){
		if(this.lookNFeel != null){
			this.lookNFeel.firePropertyChange(propertyName, oldValue, newValue);
		}
	}
}
