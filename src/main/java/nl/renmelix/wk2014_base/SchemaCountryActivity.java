/*
 * Shows the game schedule of one country or team, grouped into one list section per play date, and
 * lets the user add upcoming matches to the device calendar or open match details. `countrySchema`
 * is resolved in `onCreate` and supplies the dates and game keys that `sortedWedstrijdDatums`,
 * `currentPlayDateInfo` and `reloadData` use. A long press checks whether the match has passed or
 * was already recorded in shared preferences. If not, the match is inserted as a calendar event
 * through the content resolver and its id is recorded. Picking another country in the selection
 * dialog updates preferences, the schema, the region and push registration, then rebuilds the
 * list.
 */
package nl.renmelix.wk2014_base;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import nl.renmelix.data.CachedData;
import nl.renmelix.data.CachedDataDelegate;
import nl.renmelix.data.I18nData;
import nl.renmelix.data.PlayerData;
import nl.renmelix.data.SchemaData;
import nl.renmelix.main.CountrySchema;

@SuppressWarnings("unused")
public class SchemaCountryActivity extends SchemaActivity implements CachedDataDelegate, CountrySelectionDialogFragment.CountrySelectionDialogListener {

	/**
	 * Source of play dates and game keys. On a country change it is re-keyed or replaced.
	 */
	private CountrySchema countrySchema;
	/**
	 * Passed to every group adapter created in `reloadData`.
	 */
	private boolean showGoals = true;
	/**
	 * Makes only the first data update scroll to the current game.
	 */
	private boolean firstRunThis = true;
	/**
	 * Taken from the "country" extra or looked up in player data; its "team" entry gives the
	 * action bar title.
	 */
	private Map countryMap = null;
	/**
	 * The selected entry's "team_id". When it is empty, the country code is used instead.
	 */
	private String countryId = null;
	
	/**
	 * Starts without a "country" extra, so `onCreate` takes the current-country fallback.
	 */
	public static void show(Context context) {
	    Intent intent = new Intent(context, SchemaCountryActivity.class);
	    context.startActivity(intent);
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
		final FootballApplication app = (FootballApplication) getApplication();    
		Intent intent = getIntent();
	
		overridePendingTransition(R.anim.pull_in_from_left, R.anim.hold);
		
		// The extra may be absent, which leaves both `countryMap` and `countryId` null.
		countryMap = (Map) intent.getSerializableExtra("country");
		
		if(countryMap != null) {
			countryId = (String) countryMap.get("team_id");
		}
		
		// Fallback order: player data for the current country, then for "%" plus that country,
		// then for "eurolive" the device locale's region code, and finally the current country
		// code itself.
		if(countryId == null || countryId.equals("")) {
			app.getI18n();
			String currentCountry = I18nData.currentCountry(this);
			PlayerData playerData = app.getPlayerData();
			if(playerData != null) {
				countryMap = playerData.country(currentCountry);
				if(countryMap == null || countryMap.size() <= 0) {
					countryMap = playerData.country("%" + currentCountry);
				}
			}
	
			if(countryMap != null && countryMap.size() > 0) {
				countryId = (String) countryMap.get("team_id");
				if(countryId != null && !countryId.equals("")) {
					countrySchema = new CountrySchema((String) countryMap.get("team_id"));
				}
			} else if(currentCountry != null && currentCountry.equals("eurolive")) {
				// The locale region is a code such as "NL"; "GB" and "US" are both mapped to
				// "england".
				String countryCode = Locale.getDefault().getCountry();
				if(countryCode.equals("GB")) {countryCode = "england";}
				if(countryCode.equals("US")) {countryCode = "england";}
				countrySchema = new CountrySchema(countryCode);
			}
			// Without a team id, the current country's games are found by its code.
			if (countrySchema == null) {
				countrySchema = new CountrySchema(currentCountry);
			}
			
		} else {
			countrySchema = new CountrySchema(countryId);
		}
		
		// `countrySchema` is assigned in every branch above, and the data methods overridden here
		// dereference it, so it is set before this call.
		super.onCreate(savedInstanceState);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		// The title changes only when a non-empty team name is known. Club builds and the
		// "eurolive" default translate through the names table; other builds use the general i18n
		// table.
		if (countryMap != null && countryMap.get("team") != null && ! ((String) countryMap.get("team")).equals("") ) {
			String countryName = (String) countryMap.get("team");
			if(app.isClub() || "eurolive".equals(getString(R.string.default_country))) {
				getActionBar().setTitle(app.getNamesI18n().translateTeamName(countryName));
			} else {
				getActionBar().setTitle(app.getI18n().translateTeamName(countryName));
			}
		}
		
		goCurrentGame(getListView());
		
		ListView lv = getListView();
		lv.setLongClickable(true);
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> l, View v, int position, long id) {
				
				// The tapped row's item is read as a game row to get its match key.
				SchemaGroupArrayAdapter.ItemDataProvider item = (SchemaGroupArrayAdapter.ItemDataProvider) l.getAdapter().getItem(position);
				final String matchId = item.wedstrijdKey;
				
				// check filled matches or existing in calendar
				boolean isBlocked = isMatchPlayed(app, matchId) || isCalendarMatchIdStored(matchId);
				
				if(!isBlocked) {				
					AlertDialog.Builder builder = new AlertDialog.Builder(SchemaCountryActivity.this);
				    
				    builder.setCancelable(true);
				    builder.setIcon(R.drawable.ic_menu_agenda);
				    builder.setTitle(getString(R.string.add_to_calendar));
				    builder.setInverseBackgroundForced(true);
				    
				    builder.setPositiveButton(getString(android.R.string.yes),
				       	      new DialogInterface.OnClickListener() {
				       	      @Override
				       	      public void onClick(DialogInterface dialog, int which) {
				           		  // The dialog is dismissed either way; only a failed insert also
				           		  // shows the toast.
				           		  if(addCalendarEventUri(app, matchId)) {
				           			  ((AlertDialog)dialog).dismiss();
				           		  } else {
				           			  ((AlertDialog)dialog).dismiss();
				           			  Toast.makeText(getApplication(), "Match details cannot be stored in Calendar", Toast.LENGTH_LONG).show();
				           		  }
				           	  }
				        });
				     
				     builder.setNegativeButton(getString(android.R.string.no),
				        	      new DialogInterface.OnClickListener() {
				        	      @Override
				        	      public void onClick(DialogInterface dialog, int which) {
				            		  ((AlertDialog)dialog).dismiss();
				            	  }
				    });
				     
				    AlertDialog alert = builder.create();
				    alert.show();
			    } else {
			    	Toast.makeText(getApplication(), "Match details cannot be stored in Calendar", Toast.LENGTH_LONG).show();
			    }
			    
			    // Returning true consumes the long press, so it is not also handled as a normal
			    // click.
			    return true;
			}
		});
	}
	
	/**
	 * The match id is the key. The default "null" string marks an id that was never recorded.
	 */
	private boolean isCalendarMatchIdStored(String matchId) {
		SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(this);
		String stored = shared.getString(matchId, "null");
		
		if ("null".equals(stored) ) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * `commit` writes synchronously, so a later long press sees the record at once.
	 */
	private void saveCalendarMatchId(String matchId) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = preferences.edit();

		editor.putString(matchId,
				matchId);

		editor.commit();
	}
		
	/**
	 * For each date, adds every game that has not yet started. Results of single inserts are
	 * ignored and the method always returns true.
	 */
	private boolean addAllCalendarEventsUri(FootballApplication app, List<String> speelData) {
		
		SchemaData schemaData = app.getSchemaData();
		
		// local iteration:
		if (speelData != null && speelData.size() > 0) {
			for (String speelDatum : speelData) {
				List<String> gameKeys = countrySchema.gameKeysForCountryAndDate(schemaData, speelDatum);
				for (String gameKey : gameKeys) {
					if(!isMatchPlayed(app, gameKey)) {
						addCalendarEventUri(app, gameKey);
					}
				}
			}
		}
		
		return true;
	}
	
	/**
	 * An empty id counts as played. Missing "datum" or "tijd" counts as not played. Otherwise the
	 * match counts as played unless its start lies strictly in the future.
	 */
	public boolean isMatchPlayed(FootballApplication app, String matchId) {

		if(matchId == null || matchId.length() <= 0) 
		{ 
			return true; // it has passed already
		} else
		{
			Map matchInfo = new HashMap(app.getSchemaData().game(matchId));
			if(matchInfo != null ) {
				Log.e("SchemaCountryActivity.addCalendarEventUri.isMatchPlayed - ", "matchId: " + matchId);
				String tijd = (String) matchInfo.get("tijd");
		        String datum = (String) matchInfo.get("datum");
		        Date matchDateAndTime = null;
		        
		        if(datum == null || tijd == null) {
		        	return false;
		        }
		        
				try {
					// The pattern needs a zone offset after the time, so "tijd" must look like
					// "20:00+0200".
					String timeExtended = datum + " " + tijd;  
					DateFormat timeFormatExtended = new SimpleDateFormat("yyyy-MM-dd HH:mmZ");  
					matchDateAndTime = timeFormatExtended.parse(timeExtended); 

				} catch (ParseException e1) {
					e1.printStackTrace();
				}
				
				Calendar matchCalendar = Calendar.getInstance();            
				matchCalendar.setTime(matchDateAndTime);
				
				// A match starting at this very moment already counts as played.
				if(matchCalendar.after(Calendar.getInstance())) {
					return false; // match in future
				}
			}			
		}
		
		return true; // it has passed already
	}
	
	/**
	 * Returns true without inserting for an empty id, and false for an unknown game, missing date
	 * or time, a start not in the future, or a failed insert. On success the event is titled "home
	 * - away" with translated names, lasts 105 minutes, goes into calendar id 1, and the match id
	 * is recorded.
	 */
	public boolean addCalendarEventUri(FootballApplication app, String matchId) {

		if(matchId == null || matchId.length() <= 0) 
		{ 
			return true;
		} else
		{
			Map matchInfo = new HashMap(app.getSchemaData().game(matchId));
			if(matchInfo == null ) {
				return false;
			}
			
			Log.e("SchemaCountryActivity.addCalendarEventUri - ", "matchId: " + matchId);
		
			String tijd = (String) matchInfo.get("tijd");
	        String datum = (String) matchInfo.get("datum");
	        Date matchDateAndTime = null;
	        
	        if(datum == null || tijd == null) {
	        	return false;
	        }
	        
			try {
				String timeExtended = datum + " " + tijd;  
				DateFormat timeFormatExtended = new SimpleDateFormat("yyyy-MM-dd HH:mmZ");  
				matchDateAndTime = timeFormatExtended.parse(timeExtended); 

			} catch (ParseException e1) {
				e1.printStackTrace();
			}
            
			Calendar matchCalendar = Calendar.getInstance();            
			matchCalendar.setTime(matchDateAndTime);
			
			if(!matchCalendar.after(Calendar.getInstance())) {
				return false; // match in past
			}
			
	        String t1 = (String) matchInfo.get("t1");
	        String t2 = (String) matchInfo.get("t2");
	
	        // Team names follow the same translation choice as the action bar title in `onCreate`.
	        if(app.isClub() || "eurolive".equals(getString(R.string.default_country))) {
			t1 = SchemaData.teamName(app.getNamesI18n(), t1);
			} else {
			t1 = SchemaData.teamName(app.getI18n(), t1);
			}
			
			if(app.isClub() || "eurolive".equals(getString(R.string.default_country))) {
			t2 = SchemaData.teamName(app.getNamesI18n(), t2);
			} else {
			t2 = SchemaData.teamName(app.getI18n(), t2);
			}

			ContentValues calendarContentValues = new ContentValues();

			calendarContentValues.put(Events.CALENDAR_ID, 1);
			calendarContentValues.put(Events.TITLE, t1 + " - " + t2);
			calendarContentValues.put(Events.DTSTART, matchCalendar.getTimeInMillis());
			// 105 * 60 * 1000 = 6,300,000 ms, i.e. 105 minutes after kick-off.
			calendarContentValues.put(Events.DTEND, matchCalendar.getTimeInMillis() + (105 * 60 * 1000));
			// `Calendar.getInstance()` uses the default zone, so the event carries the device's
			// time zone id; DTSTART and DTEND themselves are epoch milliseconds.
			calendarContentValues.put(Events.EVENT_TIMEZONE, matchCalendar.getTimeZone().getID());

			// Insert event
			ContentResolver cr = getContentResolver();

			Uri calendarEventUri;

			// Below API level 8 (FROYO) the calendar provider is addressed under the plain
			// "calendar" authority.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)		
			{
				calendarEventUri = Uri.parse("content://com.android.calendar/events");
			} else								
			{
				calendarEventUri = Uri.parse("content://calendar/events");
			}

			ContentValues[] values = new ContentValues[]{calendarContentValues};
			// `bulkInsert` returns the number of rows inserted. Zero means nothing was stored, so
			// the id is not recorded.
			if (cr.bulkInsert(calendarEventUri, values) <= 0) {
				return false;
			}
	
			// Recorded after a successful insert so a later long press on the same match is blocked.
			saveCalendarMatchId(matchId);
		}
		
		return true;
	}
	
	/**
	 * Hands the event to a calendar app through an ACTION_INSERT intent instead of writing it
	 * directly. Every path returns true, past matches are skipped without notice, and nothing is
	 * recorded in preferences.
	 */
	public boolean addCalendarEvent(FootballApplication app, String matchId) {
	
		if(matchId == null || matchId.length() <= 0) { 
			return true; 
		} else
		{
			Map matchInfo = new HashMap(app.getSchemaData().game(matchId));
			if(matchInfo == null ) {
				return true; 
			} else {
				Log.e("SchemaCountryActivity.addCalendarEven - ", "matchId: " + matchId);
				String tijd = (String) matchInfo.get("tijd");
		        String datum = (String) matchInfo.get("datum");
		        Date matchDateAndTime = null;
		        
		        if(datum == null || tijd == null) { return true; }
		        
				try {
					String timeExtended = datum + " " + tijd;  
					DateFormat timeFormatExtended = new SimpleDateFormat("yyyy-MM-dd HH:mmZ");  
					matchDateAndTime = timeFormatExtended.parse(timeExtended); 
	
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
				
				Calendar matchCalendar = Calendar.getInstance();            
				matchCalendar.setTime(matchDateAndTime);
				
			   if(matchCalendar.after(Calendar.getInstance())) {
				    String t1 = (String) matchInfo.get("t1");
				    String t2 = (String) matchInfo.get("t2");
	
				    if(app.isClub() || "eurolive".equals(getString(R.string.default_country))) {
						    t1 = SchemaData.teamName(app.getNamesI18n(), t1);
					} else {
						t1 = SchemaData.teamName(app.getI18n(), t1);
					}
					
					if(app.isClub() || "eurolive".equals(getString(R.string.default_country))) {
						    t2 = SchemaData.teamName(app.getNamesI18n(), t2);
					} else {
						t2 = SchemaData.teamName(app.getI18n(), t2);
					}
	
					Intent calIntent = new Intent(Intent.ACTION_INSERT);
					calIntent.setType("vnd.android.cursor.item/event");
					calIntent.putExtra(Events.TITLE, t1 + " - " + t2);
					calIntent.putExtra(Events.HAS_ALARM, false);
					calIntent.putExtra(Events.ALL_DAY, false);
				    calIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, matchCalendar.getTimeInMillis()); 
				    calIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, matchCalendar.getTimeInMillis() + (105 * 60 * 1000));
					
					// The match id is passed under "calendar_id" with the other event extras.
					calIntent.putExtra("calendar_id", matchId);
					
					startActivity(calIntent);
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Play dates are limited to the country or team held in `countrySchema`.
	 */
	@Override
	public List<String> sortedWedstrijdDatums() {
		FootballApplication app = (FootballApplication) getApplication();    
		SchemaData schemaData = app.getSchemaData();
		return countrySchema.playDatesForCountry(schemaData);
	}
	
	@Override
	public Map currentPlayDateInfo(String date) {
		FootballApplication app = (FootballApplication) getApplication();    
		SchemaData schemaData = app.getSchemaData();
		return countrySchema.playDateInfoForCountryAndDate(schemaData, date);
	}
	
	@Override
	public void reloadData() {
		List<String> speelData = sortedWedstrijdDatums();
	
		if(arrayAdapter != null) {
			arrayAdapter.clear();
		} else {
			super.initListView();
		}
		FootballApplication app = (FootballApplication) getApplication();
		SchemaData schemaData = app.getSchemaData();
		
		if(speelData != null && speelData.size() > 0) {
			for (String speelDatum : speelData) {
				SchemaGroupArrayAdapter groepAdapter = new SchemaGroupArrayAdapter(this, showGoals);
				groepAdapter.update(countrySchema.gameKeysForCountryAndDate(schemaData, speelDatum));
				arrayAdapter.addSection(currentPlayDateInfo(speelDatum), speelDatum, groepAdapter);
			}
		} else {
			Log.d("", "No speeldata found");
		}
		
		refreshView();
	}
	
	// klik op wedstrijd
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
          // Collects the game keys of all dates in date order, so the detail screen receives this
          // country's whole match list along with the tapped match id.
          FootballApplication app = (FootballApplication) getApplication();
          
          List<String> speelData = sortedWedstrijdDatums();
          List<String> gameKeys = new ArrayList<String>();
          SchemaData schemaData = app.getSchemaData();
          
          if(speelData != null && speelData.size() > 0) {
      		// local iteration:
          		for (String speelDatum : speelData) {
						gameKeys.addAll(countrySchema.gameKeysForCountryAndDate(schemaData, speelDatum));
          		}
          }
  		
	      	SchemaGroupArrayAdapter.ItemDataProvider item = (SchemaGroupArrayAdapter.ItemDataProvider) l.getAdapter().getItem(position);
	      	String matchId = item.wedstrijdKey;
	      	Intent intent = new Intent(SchemaCountryActivity.this, MatchDetailFragmentActivity.class);
	      	// The `ArrayList` is cast to `Serializable` so it can travel as an intent extra.
	      	intent.putExtra("gameKeys", (Serializable) gameKeys);
	      	intent.putExtra("matchId", matchId);
	      	startActivity(intent);
	}
	
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
          // Inflate the menu; this adds items to the action bar if it is present.
          getMenuInflater().inflate(R.menu.menu_back_country, menu);
          
          FootballApplication app = (FootballApplication) getApplication();
          MenuItem refreshMenuItem = menu.findItem(R.id.refresh);
          refreshMenuItem.setVisible(true);
          if (refreshMenuItem != null) {
        	  app.registerProgressBar(refreshMenuItem);
          }
          
          if(app.isCurrentCountrySelectable()) {
        	  // Set change country menu item visibility
              MenuItem changeCountryMenuItem = menu.findItem(R.id.change_country);
              if (changeCountryMenuItem != null) {          
          		String selectedCountry = "";
          		Map country = (Map) getIntent().getSerializableExtra("country");
          		if(country != null) {
          			selectedCountry = (String) country.get("team");
          		}
          		
          		if(selectedCountry == null || selectedCountry.equals("")) {
  					changeCountryMenuItem.setVisible(true);
          		} else {
          			changeCountryMenuItem.setVisible(false);
          		}
          		
              }
          }
          
          return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
           int i = item.getItemId();
           // Home acts like the back button.
           if (i == android.R.id.home) { // app icon in action bar clicked; goto parent activity.
        	   super.onBackPressed();
                  return true;
           } else if (i == R.id.refresh) {
                  FootballApplication app = (FootballApplication) getApplication();
                  app.refresh();
           } else if (i == R.id.change_country) {
        		  FootballApplication app = (FootballApplication) getApplication();
                  if(app.isCurrentCountrySelectable()) {
                	  showCountrySelectionDialog();
                  } else {
                	  Toast.makeText(this, "Not available", Toast.LENGTH_SHORT).show();
                  }
           }
            // Every item, handled or not, is reported as consumed.
            return true;
    }
    
    @Override
    public void updatedData(CachedData cdata) {
       super.updatedData(cdata);
       
       if (firstRunThis) {
           ListView list = getListView();
           list.requestFocusFromTouch();
			goCurrentGame(list);
			firstRunThis = false;
       }
    }
    
    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        FootballApplication app = (FootballApplication) getApplication();
        
    	Map selectedCountryMap = ((CountrySelectionDialogFragment) dialog).getSelectedCountry();
    	if(selectedCountryMap != null  && selectedCountryMap.size() > 0) {
    		String selectedCountry = (String) selectedCountryMap.get("team");
    		
	        Preferences.setCurrentCountry(this, selectedCountry);
	        getActionBar().setTitle(app.getI18n().translateTeamName(selectedCountry));
	        // The code is applied first, so the schema follows the country code when the entry has
	        // no "team_id". When it has one, the schema is replaced next by one keyed on that id.
	        countrySchema.setCountryCode(selectedCountry);
	        
	        if(selectedCountryMap != null  && selectedCountryMap.size() > 0) {
	    		countryId = (String) selectedCountryMap.get("team_id");
	    	
	    		if(countryId != null && !countryId.equals("")) {
	    	        countrySchema = new CountrySchema((String) selectedCountryMap.get("team_id"));
	    		}
	        }
    		
	        // Also change the current region when country is changed
	        String regionKey = regionForCountry(selectedCountry);
	        if(regionKey != null) {
	        	Preferences.setDefaultRegion(this, regionKey);
	        } 
			
    	    // Push registration happens only when a registration id exists. It is keyed on the
    	    // team id when known, otherwise on the country code, and only the team id is also
    	    // saved as the default.
    	    String regId = GCMRegistrar.getRegistrationId(this);
    		if(regId != null && regId.length() > 0) {
	      		if (countryId == null || countryId.equals(""))  {
					GCMIntentService.registerForPushTeamsUrl(this, regId, selectedCountry);
	      		} else {
		    		GCMIntentService.registerForPushTeamsUrl(this, regId, countryId);
		    		Preferences.setDefaultTeamId(this, countryId);
	      		}
    		}
	    		
	        reloadData();
    	}
    	
    }

    /**
     * Asks the schema data for a game matching the code under the "t1_c" and "t2_c" fields and
     * returns that game's region; returns null when no game is found.
     */
    public String regionForCountry(String countryCode) {
      FootballApplication app = (FootballApplication) getApplication();
      Map game = app.getSchemaData().findGame(countryCode, "t1_c", "t2_c");
      return (game != null) ? (String)game.get("region") : null;
    }
    
    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {}
    
    public void showCountrySelectionDialog() {
        DialogFragment dialog = new CountrySelectionDialogFragment();
        dialog.show( getFragmentManager(), "CountrySelectionDialogFragment" );
     }
    
    @Override
    protected void onPause() {
        // Pairs with the pull-in animation set in `onCreate`, so leaving slides this screen out to
        // the left.
        overridePendingTransition(R.anim.hold, R.anim.push_out_to_left);
        super.onPause();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows with the adapter's current data when the screen becomes visible again.
        arrayAdapter.notifyDataSetChanged();
        getListView().requestLayout();
    }
    
    @Override
    public void onBackPressed() {
         super.onBackPressed();
    }

}
