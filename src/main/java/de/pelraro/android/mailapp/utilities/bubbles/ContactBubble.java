/*
 * Models one recipient token: a display name, the data as entered, and a normalized form used for
 * validation and comparison. The static factories and the public constructor choose fax
 * normalization, mobile normalization or no change. The validation methods then test the
 * normalized form against fixed patterns. Mobile handling depends on three region flags read from
 * app resources through the MailApp singleton, so that instance must exist before a mobile bubble
 * is built or checked.
 */
package de.pelraro.android.mailapp.utilities.bubbles;

import de.pelraro.android.mailapp.R;
import de.pelraro.android.mailapp.app.MailApp;

import java.io.Serializable;
import java.util.regex.Pattern;

public class ContactBubble implements Serializable
{
	private static final long serialVersionUID = -1;
	public String name;
	private String rawdata;
	/**
	 * Normalized form from one of the cleaning methods, or the raw data unchanged when the public
	 * constructor gets neither flag; every validity check except the email one reads this field.
	 */
	public String cleareddata;
	
	/**
	 * Used only by the static factories, which fill every field themselves.
	 */
	private ContactBubble()
	{}
	
	public static ContactBubble faxWithName(String name, String data)
	{
		ContactBubble bubble = new ContactBubble();
		bubble.name = name;
		bubble.rawdata = data;
		bubble.cleareddata = ContactBubble.getClearedFaxNumber(data);
		
		return bubble;		
	}
	
	static ContactBubble faxWithOnlyNumber(String faxNumber)
	{
		ContactBubble bubble = new ContactBubble();
		// The cleaned number doubles as the display name, so a number typed without a contact
		// shows in its normalized form.
		bubble.name = ContactBubble.getClearedFaxNumber(faxNumber);
		bubble.rawdata = faxNumber;
		bubble.cleareddata = ContactBubble.getClearedFaxNumber(faxNumber);
		
		return bubble;
	}


	
	public static ContactBubble mobileWithName(String name, String data)
	{
		ContactBubble bubble = new ContactBubble();
		bubble.name = name;
		bubble.rawdata = data;
		bubble.cleareddata = ContactBubble.getClearedMobileNumber(data);
		
		return bubble;		
	}

	static ContactBubble mobileWithOnlyNumber(String mobileNumber) 
	{
		ContactBubble bubble = new ContactBubble();
		bubble.name = ContactBubble.getClearedMobileNumber(mobileNumber);
		bubble.rawdata = mobileNumber;
		bubble.cleareddata = ContactBubble.getClearedMobileNumber(mobileNumber);
		
		return bubble;
	}

	public String getRawdata()
	{
		return rawdata;
	}
	
	/**
	 * isFax wins when both flags are true; with neither flag, the data is stored unchanged as
	 * cleareddata.
	 */
	public ContactBubble(String name, String data, boolean isFax, boolean isMobile)
	{
		super();
		this.name = name;
		this.rawdata = data;
		
		if (isFax) {
			this.cleareddata = ContactBubble.getClearedFaxNumber(data);
		} else if (isMobile) {
			this.cleareddata = ContactBubble.getClearedMobileNumber(data);
		} else {
			this.cleareddata = data;
		}
	}


	/**
	 * Compares all three strings, so two bubbles with the same number but different names are not
	 * equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof ContactBubble){
			ContactBubble bubble = (ContactBubble)o;
			if (bubble.name.equals(this.name) && bubble.rawdata.equals(this.rawdata) && bubble.cleareddata.equals(this.cleareddata)){
				return true;
			}
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		// Combines the same three fields as equals, treating null as 0, so equal bubbles get equal
		// hashes.
		int result = (name != null) ? name.hashCode() : 0;
		result = 31 * result + ((rawdata != null) ? rawdata.hashCode() : 0);
		result = 31 * result + ((cleareddata != null) ? cleareddata.hashCode() : 0);
		return result;
	}
	
	/**
	 * Rewrites to an international 00 prefix: "+49 (30) 123" becomes "+4930123" then "004930123",
	 * and "030 123" becomes "030123" then "004930123" because a single leading zero is taken as a
	 * German national prefix.
	 */
	private static String getClearedFaxNumber(String number)
	{		
		/*leaves only the numbers & added "+" char*/
		String cleared = number.replaceAll("[^0-9\\+]", "");
		
		
		/*if number starts with the "+" char - replace this char with two "0-es" */
		if (cleared.startsWith("+"))
		{
			cleared = "00" + cleared.substring(1);
		}
		
		/* if the number does not start with "00" but starts with "0" - replace single zero char with 0049 */
		if (!cleared.startsWith("00") && cleared.startsWith("0"))
		{
			cleared = "0049" + cleared.substring(1);
		}
		
		return cleared;
	}
	
	
	/**
	 * Plus signs are dropped, so the prefix is rebuilt from the original string: with any region
	 * flag, "+41 79 123" gives "004179123"; with none, "+49 171 234" gives "49171234" then
	 * "0171234". Without a plus, a single leading zero becomes the region code, e.g. "079 123"
	 * under the Swiss flag gives "004179123"; with no flag it stays national.
	 */
	private static String getClearedMobileNumber(String number)
	{
		// Flags are read on every call; if more than one is set, the branches below try Swiss
		// first, then French, then UK.
		boolean mailCh = MailApp.getInstance().getResources().getBoolean(R.bool.mail_ch);
        boolean mailFr = MailApp.getInstance().getResources().getBoolean(R.bool.mail_fr);
        boolean mailCoUk = MailApp.getInstance().getResources().getBoolean(R.bool.mail_co_uk);
		
		/*leaves only the numbers*/
		String cleared = number.replaceAll("[^0-9]", "");
		
		
		if (number.startsWith("+")) 
		{
			if (mailCh || mailFr || mailCoUk){
				cleared = "00" + cleared;
			}else{
				/*a "+49" prefix becomes a single "0", any other "+" prefix becomes "00" */
				if (number.startsWith("+49")) 
				{
					// replaceFirst takes a regex and swaps the first "49", which is the leading
					// country code here because the original began with "+49".
					cleared = cleared.replaceFirst("49", "0");
				} 
				else 
				{
					cleared = "00" + cleared;
				}
			}
		} 
		else 
		{
		    /* if the number starts with a single zero and it is ch, replace first zero with 0041 for switzerland */ 
		    if (mailCh && number.startsWith("0") && !number.startsWith("00")) 
		    {
	            cleared = cleared.replaceFirst("0", "0041");
		    } 

		    /* if the number starts with a single zero and it is fr, replace first zero with 0033 for france */ 
		    else if (mailFr && number.startsWith("0") && !number.startsWith("00")) 
            {
                cleared = cleared.replaceFirst("0", "0033");
            }
		    
		    /* if the number starts with a single zero and it is co.uk, replace first zero with 0044 for united kingdom */ 
            else if (mailCoUk && number.startsWith("0") && !number.startsWith("00")) 
            {
                cleared = cleared.replaceFirst("0", "0044");
            }
		}

		return cleared;
			
	}

	
	
	public boolean isAllowedFaxNumber()
	{
		// Accepts "00" followed by 7 to 17 digits, unless it is a German number starting with one
		// of the listed prefixes; e.g. "004930123456" passes while "00491711234567" is rejected.
		boolean isMobileNumber = cleareddata.matches("^0049(15|16|17|900|118|137|19)\\d*");

		return (cleareddata.matches("^00\\d{7,17}") && !isMobileNumber);
	}

	public boolean isAllowedMobileNumber()
	{
		boolean mailCh = MailApp.getInstance().getResources().getBoolean(R.bool.mail_ch);
		boolean mailFr = MailApp.getInstance().getResources().getBoolean(R.bool.mail_fr);
		boolean mailCoUk = MailApp.getInstance().getResources().getBoolean(R.bool.mail_co_uk);

		boolean ch,deStandard,deMobile,deplus;

		// In any of the three regions only the "00" form counts: a non-zero digit after "00", then
		// 7 to 17 more digits.
		ch = cleareddata.matches("^00[1-9][0-9]{7,17}$");
		
		deStandard = cleareddata.matches("^01[567][0-9]{5,11}$");
		deMobile = cleareddata.matches("^00491[567][0-9]{5,11}$");
		// Matches only when cleareddata still holds a plus, as with the public constructor given
		// neither flag, since mobile cleaning removes every plus.
		deplus = cleareddata.matches("^[+]491[567][0-9]{5,11}$");
		
		if (mailCh || mailFr || mailCoUk)
		{
			return ch;
		}
		else
		{
			return deStandard || deMobile || deplus;
		}
			

	}

	

	public boolean isEmailValid() {
		// Das Datenfeld muss eine E-Mail-Adresse enthalten. 
		String emailPattern = "[äöüßa-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[äöüßa-zA-Z0-9\\-]{1,64}(\\.[a-zA-Z0-9\\-]{1,25})+";
		String emailInputAsString = rawdata;
		boolean matched = Pattern.compile(emailPattern).matcher(emailInputAsString).matches();
		
		return matched;
	}

	
	
}
