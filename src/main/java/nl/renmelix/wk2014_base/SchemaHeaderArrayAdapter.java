/*
 * Shows section header rows, each with a date text and a details text in one colour over a
 * drawable background. The rows come from ItemDataProviders that other code adds.
 * getHeaderDetail() builds the details text from a section's cup, stage, region, round and session
 * keys, and names a level only when the schema has more than one choice at it. getView() reuses a
 * recycled row through its FeedViewHolder tag.
 */
package nl.renmelix.wk2014_base;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import nl.renmelix.data.SchemaData;
import nl.renmelix.main.Schema;

import org.apache.commons.lang.StringUtils;

public class SchemaHeaderArrayAdapter extends ArrayAdapter<SchemaHeaderArrayAdapter.ItemDataProvider> {
	
	LayoutInflater inflater = null;
	
	public SchemaHeaderArrayAdapter(Activity context) {
		super(context, R.layout.schemaheader, new ArrayList<ItemDataProvider>()); // dummy list to start with
		this.inflater = context.getLayoutInflater();
	}
	
	/**
	 * For example, with one cup, two stages and a single choice at every lower level, only the
	 * localized stage name remains, with no separator. With two stages and three rounds the result
	 * is "stage - round". When no level has more than one choice, the result is an empty string.
	 */
	public static String getHeaderDetail(SchemaData schemaData, Map sectionInfo) {
		String cupKey		= (String)sectionInfo.get("cup");
		String stageKey	= (String)sectionInfo.get("stage");
		String regionKey	= (String)sectionInfo.get("region");
		String roundKey	= (String)sectionInfo.get("round");
		String sessionKey	= (String)sectionInfo.get("session");
		
		int countCupKeys = schemaData.cupKeys().size();
		int countStageKeys = schemaData.stageKeys(cupKey).size();
		// Rounds are counted within the region, and regions within the stage. The parts below are
		// always added in the order cup, stage, region, round, session.
		int countRoundKeys = schemaData.roundKeys(cupKey, stageKey, regionKey).size();
		int countRegionKeys	= schemaData.regionKeys(cupKey, stageKey).size();
		int countSessionKeys = schemaData.sessionKeys(cupKey, stageKey, regionKey, roundKey).size();
				
		List<String> arr = new ArrayList<String>();
		if (countCupKeys > 1) {
			String cup = Schema.localizedCupName(schemaData, cupKey);
			arr.add(cup);
		}
		
		if (countStageKeys > 1) {
			String stage = Schema.localizedStageName(schemaData, cupKey, stageKey);
			arr.add(stage);
		}
		
		if (countRegionKeys > 1) {
			String region = Schema.localizedRegionName(schemaData, cupKey , stageKey, regionKey);
			arr.add(region);
		}
		
		if (countRoundKeys > 1) {
			String round = Schema.localizedRoundName(schemaData, cupKey, stageKey, regionKey, roundKey);
			arr.add(round);
		}

		if (countSessionKeys > 1) {
			// A session whose localized name is null adds nothing, even when several sessions
			// exist.
			String session = Schema.localizedNoDateSessionName(schemaData, cupKey, stageKey, regionKey , roundKey, sessionKey);
			if (session != null) {
				arr.add(session);
			}
		}

		return StringUtils.join(arr, " - ");
	}
	
	
	/**
	 * The fields are filled by code outside this adapter; getView() only reads them.
	 */
	public static class ItemDataProvider {
		String gameDate;
		String gameDetails;
		GradientDrawable backgroundDrawable;
		int textColor;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemDataProvider item = this.getItem(position);
		
		FeedViewHolder feedViewHolder;
		// Same reuse rule as the group adapter: a row is reused only when its tag is a
		// FeedViewHolder.
		if(convertView != null && convertView.getTag() instanceof FeedViewHolder) {
            feedViewHolder = (FeedViewHolder) convertView.getTag();
        } else {
			convertView = inflater.inflate(R.layout.schemaheader, null,true);
		
			feedViewHolder = new FeedViewHolder();
			
			feedViewHolder.gamedate = (TextView) convertView.findViewById(R.id.gamedate);

			feedViewHolder.groupdetails = (TextView) convertView.findViewById(R.id.groupdetails);

			convertView.setTag(feedViewHolder);
		}
        
		feedViewHolder.gamedate.setText(item.gameDate);
		feedViewHolder.gamedate.setTextColor(item.textColor);
		feedViewHolder.groupdetails.setText(item.gameDetails);
		feedViewHolder.groupdetails.setTextColor(item.textColor);
		// The colours and the background are set on every bind, so a recycled view always takes
		// the current item's.
		convertView.setBackground(item.backgroundDrawable);
		
		return convertView;
	}

	/* *
	  *	each item contains a viewholder
	  */
 	public class FeedViewHolder {
		 TextView gamedate;
		 TextView groupdetails;
	 }

}
