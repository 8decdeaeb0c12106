/*
 * Serves per-game preview and review HTML from the body's "games" map, where each game holds
 * "preview" and "review" maps keyed by language code. Lookups try the device's language first.
 * They fall back to the body's "default_lang" only when that key is present, and they give "" when
 * neither language has text. For example, with device language "fr" and default "en", a preview
 * holding only "en" returns the English HTML, while one holding only "de" returns "". The contains
 * methods answer the same question without fetching the text.
 */
package nl.renmelix.data;

import android.content.Context;

import java.util.Locale;
import java.util.Map;

public class EditorialData extends CachedData {

	public EditorialData(Context _applicationContext, String _name, CachedDataInitialized _cachedDataInitializedDelegate) {
		super(_applicationContext,  _name, _cachedDataInitializedDelegate);
	}
	
	public Map<String, Map> editorials() {
		return (Map)body().get("games");
	}
	
	public String defaultLang() {
		Object result = body().get("default_lang");
		if (result==null)
			result = "en";
		return (String)result;
	}
	
	public boolean hasDefaultLang() {
		return body().containsKey("default_lang");
	}
	
	public Map editorial(String _gameKey) {
		return editorials()==null?null:(Map)editorials().get(_gameKey);
	}

    /**
     * Gives the two-letter lower-case language code of the default locale, such as "nl", which is
     * compared directly with the map keys.
     */
    private String locale() {
    	String languageCode = Locale.getDefault().getLanguage();
    	return languageCode;
    }

	public String previewHtml(String _gameKey) {
		// The guard also rules out a missing game entry, so editorial below is not null here.
		if (this.containsPreview(_gameKey)) {
			Map editorial = editorial(_gameKey);
			Map preview = (Map)editorial.get("preview");
			String languageCode = locale();
			if (preview!=null && preview.containsKey(languageCode)) {
				return (String)preview.get(languageCode);
			} else {
		    	String defaultLanguageCode = defaultLang();
		    	if (preview!=null && preview.containsKey(defaultLanguageCode)) {
		    		return (String)preview.get(defaultLanguageCode);
		    	}
			}
		}
		return "";
	}

	public String reviewHtml(String _gameKey) {
		if (this.containsReview(_gameKey)) {
			Map editorial = editorial(_gameKey);
			Map review = (Map)editorial.get("review");
	    	String languageCode = locale();
			if (review!=null && review.containsKey(languageCode)) {
				return (String)review.get(languageCode);
			} else {
		    	String defaultLanguageCode = defaultLang();
		    	if (review!=null && review.containsKey(defaultLanguageCode)) {
		    		return (String)review.get(defaultLanguageCode);
		    	}
			}
		}
		return "";
	}
	
	public boolean containsPreview(String _gameKey) {
		// An empty game entry counts as having no preview, just like a missing one.
		Map editorial = editorial(_gameKey);
		if (editorial==null || editorial.size()==0)
			return false;
		Map preview = (Map)editorial.get("preview");
		if (preview!=null) {
	    	String languageCode = locale();
	    	if (preview.containsKey(languageCode))
	    		return true;
	    	if (hasDefaultLang() && preview.containsKey(defaultLang()))
	    		return true;
		}
		return false;
	}
	
	public boolean containsReview(String _gameKey) {
		Map editorial = editorial(_gameKey);
		if (editorial==null || editorial.size()==0)
			return false;
		Map review = (Map)editorial.get("review");
		if (review!=null) {
	    	String languageCode = locale();
	    	if (review.containsKey(languageCode))
	    		return true;
	    	if (hasDefaultLang() && review.containsKey(defaultLang()))
	    		return true;		
		}
		return false;
	}
}
