/*
 * Holds a country's id, a second id, a name and a code. name() returns the code when the name is
 * empty, and each setter returns its argument.
 */
package com.media.fx;

public final class CountryShort {

	private int id  = -1;
	private int secId  = -1;
	private String countryName = "";
	private String countryCode = "";

	public CountryShort (int i, String name, String code) {
		  id = i;
		  // The second id starts equal to id, and only sec_id(int) changes it afterwards.
		  secId = i;
		  countryName = name;
		  countryCode = code;
	}

	public final String name () {
			return (("".equals(countryName)) ? (countryCode) : (countryName));
	}

	public final String code() {
		return countryCode;
	}

	public final String name (String val) {
		countryName = val;
		return val;
	}

	public final String code (String val) {
		countryCode = val;
		return val;
	}

	public final int id () {
		return id;
	}

	public final int sec_id () {
		return secId;
	}

	public final int sec_id (int val) {
		secId = val;
		return val;
	}
}
