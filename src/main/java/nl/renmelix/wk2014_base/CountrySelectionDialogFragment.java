package nl.renmelix.wk2014_base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import nl.renmelix.data.CachedData;
import nl.renmelix.data.CachedDataInitialized;
import nl.renmelix.data.I18nData;
import nl.renmelix.data.PlayerData;

/**
 * Team picker. The title starts as the current country's team and changes to each tapped team. The
 * host reads getSelectedCountry() after the positive button.
 */
public class CountrySelectionDialogFragment extends DialogFragment {
    /* The activity that creates an instance of this dialog fragment must
     * implement this interface in order to receive event callbacks.
     * Each method passes the DialogFragment in case the host needs to query it. */
    public interface CountrySelectionDialogListener {
        public void onDialogPositiveClick(DialogFragment dialog);
        public void onDialogNegativeClick(DialogFragment dialog);
    }
    // Use this instance of the interface to deliver action events
    CountrySelectionDialogListener mListener;
    AlertDialog alertDialog;
    /**
     * Starts as an empty map, so getSelectedCountry() never returns null even if nothing was
     * tapped.
     */
    private Map selectedCountry = new HashMap();

    // Override the Fragment.onAttach() method to instantiate the CountrySelectionDialogListener
    @Override
    public void onAttach(Activity activity) {
        // The cast happens at attach time, so a host that lacks the listener fails at once instead
        // of on the first button press.
        super.onAttach(activity);
        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the CountrySelectionDialogListener so we can send events to the host
            mListener = (CountrySelectionDialogListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString() + " must implement CountrySelectionDialogListener");
        }
    }

    ListView listView;
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final FootballApplication app = (FootballApplication) getActivity().getApplication();

        // Use the Builder class for convenient dialog construction
        LayoutInflater inflater = getActivity().getLayoutInflater();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());


        View countrySelectionDialogView = inflater.inflate(R.layout.countryselectiondialog, null);
        final ProgressBar busyProgressBar = (ProgressBar) countrySelectionDialogView.findViewById(R.id.busy);
        busyProgressBar.setVisibility(View.VISIBLE);

        listView = (ListView) countrySelectionDialogView.findViewById(android.R.id.list);
        // Single choice lets the tapped row show as checked.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        final CountrySelectionDialogArrayAdapter arrayAdapter = new CountrySelectionDialogArrayAdapter(
                getActivity(), new ArrayList<Map>());
        app.getPlayerData(new CachedDataInitialized() {
            public void loadedData(CachedData cdata) {
                // Always uses the unranked order, whatever useFifaRanking returns.
                List sortedCountryList = ((PlayerData) cdata).countries(false);
                arrayAdapter.updateArrayAdapter(sortedCountryList, busyProgressBar);
            }
        });
        listView.setAdapter(arrayAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                FootballApplication app=(FootballApplication) getActivity().getApplication();
                // alertDialog is assigned at the end of onCreateDialog. A row can only be tapped
                // after the dialog is shown, so by then it is set.
                selectedCountry = arrayAdapter.getItem(position);
                if(!app.isClub() && !"eurolive".equals(getString(R.string.default_country))) {
                    alertDialog.setTitle(app.getI18n().translateTeamName((String) selectedCountry.get("team")));
                }else {
                    alertDialog.setTitle( app.getNamesI18n().translateTeamName((String) selectedCountry.get("team")));

                }
            }
        });

        // Stays empty when no team matches the current country, which leaves the first title
        // blank.
        String teamName="";
        PlayerData playerData = app.getPlayerData();
        app.getI18n();
        // Looks up the team for the country that I18nData.currentCountry reports for this
        // activity.
        Map country = playerData.country(I18nData.currentCountry(getActivity()));
        if (country != null) {
            if(!app.isClub() && !"eurolive".equals(getString(R.string.default_country))) {
                teamName = app.getI18n().translateTeamName((String) country.get("team"));
            }else {
                teamName = app.getNamesI18n().translateTeamName((String) country.get("team"));
            }
        }
        builder.setTitle(teamName)
                .setView(countrySelectionDialogView)
                .setPositiveButton(R.string.select_label,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Send the positive button event back to the host activity
                                mListener.onDialogPositiveClick(CountrySelectionDialogFragment.this);
                            }
                        })
                .setNegativeButton(R.string.cancel_label,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Send the negative button event back to the host activity
                                mListener.onDialogNegativeClick(CountrySelectionDialogFragment.this);
                            }
                        });
        // Back and outside touches do not close the dialog, so it only closes through one of the
        // two buttons and the host always gets a callback.
        setCancelable(false);
        // Create the AlertDialog object and return it
        alertDialog=builder.create();
        return alertDialog;
    }

    public Map getSelectedCountry(){
        return selectedCountry;
    }

    private void deSelectAll(){
        for (int y = 0; y < listView.getChildCount(); y++) {
            CheckedTextView ctv = (CheckedTextView)listView.getChildAt(y)
                    .findViewById(R.id.countryName);
            ctv.setChecked(false);
        }
    }
}
