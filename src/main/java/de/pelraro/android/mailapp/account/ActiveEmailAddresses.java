/*
 * Holds one public string-to-string map that TreeMap keeps sorted by key.
 */
package de.pelraro.android.mailapp.account;

import java.util.Map;
import java.util.TreeMap;

public class ActiveEmailAddresses {

    public Map<String, String> map = new TreeMap<>();

}
