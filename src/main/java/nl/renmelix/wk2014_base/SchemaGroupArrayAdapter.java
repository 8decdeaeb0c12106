/*
 * Builds and binds the rows of a match list. update() turns each game key into an
 * ItemDataProvider: it merges the schedule entry for the game with any live result for it, then
 * derives team labels, logo URIs, scorer views, status text, score and a time-and-stadium line.
 * getView() only copies those prepared values into a row, reusing a recycled row found through its
 * FeedViewHolder tag. The scorer TextViews are created in update() and moved into whichever row
 * shows the item on each bind. An exception while building one game is logged and drops only that
 * game's row.
 */
package nl.renmelix.wk2014_base;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.renmelix.data.I18nData;
import nl.renmelix.data.NamesI18nData;
import nl.renmelix.data.SchemaData;
import nl.renmelix.main.MainSchema;

public class SchemaGroupArrayAdapter extends ArrayAdapter<SchemaGroupArrayAdapter.ItemDataProvider> {
	
	LayoutInflater inflater = null;
	Activity activity;
	/**
	 * Set once in the constructor. When true, scorers and minute/status text are prepared even for
	 * games that have no live data.
	 */
	private boolean showGoals;
	
	public SchemaGroupArrayAdapter(Activity context, Boolean showGoalsForMatches) {
		super(context, R.layout.schemagroup, new ArrayList<ItemDataProvider>()); // dummy list to start with
		this.activity=context;
		this.inflater = context.getLayoutInflater();
		this.showGoals = showGoalsForMatches.booleanValue();
	}
	
	/**
	 * Asks MainSchema for the game keys of its selected round and date, using the application's
	 * schema data. The result is the key list that update() takes.
	 */
	public List<String> wedstrijdKeys(MainSchema main, String sessionKey) {
		FootballApplication application = (FootballApplication) this.activity.getApplication();
		return main.gameKeysForSelectedRoundAndDate(application.getSchemaData(), sessionKey);
	}
	
	/**
	 * A null list leaves the current rows untouched; any other list, even an empty one, replaces
	 * them. Each key yields at most one row, appended in list order. A game whose building throws
	 * is logged and left out, so row positions need not match list indices.
	 */
	public void update(List<String> wedstrijdKeys) {
		if (wedstrijdKeys != null) {
			this.clear();
			for (String wedstrijdKey : wedstrijdKeys) {
				ItemDataProvider item = new ItemDataProvider();
				item.wedstrijdKey = wedstrijdKey;
				FootballApplication application = (FootballApplication)this.activity.getApplication();

				I18nData i18n = application.getI18n();
				NamesI18nData namesI18n = application.getNamesI18n();
				SchemaData schemaData	= application.getSchemaData();
				try {
					item.locationTextColor = application.getContextColor().getInfoTextColor();

					Map wedstrijdInfo = new HashMap<String,Object>(); // combined result of schema and live data
					Map winfo = new HashMap (schemaData.game(wedstrijdKey));
					if (winfo != null) {
						wedstrijdInfo.putAll(winfo);
					}
					// The live values are put in after the schedule values, so for any key that
					// both maps hold, the live value wins.
					Map <String,Object> liveInfo = application.getLiveResultData().result(wedstrijdKey);
					boolean hasLiveInfo = false;
					if (liveInfo != null) {
						wedstrijdInfo.putAll(liveInfo);
						hasLiveInfo = true;
					}
	
					String wedstrijdInfoTijd = (String)wedstrijdInfo.get("tijd");
					String wedstrijdInfoDatum = (String)wedstrijdInfo.get("datum");
					String wedstrijdInfoStadion = (String)wedstrijdInfo.get("sd");
					String teamName1 = null;
					// Club builds and the "eurolive" default country take team names from the
					// names table; all others use the general i18n table. The away name below
					// makes the same choice.
					if (application.isClub() || "eurolive".equals(this.getContext().getString(R.string.default_country))) {
						teamName1 = SchemaData.teamNameHome(namesI18n, wedstrijdInfo);
					}
					else {
						teamName1 = SchemaData.teamNameHome(i18n, wedstrijdInfo);
					}
					if (teamName1 != null) {
						item.label1 = teamName1;
					}
					else {
						item.label1 = "-";
					}
					String teamName2 = null;
					if (application.isClub() || "eurolive".equals(this.getContext().getString(R.string.default_country))) {
						teamName2 = SchemaData.teamNameAway(namesI18n, wedstrijdInfo);
					}
					else {
						teamName2 = SchemaData.teamNameAway(i18n, wedstrijdInfo);
					}
					if (teamName2 != null) {
						item.label2 = teamName2;
					}
					else {
						item.label2 = "-";
					}
					
					String t1Logo = SchemaData.teamLogoHome(wedstrijdInfo);
					if (t1Logo == null) {
						Log.e("SchemaGroupArrayAdapter", "t1_logo is null");
						t1Logo = "ball"; // gives at least some response
					}
					item.t1LogoURI = application.getImageURI(this.activity, t1Logo);
					
					String t2Logo = SchemaData.teamLogoAway(wedstrijdInfo);
					if (t2Logo == null) {
						Log.e("SchemaGroupArrayAdapter", "t2_logo is null");
						t2Logo = "ball"; // gives at least some response
					}
					item.t2LogoURI = application.getImageURI(this.activity, t2Logo);
					
					String minText = null;
					String wsText = null;
					
					// Scorers and minute/status text are read only when goals are requested or
					// live data exists. Otherwise goalsVisibility is GONE and both texts stay
					// null, which hides rightInfo and sends the status logic below to its
					// fallback.
					if (showGoals || hasLiveInfo) {
						boolean hasGoals = false;	// will be set to true if there is a goal to show
						item.goals1 = new ArrayList<View>();
						// "d1" maps scorer text to minute text. Any value that is not a Map leaves
						// goals1 empty.
						if (wedstrijdInfo.get("d1") instanceof Map) {
							Map<String,String> goals1 = (Map<String,String>)wedstrijdInfo.get("d1");
							List scorers = new ArrayList(goals1.keySet());
							// Scorers are ordered by minute, so "9" sorts before "45".
							Collections.sort(scorers, new CompareOnMinute(goals1));
							// hasGoals becomes true as soon as either side has at least one
							// scorer.
							if (hasGoals || scorers.size() > 0) {
								hasGoals = true;
							}
							
							for (Object maker : scorers) {
								String minuut = goals1.get(maker);
								// For example, a key "X %pen" with minute "45" gives "X %pen(45)",
								// and the placeholder is then replaced by its translation.
								String detail = maker+"("+minuut+")";
								
								detail = detail.replace("%pen",application.getI18n().translate("%pen"));
								detail = detail.replace("%own",application.getI18n().translate("%own"));
								
								TextView t = new TextView(this.getContext());
								t.setTextSize(12);
								// Right-aligned here; the second side's scorer views are
								// left-aligned.
								t.setGravity(Gravity.RIGHT);
								t.setText(detail);
								item.goals1.add(t);
							}
						}
							
						// twee kolom formatering voor 2 teams
						item.goals2 = new ArrayList<View>();
						
						if (wedstrijdInfo.get("d2") instanceof Map) {
							Map<String,String> goals2 = (Map<String,String>)wedstrijdInfo.get("d2");
							List scorers = new ArrayList(goals2.keySet());
							Collections.sort(scorers,new CompareOnMinute(goals2));
							if (hasGoals || scorers.size() > 0) {
								hasGoals = true;
							}

							for (Object maker : scorers) {
								String minuut = goals2.get(maker);
								String detail = maker+"("+minuut+")";
								
								detail = detail.replace("%pen",application.getI18n().translate("%pen"));
								detail = detail.replace("%own",application.getI18n().translate("%own"));
								
								TextView t = new TextView(this.getContext());
								t.setTextSize(12);
								t.setGravity(Gravity.LEFT);

								t.setText(detail);
								item.goals2.add(t);
							}
						}
						
						if (hasGoals) {
							item.goalsVisibility = View.VISIBLE;
						}
						else {
							item.goalsVisibility = View.GONE;
						}
						
						// The raw "minute" and "ws" values are used as translation keys, so
						// untranslated values pass through as their own text.
						if (wedstrijdInfo.containsKey("minute")) {
							minText = application.getI18n().translate(wedstrijdInfo.get("minute").toString());
						}
						if (wedstrijdInfo.containsKey("ws")) {
							wsText = application.getI18n().translate(wedstrijdInfo.get("ws").toString());
						}
						
						// Parentheses in the translated status become spaces, so "(x)" turns into
						// " x ".
						if (wsText != null && (wsText.contains("(") || wsText.contains(")"))) {
							wsText = wsText.replace("(", " ").replace(")", " ");
						}
					}
					else {
						item.goalsVisibility = View.GONE;
					}
					
					item.rightInfo = minText;
					item.ws = wsText;
					
					// rightInfo is shown only for a non-empty minute text.
					if (minText == null || minText.length() == 0) {
						item.rightInfoVisibility = View.GONE;
					}
					else {
						item.rightInfoVisibility = View.VISIBLE;
					}
					// ws starts hidden. It becomes visible when the status text is non-empty, or
					// when the fallback below finds a kick-off time or a final status.
					item.wsVisibility = View.GONE;

					// The fallback needs a date, a time and a status. The local kick-off time is
					// shown unless the status is "eindstand", and a non-empty "fws" value then
					// replaces it with its own translation.
					if (wsText == null || wsText.length() == 0) {
						String wedstrijdStatus = (String) wedstrijdInfo.get("status");
						String finalWedstrijdStatus = (String) wedstrijdInfo.get("fws");
						if (wedstrijdInfoDatum != null && wedstrijdInfoTijd != null) {
							if (wedstrijdStatus != null) {
								String localTime = i18n.translateTimeExtended(wedstrijdInfoDatum + ' ' + wedstrijdInfoTijd);
								if (localTime != null && (!wedstrijdStatus.equals("eindstand"))) {
									item.ws = localTime;
									item.wsVisibility = View.VISIBLE;
								}
								
								if ( finalWedstrijdStatus != null && finalWedstrijdStatus.length() > 0) {
									wsText = i18n.translate(finalWedstrijdStatus);
									if (wsText.contains("(") || wsText.contains(")")) {
										wsText = wsText.replace("(", " ").replace(")", " ");
									}
									item.ws = wsText;
									item.wsVisibility = View.VISIBLE;
								}
								
							}
						}
					}
					else {
						item.wsVisibility = View.VISIBLE;
					}
														
					// A missing score, or a missing side within it, shows as "-".
					Map standInfo = (Map)wedstrijdInfo.get("stand");
					if (standInfo != null) {
						String uitslag1	= (String)standInfo.get("t1");
						String uitslag2	= (String)standInfo.get("t2");
						if (uitslag1 == null) {
							uitslag1 = "-";
						}
						item.stand1 = uitslag1;
						
						if (uitslag2 == null) {
							uitslag2 = "-";
						}
						item.stand2 = uitslag2;
					}
					else {
						item.stand1 = "-";
						item.stand2 = "-";
					}
					
					// A "lineup" status replaces both scores with "*" and the status text with the
					// translation of "%lineup". It keeps wsVisibility as it was computed above.
					if ("lineup".equals(wedstrijdInfo.get("status"))) {
						item.stand1 = "*";
						item.stand2 = "*";
						// text instead of result
						
						// %lineup translation
						wsText = application.getI18n().translate("%"+wedstrijdInfo.get("status").toString());
						if (wsText.contains("(") || wsText.contains(")")) {
							wsText = wsText.replace("(", " ").replace(")", " ");
						}
						item.ws = wsText;
					}
					
					
					
					// The score uses the live colour only for the status "live".
					if ("live".equals(wedstrijdInfo.get("status"))) {
						item.standTextColor = ContextColor.LIVE_DATA_RESULT_COLOR;
					}
					else {
						item.standTextColor = ContextColor.NON_LIVE_DATA_RESULT_COLOR;
					}
					// For "eindstand" with a "win" value of "t1" or "t2", that side's label gets a
					// trailing "*".
					if ("eindstand".equals(wedstrijdInfo.get("status"))) {
						if (wedstrijdInfo.containsKey("win")) {
							String winObject = (String)wedstrijdInfo.get("win");
							if ("t1".equals(winObject)) {
								item.label1 = item.label1 + "*";
							}
							if ("t2".equals(winObject)) {
								item.label2 = item.label2 + "*";
							}
						}
					}
					// locInfo is kept only in its combined form "time - stadium". For example, a
					// time and stadium "S" give "<local time> - S". It is emptied when there is no
					// time, or when it equals the time alone because no stadium is set.
					String locInfo = "";
					if (wedstrijdInfoTijd != null) {
						locInfo += i18n.translateTimeExtended(wedstrijdInfoDatum + " " + wedstrijdInfoTijd);
					}

					if (wedstrijdInfoStadion != null) {
						if (wedstrijdInfoTijd != null) {
							locInfo += (" - ");
						}
						locInfo += (wedstrijdInfoStadion);
					}
					if (wedstrijdInfoTijd != null) {
						if (locInfo.equals(i18n.translateTimeExtended(wedstrijdInfoDatum + " " + wedstrijdInfoTijd))) {
							locInfo = "";
						}
					}
					else {
						locInfo = "";
					}
					item.location = locInfo;   
					// Inserting at getCount() appends, so rows keep the order of the key list.
					this.insert(item, this.getCount());
				}
				catch (Exception e) {
					Log.e (SchemaGroupArrayAdapter.class.getName(), e.getMessage(), e);
				}
			}
		}

	}
	
	/**
	 * Orders scorer names by the leading number of their trimmed minute values, then as text. A
	 * name whose value is null makes compare throw. update() catches that, and the whole match row
	 * is skipped.
	 */
	public class CompareOnMinute implements Comparator<String> {
		
		/**
		 * Minute text for each scorer key. It is the same map the sorted keys were taken from.
		 */
		private Map<String,String> cards;

		public CompareOnMinute(Map<String, String> cards) {
			this.cards = cards;
		}
		
		public int compare(String o1, String o2) {
			String m1 = cards.get(o1).trim();
			String m2 = cards.get(o2).trim();
			try {
				// Keeps only the digits before the first non-digit, so "45+2" gives 45. If either
				// value has no leading digit, parsing fails and both are compared as text. Equal
				// minutes also fall back to text order, so "45+1" sorts before "45+2".
				int byMinute = Integer.valueOf(m1.replaceAll("\\D.*", "")) - Integer.valueOf(m2.replaceAll("\\D.*", ""));
				if (byMinute != 0)
					return byMinute;
			} catch (NumberFormatException e) {
			}
			
			return m1.compareTo(m2);
		}
		
	}
	
	/**
	 * Row data computed once per game in update(); getView() only copies it into views. The
	 * visibility fields hold View.VISIBLE or View.GONE.
	 */
	public class ItemDataProvider {
		String wedstrijdKey;
		
		String location;
		int locationTextColor;
		String label1;
		String label2;
		
		String t1LogoURI;
		String t2LogoURI;
		
		String stand1;
		String stand2;
		int standTextColor;
		
		List<View> goals1;	// each textView: <goalscorer>(<minute>)
		/**
		 * Same form as goals1. It is left null when neither goals nor live data were requested,
		 * and getView() then shows no scorers on this side.
		 */
		List<View> goals2;
		int goalsVisibility;
		
		String rightInfo;
		int rightInfoVisibility;
		
		String ws; // wedstrijdstatus
		int wsVisibility;
	}
	
	/**
	 * Reuses a recycled row only if its tag is a FeedViewHolder. Otherwise it inflates schemagroup
	 * and caches the row's child views in a new holder.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		
		FeedViewHolder feedViewHolder;
		if(convertView != null && convertView.getTag() instanceof FeedViewHolder) {
            feedViewHolder = (FeedViewHolder) convertView.getTag();
        } else {
			convertView = inflater.inflate(R.layout.schemagroup, null,true);

			feedViewHolder = new FeedViewHolder();
			
			feedViewHolder.label1 = (TextView) convertView.findViewById(R.id.label);
			feedViewHolder.imageView1 = (ImageView) convertView.findViewById(R.id.icon);
			feedViewHolder.label2 = (TextView) convertView.findViewById(R.id.label2);
			feedViewHolder.imageView2 = (ImageView) convertView.findViewById(R.id.icon2);
			feedViewHolder.stand1 = (TextView) convertView.findViewById(R.id.stand1);
			feedViewHolder.stand2 = (TextView) convertView.findViewById(R.id.stand2);
			feedViewHolder.location = (TextView)convertView.findViewById(R.id.location);
			feedViewHolder.rightInfo = (TextView)convertView.findViewById(R.id.rightInfo);
			feedViewHolder.ws = (TextView)convertView.findViewById(R.id.ws); // wedstrijdstatus
			feedViewHolder.goals = (LinearLayout)convertView.findViewById(R.id.goals_layout); 
			feedViewHolder.goals1 = (LinearLayout)convertView.findViewById(R.id.d1);
			feedViewHolder.goals2 = (LinearLayout)convertView.findViewById(R.id.d2);
			
			feedViewHolder.rightInfo.setTextColor(ContextColor.LIVE_DATA_RESULT_COLOR);
			
			convertView.setTag(feedViewHolder);
		}
        
		ItemDataProvider item = this.getItem(position);
		
		feedViewHolder.location.setText(item.location);
		feedViewHolder.location.setTextColor(item.locationTextColor);
		feedViewHolder.label1.setText(item.label1);
		feedViewHolder.label2.setText(item.label2);
		ImageLoader.getInstance().displayImage(item.t1LogoURI, feedViewHolder.imageView1);
		ImageLoader.getInstance().displayImage(item.t2LogoURI, feedViewHolder.imageView2);
		// The old scorer views are cleared first, because a recycled row may still hold another
		// game's scorers.
		feedViewHolder.goals1.removeAllViewsInLayout();
		if (item.goals1 != null) {
			for (View goal : item.goals1) {
				// A View can have only one parent. A scorer view still attached to the row that
				// last showed this item must be detached first, or addView throws.
				ViewGroup goalParent = (ViewGroup)goal.getParent();
				if (goalParent != null) {
					goalParent.removeView(goal);
				}
				feedViewHolder.goals1.addView(goal);
			}
		}
		feedViewHolder.goals2.removeAllViewsInLayout();
		if (item.goals2 != null) {
			for (View goal : item.goals2) {
				ViewGroup goalParent = (ViewGroup)goal.getParent();
				if (goalParent != null) {
					goalParent.removeView(goal);
				}
				feedViewHolder.goals2.addView(goal);
			}
		}
		feedViewHolder.goals.setVisibility(item.goalsVisibility);
		feedViewHolder.rightInfo.setText(item.rightInfo);
		feedViewHolder.rightInfo.setVisibility(item.rightInfoVisibility);
		feedViewHolder.rightInfo.setTextColor(ContextColor.LIVE_DATA_RESULT_COLOR);
		feedViewHolder.ws.setText(item.ws);
		feedViewHolder.ws.setVisibility(item.wsVisibility);
		feedViewHolder.stand1.setText(item.stand1);
		feedViewHolder.stand2.setText(item.stand2);
		feedViewHolder.stand1.setTextColor(item.standTextColor);
		feedViewHolder.stand2.setTextColor(item.standTextColor);
		
		return convertView;
	}
			 
	/*
	  *	each item contains a viewholder
	  */
 	public class FeedViewHolder {
		 TextView label1;
		 ImageView imageView1;
		 TextView label2;
		 ImageView imageView2;
		 TextView stand1;
		 TextView stand2;
		 TextView location;
		 TextView rightInfo;
		 TextView ws; // wedstrijdstatus
		 LinearLayout goals;
		 LinearLayout goals1;
		 LinearLayout goals2;
	 }

}
