/*
 * Wraps a JSON object of user account fields: hashed user name and password, API key, uid, session
 * token, nickname and country code. When the wrapped object is null, getters return "" and setters
 * do nothing. When only a key is missing, the getter returns null.
 */
package nl.renmelix.data;

import net.minidev.json.JSONObject;

public class Gebruiker extends JSONWrapper {

	/**
	 * One shared instance backed by an empty object; isSet is false for it because it has no uid.
	 * Its setters write into that shared object.
	 */
	public static final Gebruiker EMPTY_GEBRUIKER = new Gebruiker(new JSONObject());
	
	public Gebruiker(JSONObject _jsonData) {
		super(_jsonData);
	}

	public String getHashedUserName() {
		return jsonData==null?"":(String)jsonData.get("hashedUserName");
	}

	public void setHashedUserName(String _hashedUserName) {
		if (jsonData!=null) {
			jsonData.put("hashedUserName", _hashedUserName);
		}
	}


	public String getHashedPassword() {
		return jsonData==null?"":(String)jsonData.get("hashedPassword");
	}

	public void setHashedPassword(String _hashedPassword) {
		if (jsonData!=null) {
			jsonData.put("hashedPassword", _hashedPassword);
		}
	}

	public boolean isSet() {
		// getUID returns null for a missing key, so this is true only once a uid has been stored.
		// A null object is ruled out first, because getUID would then return "" rather than null.
		return jsonData!=null && getUID()!=null; 
	}

	public String getApiKey() {
		return jsonData==null?"":(String)jsonData.get("apiKey");
	}

	public void setApiKey(String _apiKey) {
		if (jsonData!=null) {
			jsonData.put("apiKey", _apiKey);
		}
	}
	
	public String getUID() {
		return jsonData==null?"":(String)jsonData.get("uid");
	}

	public void setUID(String _UID) {
		if (jsonData!=null) {
			jsonData.put("uid", _UID);
		}
	}

	public String getSessionToken() {
		return jsonData==null?"":(String)jsonData.get("sessionToken");
	}

	public void setSessionToken(String _sessionToken) {
		if (jsonData!=null) {
			jsonData.put("sessionToken", _sessionToken);
		}
	}

	public String getNickName() {
		return jsonData==null?"":(String)jsonData.get("nickName");
	}

	public void setNickName(String _nickName) {
		if (jsonData!=null) {
			jsonData.put("nickName", _nickName);
		}
	}

	public String getCountryCode() {
		return jsonData==null?"":(String)jsonData.get("countryCode");
	}

	public void setCountryCode(String _countryCode) {
		if (jsonData!=null) {
			jsonData.put("countryCode", _countryCode);
		}
	}
}
