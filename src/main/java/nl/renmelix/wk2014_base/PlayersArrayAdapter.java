/*
 * Binds a team's player and staff maps to list rows that show a name, a translated position and an
 * outfit image, reusing row views through a view holder stored as the row's tag. For each row an
 * outfit drawable name is chosen. Club apps use the team id and other apps use the country code,
 * falling back to a generic outfit when that drawable does not exist. Staff rows then switch to a
 * coach icon and goalkeepers to a goalkeeper outfit, and a "s" flag sets the name colour.
 */
package nl.renmelix.wk2014_base;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class PlayersArrayAdapter extends ArrayAdapter<Map> {

	private String country; 
	LayoutInflater inflater = null;
	private Map countryMap;
	private FootballApplication app;

	public PlayersArrayAdapter(Activity context, Map map, List<Map> objects) {
		super(context, R.layout.playerslist, objects);
		inflater = context.getLayoutInflater();
		// Takes "team" minus its first character, lowercased; any name containing "ireland"
		// collapses to just "ireland".
		country = ((String)map.get("team")).substring(1).toLowerCase();
		this.countryMap = map;
		app = (FootballApplication) context.getApplication();
		if (country.contains("ireland")) {
			country = "ireland";
		}
	}

	@Override 
	public View getView(int position, View v, ViewGroup parent) { 

		FeedViewHolder feedViewHolder;
		if (v == null) {
			v = inflater.inflate(R.layout.playerslist, null, true);

			feedViewHolder = new FeedViewHolder();
			feedViewHolder.playerTextView = (TextView) v.findViewById(R.id.player);
			feedViewHolder.positionTextView = (TextView) v.findViewById(R.id.playerPosition);
			feedViewHolder.outfitImageView = (ImageView) v.findViewById(R.id.outfit);

			v.setTag(feedViewHolder);
		} else {
			feedViewHolder = (FeedViewHolder) v.getTag();
		}

		String teamImage = null;
		if (app.isClub()) {
			teamImage = "outfit_front_" + (String)countryMap.get("team_id");
		} else {
			final String cc = (String)countryMap.get("cc");
			if (cc != null) {
				teamImage = "outfit_front_" + cc.toLowerCase();
			} else {
				teamImage = "outfit_generic";
			}
			// ensure it actually exists in the project - if not set to generic
			int resourceId = getContext().getResources().getIdentifier(teamImage, "drawable", getContext().getPackageName());
			if (resourceId == 0) {
				teamImage = "outfit_generic";
			}
		}
		
		// Get the values from the array's object 
		Map player = getItem(position);
		String naam = null;
		if (player.get("naam") != null)  {
			naam = player.get("naam").toString();
		} else {
			naam = "";
		}
		// A missing or empty position becomes "XX" before translation.
		String positie = "XX";
		if (player.get("positie") != null && !player.get("positie").toString().equals("")) {
			positie = player.get("positie").toString();
		} else {
			positie = "XX";
		}

		// set the text for the name view

		feedViewHolder.playerTextView.setText(naam);

		if (positie != null) {
			feedViewHolder.positionTextView.setText(app.getI18n().translateKey(positie));
		}

		String playerType = (String)player.get("type");
		// For staff the type replaces the position label. Because positie then holds the type, the
		// goalkeeper check further down does not replace the coach icon unless the type itself is
		// "GK".
		if (playerType != null && playerType.length() > 0 && !"player".equals(playerType)) {
			// this is a member of staff player list
			
			if (player.get("type") != null && !player.get("type").toString().equals("")) {
				positie = player.get("type").toString();
			} else {
				positie = "-";
			}

			feedViewHolder.positionTextView.setText(app.getI18n().translateKey(positie));
			teamImage = "ic_coach";
		}
		
		// "d" paints the name black; any other value, including null, paints it grey. Rows without
		// the key leave the colour unchanged.
		if (player.containsKey("s")) {
			String clickable = "nd";
			if (player.get("s") != null) {
				clickable = player.get("s").toString();
			}
			
			if (clickable.equals("d")) {
				feedViewHolder.playerTextView.setTextColor(Color.BLACK);
			} else {
				feedViewHolder.playerTextView.setTextColor(Color.parseColor("#929292"));	
			} 
		}

		if ("GK".equals(positie)) {
			teamImage = "outfit_goalkeeper";
		}


		// set the image children
		app.setImageDrawable(getContext(), teamImage, feedViewHolder.outfitImageView);
		return v; 
	}

	
	public class FeedViewHolder {
		TextView playerTextView;
		TextView positionTextView;
		ImageView outfitImageView;
	}
}
