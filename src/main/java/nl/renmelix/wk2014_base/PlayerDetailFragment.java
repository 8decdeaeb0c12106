/*
 * Fragment form of the player profile. It fills the same playerdetail layout from a player map and
 * a country map, but the maps arrive through the constructor and are kept across recreation via
 * the instance-state bundle. onCreate restores the maps, onCreateView builds and fills the view
 * only while the fragment is attached and not being removed, and formatCareerList needs the
 * hosting activity. Unlike the activity, it can show a staff type instead of a position and omits
 * an empty birth place.
 */
package nl.renmelix.wk2014_base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import nl.renmelix.data.I18nData;

public class PlayerDetailFragment extends Fragment {

	private Map playerMap;
	private Map countryMap;
	private String playerName;
	private String playerFullName;
	private String club;
	private String birthDate;
	private String birthPlace;
	private String birthCountry;
	private String position;
	private String pid;
	private String height;
	private String career;
	ImageView playerImageView;
	ImageView playerCountryImageView;

	/**
	 * Public no-argument constructor the framework uses when it recreates the fragment; the maps
	 * then come from the saved bundle in onCreate.
	 */
	public PlayerDetailFragment(){}
	
	public PlayerDetailFragment(Map selectedPlayer, Map selectedCountry) {
		this.playerMap = selectedPlayer;
	    this.countryMap = selectedCountry;
	    // pid is read only here; onCreate restores the two maps but not this id.
	    if ((playerMap!=null) && playerMap.containsKey("pid")) this.pid = (String)playerMap.get("pid");
	}
	
	public String getPid() {
		return pid;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) { 
		super.onSaveInstanceState(outState);                                    
		// Both maps must be Serializable, otherwise the cast throws while state is being saved.
		outState.putSerializable("playerMap", (Serializable)playerMap);                                           
		outState.putSerializable("countryMap", (Serializable)countryMap);                                           
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			playerMap = (Map)savedInstanceState.getSerializable("playerMap");
			countryMap = (Map)savedInstanceState.getSerializable("countryMap");
		}
    }
    
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	super.onCreateView(inflater, container, savedInstanceState);
    	View view = null;
    	// When the fragment is not attached, or is detached or being removed, no view is built and
    	// null is returned.
    	if (isFragmentUIActive()) {
    		getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
    		FootballApplication app = (FootballApplication)getActivity().getApplication();
	        // Inflate the layout for this fragment
	        // Inflated without a parent, so the root's layout_ attributes are not applied; the
	        // returned view is attached by the fragment manager.
	        view = inflater.inflate(R.layout.playerdetail, null);
	        
	        if (playerMap != null) {
	    		try {
	    			playerFullName = (playerMap.get("voll_naam")!=null ? (String)playerMap.get("voll_naam") : "-");
	    			playerName = (playerMap.get("naam")!=null ? (String)playerMap.get("naam") : "-");
					if (app.isClub() || "eurolive".equals(getString(R.string.default_country))) {
						club = (playerMap.get("club")!=null ? app.getNamesI18n().translateTeamName("%"+(String)playerMap.get("club")) : "-");
					} else {
						club = (playerMap.get("club")!=null ? (String)playerMap.get("club") : "-");
					}
	    			birthDate = (playerMap.get("geb_datum")!=null ? (String)playerMap.get("geb_datum") : "-");
	        		birthCountry = (playerMap.get("geb_land")!=null ? (String)playerMap.get("geb_land") : "");
	        		birthPlace = (playerMap.get("geb_plaats")!=null ? (String)playerMap.get("geb_plaats") : "-");
	        		String type = (String)playerMap.get("type");
	        		// A non-empty type other than "player" replaces the position with its
	        		// translation, for example type "coach" is looked up as "%coach". Otherwise
	        		// "positie" is used as in the activity.
	        		if ((type!=null)&&(type.length()>0)&&(!("player".equals(type)))) {
	        			position = playerMap.get("type") != null && !playerMap.get("type").toString().equals("") ? app.getI18n().translate("%"+playerMap.get("type").toString()) : "-";
	        		} else {
	        			position = (playerMap.get("positie")!=null ? app.getI18n().translate("%"+(String)playerMap.get("positie")) : "-");
	        		}
	        		height = (playerMap.get("height")!=null ? (String)playerMap.get("height") : "-");
		    		career = formatCareerList(playerMap.get("career") != null ? (List) playerMap.get("career") : Collections.EMPTY_LIST);
				} catch (Exception e) {
					Log.e("PlayerDetail.onCreate - error retrieving data from playerMap", e.toString());
				}
	    		
	    		TextView player = (TextView)view.findViewById(R.id.player);
	    		if ((playerFullName!=null) && (playerFullName!="-")) player.setText(playerFullName);
	    		else player.setText(playerName);
	
	    		TextView clubView = (TextView)view.findViewById(R.id.club);
	    		clubView.setText(club);
	    		TextView clubLabel = (TextView)view.findViewById(R.id.clubLabel);
	    		clubLabel.setText(app.getI18n().translate("%club"));
	    		
	    		TextView birthDateView = (TextView)view.findViewById(R.id.birthDate);
	    		birthDateView.setText(app.getI18n().translateDateShort(birthDate));
	    		TextView birthDateLabel = (TextView)view.findViewById(R.id.birthDateLabel);
	    		birthDateLabel.setText(app.getI18n().translate("%geb_datum"));
	    		
	    		TextView birthPlaceView = (TextView)view.findViewById(R.id.birthPlace);
	        	String birthPlaceText = "";
	        	// birthPlace is "-" when the key is missing, so this branch only drops the place
	        	// when the map holds an empty string. Only the country name is shown in that case.
	        	if ((this.birthPlace!=null)&&(this.birthPlace.length()>0)) {
	        		birthPlaceText =  this.birthPlace + ", " + I18nData.countryName(this.birthCountry);
	        	} else {
	        		birthPlaceText = I18nData.countryName(this.birthCountry);
	        	}
	    		birthPlaceView.setText(birthPlaceText);
	    		TextView birthPlaceLabel = (TextView)view.findViewById(R.id.birthPlaceLabel);
	    		birthPlaceLabel.setText(app.getI18n().translate("%geb_plaats"));
	    		
	    		TextView positionView = (TextView)view.findViewById(R.id.position);
	    		positionView.setText(position);
	    		TextView positionLabel = (TextView)view.findViewById(R.id.positionLabel);
	    		positionLabel.setText(app.getI18n().translate("%positie"));
	    		
	    		TextView heightView = (TextView)view.findViewById(R.id.height);
	    		heightView.setText(height);
	    		TextView heightLabel = (TextView)view.findViewById(R.id.heightLabel);
	    		heightLabel.setText(app.getI18n().translate("%height"));
	    		
	    		TextView careerView = (TextView)view.findViewById(R.id.career);
	    		careerView.setText(career);
	    		TextView careerLabel = (TextView)view.findViewById(R.id.careerLabel);
	    		careerLabel.setText(app.getI18n().translate("%career"));
	    		
	    		try {
	    			playerImageView = (ImageView)view.findViewById(R.id.playerImage);
	    			String imageUrl = (String)playerMap.get("img");
	    			// Same image rule as the activity: load only when player images are enabled,
	    			// with spaces encoded as %20, and hide the view otherwise.
	    			if (app.hasPlayerImage()) {
		    			if ((imageUrl != null) && (playerImageView != null)) {
		    				ImageLoader.getInstance().displayImage(imageUrl.replace(" ", "%20"), playerImageView);
		    			}
		    			playerImageView.setVisibility(View.VISIBLE);
	    			} else {
	    				playerImageView.setVisibility(View.GONE);
	    			}
	    		} catch (Throwable t) {
	    			System.out.println("PlayerDetail.imageDownloader.download: "+t.toString());
	    		}
	        }
    	}
        return view;
    }

    public String formatAge(String age) {
    	try {
	    	if (age.indexOf(")[")>0) age = (String)age.subSequence(0, age.indexOf(")["));
    	}
    	catch (Exception e) {
    		System.out.println("PlayerDetail.formatAge: "+e.toString());
    	}
    	return age;
    }

    /**
     * Same career formatting as the activity, except the application is reached through
     * getActivity(). That is only valid while the fragment is attached, which holds when it is
     * called from onCreateView.
     */
    public String formatCareerList(List careerList) {
    	int index = 1;
    	String career = "";
    	for (Object c : careerList) {
    		try {
    			String car = (String)c;
    			if (car.contains("→")) {
    				if (car.indexOf("(")>0) c = car.subSequence(1, car.indexOf("("));
    				else c = car.subSequence(1, car.length()-1);
    			}
        		FootballApplication app = (FootballApplication)getActivity().getApplication();
				if (app.isClub() || "eurolive".equals(getString(R.string.default_country))) {
					c = (c!=null) ? app.getNamesI18n().translateTeamName("%"+c) : "";
				} else {
					if (c==null) c="";
				}
    			career += c;
    			if (index < careerList.size()) {
    				career += ", ";
    			}
    			index++;
    		}
    		catch (Exception e) {
    			System.out.println("PlayerDetail.formatCareerList: "+e.toString());
    		}
    	}
    	return career;
    }

    /**
     * Helper function to determine if this fragment's UI is active.
     */
    public boolean isFragmentUIActive() {
        // All three checks must pass, so a fragment that is added but already being removed counts
        // as inactive.
        return isAdded() && !isDetached() && !isRemoving();
    }
}
