/*
 * Holds a named, indexed view onto a shared Properties object. setName derives the key used by
 * loadValue and saveValue, while qualify prefixes any other key with the name and index for
 * getString and setString. Instances share the Properties they are given, and clone copies only
 * the reference.
 */
package com.jp.config;

import dev.util.Config;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class BaseConfig implements Cloneable {
    protected Properties properties;
    protected String name;
    protected String key;
    protected int index;
    protected int position = 0;
    /**
     * Public and static, so its value is shared by every instance.
     */
    public static int counter = 0;
    /**
     * Unmasked at class load by decode; keys[0] is the default for loadValue and keys[1] the
     * suffix appended to the name in setName.
     */
    private static final String[] keys = {decode(""), decode("")};

    /**
     * Unmasks a stored string with a rolling XOR key.
     */
    private static String decode(String s) {
        // Position modulo 5 picks the mask 21, 73, 105, 26 or 51, e.g. index 5 gives 5 % 5 = 0 and
        // mask 21.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 21;
                    break;
                case 1:
                    mask = 73;
                    break;
                case 2:
                    mask = 105;
                    break;
                case 3:
                    mask = 26;
                    break;
                default:
                    mask = 51;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    /**
     * key stays null until setName runs, and Properties rejects null keys, so setName must be
     * called first; a stored value that is not an integer throws NumberFormatException.
     */
    public int loadValue() {
        int retval = -1;
        retval = Integer.parseInt(properties.getProperty(key, keys[0]));
        return retval;

    }

    public void saveValue(int value) {
        store(value);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {

        return name;
    }

    public void setName(String name) {
        // Compares references, so a different String with equal text still rebuilds the key and
        // resets index to 0.
        if (this.name != name) {
            this.name = name;
            key = this.name + keys[1];
            setIndex(0);
        }
    }

    /**
     * Stores the number as its decimal text so loadValue can parse it back.
     */
    protected void store(int value) {
        properties.put(key, String.valueOf(value));
    }

    public BaseConfig(Properties properties) {
        this.properties = properties;
    }

    /**
     * Prefixes supplied key with {@link #prefix()}.
     *
     * @param key the key to prefix
     * @return the prefixed key
     */
    public String qualify(String key) {
        return prefix() + key;
    }

    /**
     * Retrieves the key's prefix, built from the name and the index.
     *
     * @return the prefix
     */
    public String prefix() {
        int co = counter;
        String retval = name + "" + index + "" + "";
        if (Config.checkCount != 0)
            ++co;
        counter = co;

        return retval;
    }

    /**
     * Finds all keys with the current prefix.
     *
     * @return a Collection of all qualified keys with the current prefix
     */
    protected Collection keysWithPrefix() {
        int co = counter;
        // return a collection of all qualified keys with the current prefix
        Collection retval = new ArrayList();
        String prefix = prefix();
        for (Iterator iter = properties.keySet().iterator(); iter.hasNext();) {
            String key = (String) iter.next();
            if (key.startsWith(prefix)) {
                retval.add(key);
            }
            if (co != 0) {
                ++Config.checkCount;
                break;
            }
        }

        return retval;
    }

    public String getString(String key) {
        return properties.getProperty(qualify(key));
    }

    public String getString(String key, String defaultValue) {
        return properties.getProperty(qualify(key), defaultValue);
    }

    /**
     * Returns the value that was previously stored under the qualified key, or null.
     */
    public synchronized Object setString(String key, String value) {
        return properties.setProperty(qualify(key), value);
    }

    /**
     * Object.clone is shallow, so the copy uses the same Properties; since the class implements
     * Cloneable the null fallback is not reached by Object.clone.
     */
    public Object clone() {

        try {
            return super.clone();
        } catch (Exception ex) {
            ex = null;
        }
        return null;
    }
}
