/*
 * Exposes the body's "detail" text and collects the names of the ${...} placeholders in it, redone
 * each time localeData runs.
 */
package nl.renmelix.data;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

public class DetailData extends CachedData {

	private List vars;

	public DetailData(Context _applicationContext, String _name, CachedDataInitialized _cachedDataInitializedDelegate) {
		super(_applicationContext,  _name, _cachedDataInitializedDelegate);
		System.out.println("constructing detaildata");
	}
	
	public String getDetail() {
		return (String)body().get("detail");
	}
	
	@Override
	public void localeData() {
		// localeData can run from the CachedData constructor before this class's constructor body,
		// so the list is created here on demand.
		if (vars==null)
			vars = new ArrayList();
		vars.clear();
		Scanner theScanner = new Scanner (getDetail()); 

		while(true) {
			// The lazy match makes "${a} and ${b}" yield a and b rather than one long span. The
			// substring then strips the "${" and the "}".
			String s = theScanner.findInLine("\\$\\{.*?\\}");
			if (s!=null)
				vars.add(s.substring(2, s.length()-1));
			else
				break;
		}
	}

	public List getVars() {
		return vars;
	}

}
