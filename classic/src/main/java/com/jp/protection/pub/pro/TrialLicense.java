package com.jp.protection.pub.pro;

import com.jp.protection.pub.LicenseImpl;
import com.jp.protection.pub.LicenseOutdatedException;
import com.jp.protection.pub.LicenseReader;
import com.jp.protection.pub.LicenseListener;
import com.jp.protection.pub.LicenseInfo;
import com.jp.protection.pub.MaximizeHoverListener;
import com.jp.protection.pub.DialogButtonListener;
import com.jp.protection.pub.pro.dialog.DialogIcon;
import com.jp.protection.pub.pro.dialog.LicenseEventSource;

import dev.util.Bits;
import dev.util.DateUtil;
import dev.util.Tally;

import java.io.File;
import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * License monitor adding expiry dates, usage counters and key checks.
 */
public class TrialLicense 
	extends MaximizeHoverListener implements LicenseEventSource 
{

	/**
	 * Resource bundle for the texts built by this class.
	 */
	static ResourceBundle bundle;

	/**
	 * Enables the license dialog on update.
	 */
	protected boolean enabled = true;
	
	/**
	 * Owner name shown in the dialog; the user name is used when null.
	 */
	protected String owner;
	
	
	/**
	 * Dialog instance, created on first use.
	 */
	protected DialogIcon state;
	
	/**
	 * Set until a start has counted one use.
	 */
	protected boolean pending = true;
	
	/**
	 * Feature bits selecting the values mixed into the key seeds.
	 */
	public static final int FLAG_ONE = 0x01;
	public static final int FLAG_TWO = 0x02;
	public static final int FLAG_FOUR = 0x04;
	public static final int FLAG_EIGHT = 0x08;
	public static final int FLAG_SIXTEEN = 0x10;
	public static final int FLAG_THIRTY_TWO = 0x20;
	public static final int FLAG_ALL = 0x3F;
	
	/**
	 * Key Generation: One or more FLAG_xxx constants of this class.
	 */
	protected int featureMask = FLAG_ONE;

	/**
	 * Character table used when <code>initialized</code> is true.
	 */
	protected static final char[] upperChars = new char[]{};
	
	/**
	 * Character table used when <code>initialized</code> is false.
	 */
	protected static final char[] lowerChars = new char[]{};
	
	
	/**
	 * Selects the character table used for keys.
	 */
	protected boolean initialized = false;
	
	/**
	 * Template for encoded values; <code>PLACEHOLDER</code> marks the positions filled in.
	 */
	public static final String template = decodeChars(decodeString(""));
	
	/**
	 * Template character denotes location in the template string for customizations.
	 */
	public static final char PLACEHOLDER = 0x23;
	
	/**
	 * License session used for the runtime checks.
	 */
	protected ProLicenseSession monitor = new ProLicenseSession(this);

	/**
	 * Whether the JVM shutdown hook is registered.
	 */
	protected boolean hookRegistered = false;
	
	/**
	 * Shutdown hook registered while expiry checking is on.
	 */
	protected Thread shutdownHook = new DateSyncThread(this);
	
	/**
	 * Enables the checks against the stored expiry date.
	 */
	protected boolean expiryEnabled = false;
	

	/**
	 * Storage key of the counter compared against the license's version value.
	 */
	public static final String usageCountKey = decodeChars(decodeString(""));
	
	public static final String keyPrefixP = decodeChars(decodeString(""));
	public static final String keyPrefixQ = decodeChars(decodeString(""));
	public static final String keyPrefixR = decodeChars(decodeString(""));
	public static final String keyPrefixS = decodeChars(decodeString(""));
	
	
	public static final String versionKey = decodeChars(decodeString(""));
	
	/**
	 * Store for counters and seed values.
	 */
	protected FolderTransfer storage = new FolderTransfer(this);

	/**
	 * Format appended to the formatted date for the remaining count.
	 */
	protected static final MessageFormat countMessage;
	
	/**
	 * Format for the remaining count when no date is known.
	 */
	protected static final MessageFormat expiryMessage;

	/**
	 * Button listener registered around license loading.
 	 */
	protected DialogButtonListener reporter;
	
	public static final String keyPrefixY = decodeChars(decodeString(""));
	
	
	public static final String licenseFileName = decodeChars(decodeString(""));
	
	/**
	 * Control-flow switch: when set, loops stop after one step and early returns are skipped.
	 */
	public static boolean reentrant;
	
	
	private static final String[] messages;
	static {
		String[] s = new String[21];
		s[0] = decodeChars(decodeString(""));
		s[1] = decodeChars(decodeString(""));
		s[2] = decodeChars(decodeString(""));
		s[3] = decodeChars(decodeString(""));
		s[4] = decodeChars(decodeString(""));
		s[5] = decodeChars(decodeString(""));
		s[6] = decodeChars(decodeString(""));
		s[7] = decodeChars(decodeString(""));
		s[8] = decodeChars(decodeString(""));
		s[9] = decodeChars(decodeString(""));
		s[10] = decodeChars(decodeString(""));
		s[11] = decodeChars(decodeString(""));
		s[12] = decodeChars(decodeString(""));
		s[13] = decodeChars(decodeString(""));
		s[14] = decodeChars(decodeString(""));
		s[15] = decodeChars(decodeString(""));
		s[16] = decodeChars(decodeString(""));
		s[17] = decodeChars(decodeString(""));
		s[18] = decodeChars(decodeString(""));
		s[19] = decodeChars(decodeString(""));
		s[20] = decodeChars(decodeString(""));
		
		messages = s;
	}
	
	
	static {
		
		bundle = ResourceBundle.getBundle(decodeChars(decodeString("")));
		try{ ensureFile(new File(messages[18])); }
		catch(NoClassDefFoundError n){ System.err.println(decodeChars(decodeString("")) + n.getMessage()); }
		countMessage = new MessageFormat(bundle.getString(messages[19]));
		expiryMessage = new MessageFormat(bundle.getString(messages[20]));
	}
	
	/**
	 * No-op Constructor.
	 */
	public TrialLicense() { }

	/**
	 * @param reader passed to <code>super()</code>.
	 */
	public TrialLicense(LicenseReader reader) {
		super(reader);
		if(Tally.count != 0) reentrant=!reentrant;
	}
	
	/**
	 * Extended Constructor, used for custom configuration.
	 *
	 * @param reader passed to <code>super()</code>.
	 * @param listener default event target.
	 */
	public TrialLicense(LicenseReader reader, LicenseListener listener) {
		super(reader, listener);
		if(reentrant) Tally.count++;
	}

	/**
	 * Adds the expiry warning, the expiry date check and the usage counter check.
	 */
	protected boolean checkValidity(LicenseImpl li, String regValue, int flag, int h) {
		 
		boolean valid = super.checkValidity(li, regValue, flag, h);
		
		if(li.getExpiryDate() != null) {
			if(valid) {
				if(li.getWarningDays() != -1) {
					final Calendar cal = Calendar.getInstance();
					cal.add(Calendar.DATE, li.getWarningDays());
					final Date d = readExpiry(true);
	
					if(cal.getTimeInMillis() > d.getTime()) {
						int days = DateUtil.daysBetween(readExpiry(false), new Date());
						notifyDaysChanged(this, li, days+1);
					}
				}
			}
						
			if(valid) valid = isExpired();
		}
		
		if(valid) valid = checkCounter(li);
		
		return valid;
	}

	/**
	 * Returns the number of days left until the expiry date, INCLUDING that date.
	 * 
	 * @return -1 when the license has no expiry.
	 */
 	public int getDaysLeft(LicenseInfo current) {
		int days = -1;
		if(current.getExpiryDate() != null) {
			final Date expiry = readExpiry(true);
			final Date now = new Date(); 
			days = DateUtil.daysBetween(expiry, now)+1;
		}
		return days;
	}

	/**
	 * Number of uses remaining: the configured limit plus the extra amount,
	 * minus the stored usage count.
	 * 
	 * @return -1 when no usage limit is configured.
	 * @see #getDaysLeft(LicenseInfo)
	 */
 	public int getRemainingCount(LicenseInfo g) {
		int cnt = -1;
		String max = g.getProperty(messages[2], null);
		if(!Tally.isEmpty(max)) {
			cnt = Integer.parseInt(max);
			int t = 0;
			max = g.getProperty(messages[3], null);
			if(!Tally.isEmpty(max)) t = Integer.parseInt(max);
			cnt +=t;
			cnt -= getUsageCount(g);
		}
		
		return cnt;
	}

	/**
	 * Checks to see if the usage counter is exceeded.
	 * 
	 * @return false when no uses are left.
	 */
	protected boolean checkCounter(LicenseInfo g) {
		
		boolean ok = true;
		String max = g.getProperty(messages[2], null);
		if(!Tally.isEmpty(max)) {
			int t = Integer.parseInt(max);
			int imax = 0;
			max = g.getProperty(messages[3], null);
			if(!Tally.isEmpty(max)) imax = Integer.parseInt(max);
			
			t +=imax-getUsageCount(g);
			if(t > 0 && t <= imax) notifyExpiryChanged(this, g, t);
			ok = t > 0;
		}
		
		return ok;
	}

	/**
	 * Stores the trial date if missing, then continues the start processing.
	 */
	protected void onStart(LicenseImpl li, String regValue, int flag, int h) {
		refreshState();
		super.onStart(li, regValue, flag, h);
	}

	/**
	 * Stores the current date as trial date when none is stored yet.
	 */
	protected void refreshState() {
		LicenseInfo g = getLicense();
		if(g !=null) {
			if(getTrialDate(g)==null) setTrialDate(g, new Date());
		}
	}

	/**
	 * Stores the trial date if missing, then continues the close processing.
	 */
	protected void onClose(LicenseImpl li, String regValue, int flag, int h) {
		refreshState();
		super.onClose(li, regValue, flag, h);
	}

	/**
	 * Clears the stored expiry and raises the stored counter when the license
	 * carries a higher version value.
	 */
	protected void incrementUsage() {
		LicenseInfo g = getLicense();
		if(g !=null) {
			String versionKey = g.getProperty(messages[0], null);
			if(!Tally.isEmpty(versionKey)){
				try {
					int actualMajor = Integer.parseInt(versionKey);
					int current = readCount(usageCountKey, true, 0, false);
					if(actualMajor > current) {
						setExpiry(null);
						writeValue(usageCountKey, String.valueOf(current+1));
					}
				} catch(Exception ee){}
			}
		}														
	}

	/**
	 * Runs the version check and the update, then shows the license or trial
	 * dialog when the license flags ask for it.
	 */
	public void onUpdate(String regValue, int flag, int h, boolean restart) {
		incrementUsage();
		super.onUpdate(regValue, flag, h, restart);
		LicenseInfo g = getLicense();
		if(g!=null && g.getStatus()==2 && isEnabled()){
			if(Bits.isSet(g.getFlags(), 8) &&
				(g.getProtectionType()==2 || g.getProtectionType()==0)){
				applyLicense(g);
				if(!reentrant) return;
			}
			if(Bits.isSet(g.getFlags(), 64) && g.getProtectionType() == 3)
				applyTrialLicense(g);
		}
	}

	/**
	 * Whether the dialog is shown on update.
 	 */
	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Sets whether the dialog is shown on update.
	 */
	public void setEnabled(boolean flag) {
		this.enabled = flag;
	}

	/**
	 * Same flag as <code>isEnabled()</code>.
 	 */
	public boolean isAvailable() {
		return enabled;
	}

	/**
	 * Same flag as <code>setEnabled()</code>.
	 */
	public void setAvailable(boolean flag) {
		this.enabled = flag;
	}

	/**
	 * Reports the enabled state of every feature configured for the License.
	 * 
	 * @param g a non-null LicenseInfo containing the License details.
	 */
	protected void checkFeatures(LicenseInfo g) {
		final boolean mytally = reentrant; 
		
		for(String s : (Collection<String>) g.getFeatures()) {
			boolean watermark = false;
			check: {
				if(g.getStatus()==2 ||
					g.getStatus()==3) {
					if(g.getLicenseType()==3) {
						watermark = g.isFeatureEnabled(s, g.getStatus()==2 ? 0 : 2);
						if(!mytally) break check;
					}
					if(g.getLicenseType()!=1 && g.getLicenseType()!=2) break check;
					watermark = g.isFeatureEnabled(s, g.getStatus()==2 ? 1 : 3);
					if(!mytally) break check;
				}
				if(g.getStatus()==4) watermark = g.isFeatureEnabled(s, 4);
			}
			notifyFeatureEnabled(this, g, s, watermark);
			if(mytally) break;
		}
	}

	/**
	 * Field <code>owner</code> Getter Method.
	 */
	public String getOwner() {
		return owner;
	}

	/**
	 * Field <code>owner</code> Setter Method.
	 */
	public void setOwner(String owner) {
		this.owner = owner;
	}

	/**
	 * Apply the current License information to the Dialog Icon and show it.
	 */
	protected void applyLicense(LicenseInfo g) {
		final boolean mytally = reentrant;
		
		DialogIcon dt = getState();
		dt.setTitle(g.getTitle());
		dt.setUserName(g.getUserName());
		dt.setLicenseCount(g.getLicenseCount());
		dt.setOwner(getOwner()!=null ? getOwner() : g.getUserName());
		
		if(Bits.isSet(g.getFlags(), 16)) {
			dt.setStatus(3);
			if(!mytally) {
				dt.show();
				return;
			}
		}

		if(Bits.isSet(g.getFlags(), 32)) {
			dt.setStatus(2);
			if(mytally) dt.setStatus(dt.getDefaultStatus());
		} else dt.setStatus(dt.getDefaultStatus());
		dt.show();
	}

	/**
	 * Show the Dialog Icon for a trial license.
	 */
	protected void applyTrialLicense(LicenseInfo g) {
		DialogIcon dt = getState();
		dt.setTitle(g.getTitle());
		dt.setUserName(g.getUserName());
		dt.setLicenseCount(1);
		dt.setOwner(getOwner()!=null ? getOwner() : g.getUserName());
		dt.setStatus(1);
		dt.show();
	}

	/**
	 * Disposes the dialog, if one was created.
	 */
	public void releaseState() {
		if(state!=null) state.dispose();
	}

	/**
	 * Getter Method for the dialog status.
	 */
	public int getStatus() {
		return getState().getStatus();
	}

	/**
	 * Setter Method for the dialog status.
	 */
	public void setStatus(int status) {
		getState().setStatus(status);
	}

	/**
	 * Getter Method for the dialog - a DialogIcon instance, created on first use. 
	 */
	public DialogIcon getState() {
		if(state==null){
			state = new DialogIcon();
			state.addListener(this);
		}
		return state;
	}

	/**
	 * Signal the registered <code>LicenseListeners</code>.
	 */
	protected void notifyCountChanged(MaximizeHoverListener m, LicenseInfo l, int days) {
		final boolean mytally = reentrant;
		if(listeners!=null){
			final Vector v = listeners;
			int i=0,c=v.size();
			for( ; i<c; ++i) {
				((LicenseListener)v.elementAt(i)).countChanged(m, l, days);
				if(mytally) return;
			}
		}
	}
	
	/**
	 * Signal the registered <code>LicenseListeners</code>.
	 */
	protected void notifyDaysChanged(MaximizeHoverListener m, LicenseInfo l, int days) {
		final boolean mytally = reentrant;
		if(listeners!=null){
			final Vector v = listeners;
			int i=0,c=v.size();
			for( ; i<c; ++i) {
				((LicenseListener)v.elementAt(i)).daysChanged(m, l, days);
				if(mytally) return;
			}
		}
	}

	/**
	 * Signal the registered <code>LicenseListeners</code>.
	 */
	protected void notifyLimitChanged(MaximizeHoverListener m, LicenseInfo l, int count) {
		final boolean mytally = reentrant;
		if(listeners!=null){
			final Vector v = listeners;
			int i=0,c=v.size();
			for( ; i<c; ++i) {
				((LicenseListener)v.elementAt(i)).limitChanged(m, l, count);
				if(mytally) return;
			}
		}
	}

	/**
	 * Signal the registered <code>LicenseListeners</code>.
	 */
	protected void notifyOwnerChanged(MaximizeHoverListener m, LicenseInfo l, String expiryDate) {
		final boolean mytally = reentrant;
		if(listeners!=null){
			final Vector v = listeners;
			int i=0,c=v.size();
			for( ; i<c; ++i) {
				((LicenseListener)v.elementAt(i)).ownerChanged(m, l, expiryDate);
				if(mytally) return;
			}
		}
	}

	/**
	 * Signal the registered <code>LicenseListeners</code>.
	 */
	protected void notifyNameChanged(MaximizeHoverListener m, LicenseInfo l, String expiryDate) {
		final boolean mytally = reentrant;
		if(listeners!=null){
			final Vector v = listeners;
			int i=0, c=v.size();
			for( ; i<c; ++i) {
				((LicenseListener)v.elementAt(i)).nameChanged(m, l, expiryDate);
				if(mytally) return;
			}
		}
	}

	/**
	 * Signal the registered <code>LicenseListeners</code>.
	 */
	protected void notifyExpiryChanged(MaximizeHoverListener m, LicenseInfo l, int days) {
		final boolean mytally = reentrant;
		if(listeners!=null){
			final Vector v = listeners;
			int i=0, c=v.size();
			for( ; i<c; ++i) {
				((LicenseListener)v.elementAt(i)).expiryChanged(m, l, days);
				if(mytally) return;
			}
		}
	}

	/**
	 * Signal the registered <code>LicenseListeners</code>.
	 */
	protected void notifyStarted(MaximizeHoverListener m, LicenseInfo l) {
		final boolean mytally = reentrant;
		if(listeners!=null){
			final Vector v = listeners;
			int i=0, c=v.size();
			for( ; i<c; ++i) {
				((LicenseListener)v.elementAt(i)).licenseStarted(m, l);
				if(mytally) return;
			}
		}
	}

	/**
	 * Signal the registered <code>LicenseListeners</code>.
	 */
	protected void notifyStopped(MaximizeHoverListener m, LicenseInfo l) {
		final boolean mytally = reentrant;
		if(listeners!=null){
			final Vector v = listeners;
			int i=0, c=v.size();
			for( ; i<c; ++i) {
				((LicenseListener)v.elementAt(i)).licenseStopped(m, l);
				if(mytally) return;
			}
		}
	}

	/**
	 * Signal the registered <code>LicenseListeners</code>.
	 */
	protected void notifyMessageChanged(MaximizeHoverListener m, LicenseInfo l, String message) {
		final boolean mytally = reentrant;
		if(listeners!=null){
			final Vector v = listeners;
			int i=0, c=v.size();
			for( ; i<c; ++i) {
				((LicenseListener)v.elementAt(i)).messageChanged(m, l, message);
				if(mytally) return;
			}
		}
	}

	/**
	 * Signal the registered <code>LicenseListeners</code>.
	 */
	protected void notifyRemainingChanged(MaximizeHoverListener m, LicenseInfo l, int days) {
		final boolean mytally = reentrant;
		if(listeners!=null){
			final Vector v = listeners;
			int i=0, c=v.size();
			for( ; i<c; ++i) {
				((LicenseListener)v.elementAt(i)).remainingChanged(m, l, days);
				if(mytally) return;
			}
		}
	}

	/**
	 * Whether the next start still has to count one use.
	 */
	public boolean isPending() {
		return pending;
	}

	/**
	 * Setter Method for the pending flag.
	 */
	public void setPending(boolean pending) {
		this.pending = pending;
	}

	/**
	 * Forward status code changes to the listeners and count the first start.
	 */
	protected void onStatusChange(LicenseImpl g, int type) {
		final boolean mytally = reentrant;
		super.onStatusChange(g, type);
		// with the control-flow switch set, each case continues into the next one
		switch(type){
		case 7:
			notifyMessageChanged(this, g, monitor.getResult().getMessage());
			if(!mytally) return;
		case 5:
			notifyStopped(this, g);
			if(!mytally) return;
		case 6:
			notifyStarted(this, g);
			if(!mytally) return;
		case 2:
			if(isPending()) {
				setUsageCount(g, getUsageCount(g)+1);
				setPending(false);
			}
			break;
		default:
			return;
		}
	}

	/**
	 * Dialog callback: forwards the status to the listeners.
	 */
	public void notifyStatus(DialogIcon icon, int type) {
		notifyCountChanged(this, getLicense(), type);
	}
	
	/**
	 * Generate the key for the current license.
	 * 
	 * @return non-<code>null</code> license key.
	 * @throws IllegalStateException when there is no license or no key type is set.
	 * @see #encodeKey(String)
	 */
	public String getKey() {
		final boolean mytally = reentrant;
		LicenseImpl g = (LicenseImpl)getLicense();
		if(g == null){
			IllegalStateException ise = new IllegalStateException(messages[17]);
			throw ise;
		}
		
		String name = null;
		if(Bits.isSet(g.getFlags(), 1)){
			name = buildKey(g);
			if(!mytally) return name;
		}

		if(Bits.isSet(g.getFlags(), 2)){
			name = buildKeyAlt(g);
			if(!mytally) return name;
		}
		throw new IllegalStateException(messages[16]);
	}
	
	/**
	 * Build licensing key based on the user name of the license.
	 * 
	 * @see #encodeKey(String)
	 */
	public String buildKey(LicenseImpl l) {
		return encodeKey(l.getUserName());
	}
	
	
	/**
	 * Key encoding from the hash of <code>value</code> and its stored counter.
	 * 
	 *  @param value to encode.
	 *  @return a non-null encoded key
	 */
	public String encodeKey(String value) {
		final long salt = computeHash(value);
		return encodeLongWith(salt, getCharTable());
	}

	/**
	 * Compute a salt value, protected for subclasses.
	 * The default implementation returns the hashcode of the <code>value</code> parameter 
	 * summed with the stored counter for it.
	 * 
	 * @param value to hash.
	 * @return the salt.
	 */
	protected long computeHash(String value) {
		final long salt = value.hashCode() + getCountFor(value);
		return salt;
	}
  
	/**
	 * Determine the features used to generate the Key.
	 * 
	 * @return one or more FLAG_xxx constants of this class OR'd together.
	 */
	public int getFeatureMask() {
		return featureMask;
	}

	/**
	 * Set the features used to generate the Key.
	 * 
	 * @param flags one or more FLAG_xxx constants of this class OR'd together.
	 */
	public void setFeatureMask(int flags) {
		if(flags < FLAG_ONE || flags > FLAG_ALL)
			throw new IllegalArgumentException(messages[15] + flags);
		else featureMask = flags;
	}

	/**
	 * Alternate key built with the seed values.
	 * 
	 * @see #buildKey(LicenseImpl)
	 */
	public String buildKeyAlt(LicenseImpl l) {
		return encodeKeyLong(l.getUserName());
	}
	
	/**
	 * Build the accepted alternate keys, one per seed value.
	 * 
	 * @see #buildKeyAlt(LicenseImpl)
	 */
	protected String[] buildKeyList(LicenseImpl l) {
		return buildKeyArray(l.getUserName());
	}

	/**
	 * Same encoder Method as <code>encodeKey()</code>, except the primary
	 * seed value is added to the hash.
	 * 
	 * @param value data for constructing the key.
	 * @return an encoded value.
	 */
	public String encodeKeyLong(String value) {
		final long salt = hashWithSeed(value, getPrimarySeed());
		return encodeLongWith(salt, getCharTable());
	}

	/**
	 * Build acceptable <i>long keys</i> into an array.
	 *
	 * @return non-null array of Strings.
	 */
	protected String[] buildKeyArray(String value) {
		final boolean mytally = reentrant;
		final long[] seeds = getSeedValues();
		final String[] keys = new String[seeds.length];
		for(int i=0; i<keys.length; ++i){
			long salt = hashWithSeed(value, seeds[i]);
			keys[i] = encodeLongWith(salt, getCharTable());
			if(mytally) break;
		}
		return keys;
	}
	
	/**
	 * Compute a salt value, protected for subclasses.
	 * The default implementation returns the hashcode of the <code>value</code> parameter 
	 * summed with the specified seed value and the stored counter for it.
	 * 
	 * @param value value for hashing.
	 * @param seed value for hashing.
	 * @return the salt.
	 */
	protected long hashWithSeed(String value, long seed) {
		final long salt = value.hashCode() + seed + getCountFor(value);
		return salt; 
	}
	
	/**
	 * Character table selected by the <code>initialized</code> flag.
	 */
	protected char[] getCharTable() {
		return selectChars(isInitialized());
	}
	
	/** 
	 * Utility.
	 */
	public static char[] selectChars(boolean useUpper) {
		return useUpper ? upperChars : lowerChars;
	}
	
	/**
	 * Enhancements: get a number of unique seed values, depending on the 
	 * <code>featureMask</code> setting.
	 */
	protected long[] getSeedValues() {
		final boolean mytally = reentrant;
		
		long[] vlist = Bits.isSet(featureMask, FLAG_ONE) ? getStore().getSeeds() :  new long[1];
		
		if(mytally) vlist = new long[1];
		for(int i=0; i<vlist.length; ++i){ 
			vlist[i] = mixSeed(vlist[i]);
			if(mytally) break;
		}

		return vlist;
	}

	/** mix up the seed */
	private long mixSeed(long value) {
		
		if(Bits.isSet(featureMask, FLAG_TWO)) value += getStore().getSystemName().hashCode();
		
		if(Bits.isSet(featureMask, FLAG_SIXTEEN)) value += getStore().getSystemNumber();
		
		if(Bits.isSet(featureMask, FLAG_THIRTY_TWO)) value += getStore().getCheckCount();
		
		try{
			if(Bits.isSet(featureMask, FLAG_FOUR)) value += getStore().getMachineId().hashCode();
			
			if(Bits.isSet(featureMask, FLAG_EIGHT)) value += getStore().getDeviceId().hashCode();
			
		} catch(Exception ee){ logError(ee); }
		
		return value;
		
	}

	/**
	 * First of the seed values.
	 * 
	 * @return 0 when there is no seed value.
	 */
	protected long getPrimarySeed() {
		final long[] vlist = getSeedValues();
		return vlist!=null && vlist.length > 0 ? vlist[0] : 0;
	}

	/**
	 * Check to see if the current date is on or after the stored expiry date,
	 * when expiry checking is enabled.
	 */
	protected boolean isNotBeforeExpiry(){
		
		boolean ok = true;
		if(isExpiryEnabled()) {
			Date expiry = getExpiry();
			if(expiry!=null){
				final Date now = new Date();
				ok = DateUtil.compareDates(now, expiry)>=0;
			}
		}

		return ok;
	}

	/**
	 * Returns the trial days left, counted from the stored trial date.
	 * 
	 * @see #isNotBeforeExpiry() 
	 */
 	public int getDaysRemaining(LicenseInfo current) {
		final int maxDays = current.getTrialDays();
		return computeDays(current, maxDays);
	}
	
	/**
	 * Method for computing the days remaining from the stored trial date.
	 * 
	 * @return a value of 0 in case of an error.
	 */
	protected int computeDays(LicenseInfo current, int maxDays) {
		int days = 0;
		if(maxDays != -1) try{
			Date regDate = getTrialDate(current);
			if(regDate!=null && isNotBeforeExpiry()){
				final Date now = new Date();
				days = maxDays-DateUtil.daysSince(now, regDate);
			}
		}
		catch(Exception ee){
			logError(ee);
		}
		return days;
	}

	/**
	 * Same as <code>getDaysRemaining()</code> for the license's usage days.
	 */
 	public int getUsageRemaining(LicenseInfo current) {
		final int maxUsages = current.getUsageDays();
		return computeDays(current, maxUsages);
	}

	/**
	 * Helper Method for subclasses.
	 */
	protected boolean tryAddDays(LicenseImpl l) {
		int days = getDaysRemaining(l);
		boolean ok = days > 0;
		if(ok){
			notifyRemainingChanged(this, l, days);
		}
		return ok;
	}

	/**
	 * Helper Method for subclasses.
	 */
	protected boolean tryAddUsage(LicenseImpl l) {
		int days = getUsageRemaining(l);
		boolean ok = days > 0;
		if(ok) notifyLimitChanged(this, l, days);
		return ok;
	}


	/**
	 * Key verification for protection types 3 and 0.
	 */
	protected boolean checkPermitted(LicenseImpl l) {
		boolean ok = true;
		if(l.getProtectionType()!=3 &&
			l.getProtectionType()!=0) return ok;
		
		if(Bits.isSet(l.getFlags(), 1)) {
			ok = verifyKeyCurrent(l, ok);
			if(!reentrant) return ok;
		}

		if(Bits.isSet(l.getFlags(), 2)) return verifyKeyList(l, ok);
		return ok;
	}

	/**
	 * Verify that the key configured matches one of the regenerated keys, or throw to replace one.
	 */
	protected boolean verifyKeyList(LicenseImpl l, boolean ok) throws LicenseOutdatedException {
		final boolean mytally = reentrant;
		
		String key = l.getProperty(messages[4], "");
		if(key.equals("")){
			String keyAlt = buildKeyAlt(l);
			if(policy!=null && policy.isKeyOutdated(this, keyAlt)) throw new LicenseOutdatedException();

			ok = tryAddDays(l);
			if(!ok) onStatusChange(l, 5);
			if(!mytally) return ok;
		}
		
		String[] keys = buildKeyList(l);
		
		boolean found = false;
		for(int i=0; !found && i<keys.length; ++i){
			if(key.equals(keys[i])) found=true;
			if(mytally) break;
		}
		
		if(!found) {
			boolean rekey = policy!=null ? policy.isOutdated(this) : false;
			if(rekey) throw new LicenseOutdatedException();
			
			ok = false;
			onStatusChange(l, 6);
		}

		return ok;
	}

	/**
	 * Verify that the key configured matches the regenerated key, or throw to replace one.
	 */
	protected boolean verifyKeyCurrent(LicenseImpl l, boolean ok) throws LicenseOutdatedException {
		boolean controlKey;
		String key = buildKey(l);
		controlKey = key.equals(l.getProperty(messages[4], null));
		if(!controlKey) {
			boolean rekey = policy!=null ? policy.isKeyOutdated(this, key) : false;
			if(rekey) throw new LicenseOutdatedException();
			
			ok = tryAddDays(l);
			if(!ok) onStatusChange(l, 5);
		}
		return ok;
	}


	/**
	 * Session check for protection types 4 and 5; falls back to the policy
	 * and to the remaining usage days.
	 */
	protected boolean checkFallback(LicenseImpl l) {
		boolean ok = true;
		if(l.getProtectionType()==4 ||
			l.getProtectionType()==5) {

			ok = isReady(l);
			if(!ok){
				if(policy!=null) ok = policy.allowAccess(this);
				if(!ok){
					boolean faw = tryAddUsage(l);
					if(!faw) {
						onStatusChange(l, 7);
						if(!reentrant) return ok;
					}
				}
				ok = true;
			}
		}
		return ok;
	}
	
	/**
	 * Signal that the License Content is ready to resume execution or start.
	 */	
	protected boolean isReady(LicenseInfo l) {
		return isLicensed();
	}
	
  /**
	 * Retrieve the license session.
 	 */
	public ProLicenseSession getMonitor() {
		return monitor;
	}
	
	/**
	 * Licensed state reported by the session.
	 */
	public boolean isLicensed(){
		return monitor.isLicensed(false);
	}
	
	/**
	 * Authorized state reported by the session.
	 */
	public boolean isAuthorized(){
		return monitor.isAuthorized();
	}
	
	/**
	 * Time base from the store.
	 */
	protected long getTimeBase() {
		return getStore().getTimeBase();
	}

	/**
	 * Seed values from the store.
	 */
	protected long[] getSeeds() {
		return getStore().getSeeds();
	}

	/**
	 * Let the store check the given file.
	 */
	public static void ensureFile(File f) {
		FolderTransfer.ensureFile(f);
	}

	/**
	 * @return true when the <code>upperChars</code> table is used for keys.
	 */
	public boolean isInitialized() {
		return initialized;
	}

	/**
	 * Selects the character table used for keys.
	 */
	public void setInitialized(boolean status) {
		this.initialized = status;
	}
	
	/**
	 * Encodes <code>value</code> with the <code>lowerChars</code> table.
	 * 
	 * @return non-<code>null</code> encoded value.
	 * @see #encodeBytes(byte[], char[])
	 */
	protected static String encodeLong(long value) {
		return encodeLongWith(value, lowerChars);
	}

	/**
	 * Encodes the decimal digits of <code>value</code> into the template string.
	 * 
	 * @return non-<code>null</code> encoding.
	 * @see #encodeBytes(byte[], char[])
	 */
	protected static String encodeLongWith(long value, char[] t) {
		byte[] bytes = String.valueOf(value).getBytes();
		return encodeBytes(bytes, t);
	}

	/**
	 * Bytes are summed up, cycling through the array, and each running sum
	 * (modulo the table length) picks the character written to the next
	 * location marked with the PLACEHOLDER constant.
	 * 
	 * @return non-<code>null</code> encoded template.
	 * @see #encodeKey(String)
	 */
	public static String encodeBytes(byte[] bytes, char[] t) {
		final boolean mytally = reentrant;
		
		StringBuffer sb = new StringBuffer(template);
		final int L = sb.length();
		int sum = 0;
		for(int i=0, v=0; i<bytes.length && v<L; ){
			sum+=Math.abs(bytes[i]);
			while(sum >= t.length) {
				sum -= t.length;
				if(mytally) break;
			}

			while( sb.charAt(v) != PLACEHOLDER && v <L){ 
				++v; 
				if(mytally) break;
			}

			char l = t[sum];
			sb.setCharAt(v, l);
			if(i==bytes.length-1) i=-1;
			++i;
			++v;
			if(mytally) break;
		}

		return sb.toString();
	}

	/**
	 * Stored expiry date.
	 * 
	 * @return the stored Date, or <code>null</code>.
	 */
	public Date getExpiry() {
		Date d = readDate(messages[1], false, null, false);
		return d;
	}
	
	/**
	 * Store the expiry date; <code>null</code> clears it.
	 */
	protected void setExpiry(Date expiry) {
		String val = expiry!=null ? String.valueOf(expiry.getTime()) : null;
		writeValue(messages[1], val);
	}
	
	/**
	 * Getter Method for expiry check active/inactive.
	 */
	public boolean isExpiryEnabled() {
		return expiryEnabled;
	}

	/**
	 * Enables the checks against the stored expiry date; enabling also
	 * registers the shutdown hook.
	 * 
	 * @param expiryEnabled Return from <code>isExpiryEnabled()</code>.
	 */
	public void setExpiryEnabled(boolean expiryEnabled) {
		if(this.expiryEnabled != expiryEnabled){
			this.expiryEnabled = expiryEnabled;

			if(this.expiryEnabled && !isHookRegistered()){
				setHookRegistered(true);
			}
		}
	}

	/**
	 * Whether the shutdown hook is registered.
	 */
	public boolean isHookRegistered() {
		return hookRegistered;
	}

	/**
	 * Registers or removes the shutdown hook.
	 */
	public void setHookRegistered(boolean register) {
		try{
			if(hookRegistered != register) {
				if(hookRegistered) Runtime.getRuntime().removeShutdownHook(shutdownHook);
				
				hookRegistered = register;
				if(hookRegistered) Runtime.getRuntime().addShutdownHook(shutdownHook);
			}
		} catch(Exception ignore){}
	}

	/**
	 * Releases the session, the dialog and the shutdown hook.
	 */
	public void dispose() {
		super.dispose();
		monitor.shutdown();
		releaseState();
		
		setHookRegistered(false);
	}

	/**
	 * @return <code>true</code> when the <u>current time</u> is 
	 * after the stored expiry date, or when expiry is disabled or no date is stored.
	 */
	protected boolean isExpired()
	{
		boolean ok = true;
		if(isExpiryEnabled())
		{
			Date expiry = getExpiry();
			if(expiry!=null){
				ok = System.currentTimeMillis()>expiry.getTime();
			}
		}
		return ok;
	}

	/**
	 * Storage key of the usage count.
 	 * @param l an accessible LicenseInfo.
	 */
	protected static String getUsageKey(LicenseInfo l)
	{
		return messages[11] + l.getUserName() + "";
	}
	
	/**
	 * Use separate value field to store the use count.
	 * This Method simply wraps <code>readCount()</code>.
	 */
 	protected int getUsageCount(LicenseInfo l)
 	{
		return readCount(getUsageKey(l), true, 0, false);
	}

	/**
	 * Use separate value field to store the use count.
	 */
 	protected void setUsageCount(LicenseInfo l, int count)
 	{
		writeValue(getUsageKey(l), String.valueOf(count));
	}

	/**
	 * Increment the License Usage Counter.
	 */
	public void incrementLicenseUsage() {
		LicenseInfo g = getLicense();
		final int current = getUsageCount(g);
		setUsageCount(g, current + 1);
	}

	/**
	 * Storage key of the trial date.
 	 * @param l an accessible LicenseInfo.
	 */
	protected static String getTrialKey(LicenseInfo l)
	{
		return messages[10] + l.getUserName() + "";
	}
	
	/**
	 * Stored trial start date.
	 * This Method wraps readDate.
	 */
 	protected Date getTrialDate(LicenseInfo l)
 	{
		return readDate(getTrialKey(l), true, null, false);
	}

	/**
	 * Store the trial start date.
	 */
	protected void setTrialDate(LicenseInfo l, Date trialDate)
	{
		writeValue(getTrialKey(l), String.valueOf(trialDate.getTime()));
	}

	/**
	 * Storage key of the counter of a registered value.
	 * 
	 * @param key a registered value, for use in formulating a storage key.
	 */
	protected static String getCounterKeyFor(String key)
	{
		return messages[13] + key + "";
	}
	
	/**
	 * Counter stored for the registered value.
	 * 
	 * @param key a registered value.
	 * @return an integer.
	 */
	protected int getCountFor(String key)
	{
		return getStore().getCount(key);
	}
	
	/**
	 * Store the counter for the registered value.
	 * 
	 * @param regValue a registered value.
	 */
	protected void setCountFor(String regValue, int count)
	{
		getStore().setCount(regValue, count);
	}
	
	/**
	 * Signature from the license data bytes and the hash of the stored key.
	 */
	private final String buildSignature(LicenseInfo g, boolean regenerate){
		
		final boolean mytally = reentrant;
		byte[] check = getLicenseData().getBytes();
		
		long sum = 0;

		for(int i=0; i<check.length; ++i) {
			sum += check[i];
			if(mytally) break;
		}

		String base = regenerate ? messages[5] : messages[6];
		String li = sum + g.getProperty(messages[4],"").hashCode() + "";
		base += li;

		return encodeBytes(base.getBytes(), selectChars(true));
	}

	/**
	 * Test to see whether a stored key exists for a license of type 3 with
	 * status 2 and a key type set.
	 * 
	 * @return boolean=true when all of these conditions hold. 
	 */
	public boolean isKeyRequired() {
		LicenseInfo li = findLicense(false);
		boolean enable = li!=null;
		if(enable) enable = li.getLicenseType()==3;
		if(enable) enable = li.getStatus()==2;
		if(enable) 
			enable = Bits.isSet(li.getFlags(), 1) ||
				Bits.isSet(li.getFlags(), 2);
		
		if(enable) return !Tally.isEmpty(li.getProperty(messages[4], null));
		return false;
	}	
	
	/**
	 * Increments the counter of the license's user name and returns a signature.
	 * When the new counter was stored, the signature and the usage count of the
	 * license are stored as well.
	 * 
	 * @return the generated signature.
	 */
	public String generateNextKey() {
		LicenseImpl l = (LicenseImpl)findLicense(false);
		String regValue = l.getUserName();
		int count = getCountFor(regValue);
		
		setCountFor(regValue, ++count);
		
		boolean writeKey = count == getCountFor(regValue);
		if(writeKey) l.setStatus(5);
		String key = buildSignature(l, writeKey);
		
		if(writeKey){
			setDateFor(l, key);
			setUsageCount(l, l.getUsageCount());
		}

		return key;
	}
	
	/**
	 * Check count from the store.
	 */
	protected int getCheckCount() {
		return getStore().getCheckCount();
	}
	
	/**
	 * use to get file storage details from subclasses.
	 */
	public FolderTransfer getStore() {
		return storage;
	}

	/**
	 * Replace the store.
	 * 
	 * @throws IllegalArgumentException when <code>null</code> is passed.
	 */
	public void setStore(FolderTransfer store) {
		if(store==null) throw new IllegalArgumentException(messages[12]);
		this.storage = store;
	}
	
	/**
	 * Passes the flag to the base class and to the store.
	 * 
	 * @param flag new state.
	 */
	public void setCheckEnabled(boolean flag){
		
		super.setCheckEnabled(flag);
		storage.setCheckEnabled(flag);
	}
	
	/**
	 * Builds the text shown for the expiry date and the remaining uses.
	 * 
	 * @return the text, or <code>null</code> for status 3 or when nothing applies.
	 */
	public String formatExpiry(LicenseInfo g) {
		final boolean mytally = reentrant;
		
		String dateResult = null;
		if(g.getStatus()!=3){
		  Date date = readExpiry(true);
		  if(date!=null){
			  dateResult = dateFormat.format(date);
		  }
			int counter = getRemainingCount(g);
			final boolean expiryCapable = counter >= 0;
			if(expiryCapable) {
				if(counter == 0) {
					if(dateResult!=null){
						dateResult += bundle.getString(messages[8]);
						if(!mytally) return dateResult;
					}
					dateResult = bundle.getString(messages[7]);
					if(!mytally) return dateResult;
				}
				
				if(dateResult!=null){
					dateResult += countMessage.format(new Object[]{new Integer(counter)});
					if(!mytally) return dateResult;
				}
			
				dateResult = expiryMessage.format(new Object[]{new Integer(counter)});
			}
		}

		return dateResult;
	}
	
  /**
	 * Loads the license with the button listener removed, then adds it again.
   */
  public void loadLicense(LicenseReader aReader) {
  	if(listener!=null) listener.removeButtonListener(getButtonListener());
  	
  	super.loadLicense(aReader);
  	
		if(listener!=null) listener.addButtonListener(getButtonListener());
  }

	/**
	 * Button listener, created on first use.
	 */
	protected DialogButtonListener getButtonListener(){
		if(reporter==null) reporter = new AbstractEditorPanel(this, false);
		return reporter;
	}

	/**
	 * Storage key of the value written by <code>generateNextKey()</code>.
	 * 
	 * @return non-null key.
	 */
	protected static String getDateKey(LicenseInfo l)
	{
		return messages[9] + l.getUserName() + "";
	}

	/**
	 * Value stored under <code>getDateKey()</code> for the current license.
	 * 
	 * @return <code>null</code> when there is no license.
	 */
	public String getDate() {
		LicenseInfo g = getLicense();
		return g!=null ? getDateFor(g) : null;
	}

	/**
	 * Storage Access for the value stored under <code>getDateKey()</code>.
	 */
	protected String getDateFor(LicenseInfo l) {
		return readValue(getDateKey(l), null);
	}
	
	/**
	 * Setter Method for the value stored under <code>getDateKey()</code>.
	 * 
	 * @param value the value to store.
	 */
	protected void setDateFor(LicenseInfo l, String value) {
		writeValue(getDateKey(l), value);
	}

	/**
	 * Storage key of a per-license text value.
	 * 
	 * @return non-null key.
	 */
	protected static String getMessageKey(LicenseInfo l)
	{
		return messages[14] + l.getUserName() + "";
	}

	/**
	 * Value stored under <code>getMessageKey()</code> for the current license.
	 * 
	 * @return <code>null</code> when there is no license.
	 */
	public String getMessage() {
		LicenseInfo g = getLicense();
		return g!=null ? getMessageFor(g) : null;
	}

	/**
	 * Storage Access for the value stored under <code>getMessageKey()</code>.
	 */
	protected String getMessageFor(LicenseInfo l) {
		return readValue(getMessageKey(l), null);
	}
	
	/**
	 * Setter Method for the value stored under <code>getMessageKey()</code>.
	 * 
	 * @param message the value to store.
	 */
	protected void setMessageFor(LicenseInfo l, String message) {
		writeValue(getMessageKey(l), message);
	}
	
	/** first decoding step: a single character is XOR'ed with 0x50 */
	private static char[] decodeString(String v) {
		
		char[] result = v.toCharArray();
		if(result.length < 2 && result.length != 0) result[0] ^= 'P';

		return result;
	}

	/** second decoding step: XOR with a five-character key, result is interned */
	private static String decodeChars(char[] value) {
	
		for(int i=0; i<value.length; ++i) {
			value[i] ^= ((i % 5) == 0 ? '6' : ((i % 5) == 1 ? '=' : ((i % 5) == 2) ? 'a' :
				((i % 5) == 3) ? 'u' : 'P'));
		}
		return new String(value).intern();
	}
	
}
