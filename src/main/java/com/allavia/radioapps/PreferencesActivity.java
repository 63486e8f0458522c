/*
 * Lets the user edit the name, nickname, phone number and, when the R.bool.subStations flag is
 * set, a sub-station, all stored in the private preferences file named by PreferencesService.
 * onCreateView fills the inputs from the saved values and wires the two buttons. Saving writes
 * every field back and also copies the chosen station ID into static fields. Both save and cancel
 * then replace this screen with ListenNowActivity through the host MainActivity.
 */
package com.allavia.radioapps;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.allavia.radioapps.data.Constants;
import com.allavia.radioapps.data.SubStation;

public class PreferencesActivity extends Fragment {	
	EditText name;
	EditText nick_name;
	EditText phone;
	Spinner garrisonSpinner;
	Typeface custom_font;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState){
		
		// Populate Preferences UI and show
		View view = inflater.inflate(R.layout.preferences, null);
		
		custom_font = Typeface.createFromAsset(getActivity().getAssets(),  "font/lte51252.ttf");
		// Missing keys load as empty strings.
		SharedPreferences settings = getActivity().getSharedPreferences(PreferencesService.PREFS_NAME, Context.MODE_PRIVATE);
		
		name = (EditText) view.findViewById(R.id.txtName);	
        name.setTypeface(custom_font, Typeface.NORMAL);
        name.setText(settings.getString(PreferencesService.NAME_PROPERTY, ""));
        
        nick_name = (EditText) view.findViewById(R.id.txtNickname);	
        nick_name.setTypeface(custom_font, Typeface.NORMAL);
        nick_name.setText(settings.getString(PreferencesService.NICKNAME_PROPERTY, ""));
        
        phone = (EditText) view.findViewById(R.id.txtPhone);	
        phone.setTypeface(custom_font, Typeface.NORMAL);
        phone.setText(settings.getString(PreferencesService.PHONENO_PROPERTY, ""));
             
        garrisonSpinner = (Spinner) view.findViewById(R.id.spGarrison);
        // saveButtonExecute reads the same flag again, so the spinner is read only when it was
        // filled here.
        boolean hasSubStations = getResources().getBoolean(R.bool.subStations);
        if (hasSubStations == true)
        {
        	// We have substations, populate them to the spinner
	        SubStation[] subStations = WebService.GetSubStations(getActivity());
			
	        ArrayAdapter<SubStation> adapter = new ArrayAdapter<SubStation>(getActivity(), android.R.layout.simple_spinner_dropdown_item, subStations);
	        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        
	        garrisonSpinner.setAdapter(adapter);	     
	        
	        // Set current preferred station       
	        int savedGarrison = settings.getInt(PreferencesService.GARRISON_PROPERTY, 0);
	        for (int i = 0; i < subStations.length; i++)
			{
				if (subStations[i].getSubStationID() == savedGarrison) {
					garrisonSpinner.setSelection(i);
				}
			}
        }
        else
        {
        	// GONE also removes the spinner's space from the layout.
        	garrisonSpinner.setVisibility(View.GONE);
        }
        
        Button saveButton = (Button) view.findViewById(R.id.btnSave);
        saveButton.setTypeface(custom_font, Typeface.NORMAL);
        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	
 			saveButtonExecute();
            			
 			}});
        
        Button cancelButton = (Button) view.findViewById(R.id.btnCancel);
        cancelButton.setTypeface(custom_font, Typeface.NORMAL);
        cancelButton.setOnClickListener(new View.OnClickListener() {
               public void onClick(View v) {
            	   
    			cancelButtonExecute();
    			
    			}});
        
		// Load advertisement
    	AdvertisingService.loadAdvert(getActivity());
    	
    	MainActivity mainActivity = (MainActivity) getActivity();
    	Tracker t = mainActivity.getTracker(MainActivity.TrackerName.APP_TRACKER);
    	t.setScreenName("Preferences Screen");
    	t.send(new HitBuilders.ScreenViewBuilder().build());
       
        return view;
		
	}
	
	private void saveButtonExecute(){
		
		SharedPreferences settings = getActivity().getSharedPreferences(PreferencesService.PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(PreferencesService.NAME_PROPERTY, name.getText().toString());
		editor.putString(PreferencesService.NICKNAME_PROPERTY, nick_name.getText().toString());
		editor.putString(PreferencesService.PHONENO_PROPERTY, phone.getText().toString());
		
		boolean hasSubStations = getResources().getBoolean(R.bool.subStations);
        if (hasSubStations == true)
        {	
			// The selected item is a SubStation from the adapter set in onCreateView, so its ID is
			// the one stored.
			SubStation subStation = (SubStation) garrisonSpinner.getSelectedItem();
			editor.putInt(PreferencesService.GARRISON_PROPERTY, subStation.getSubStationID());
			// The static fields receive the new ID at once, so code reading them sees the change
			// without rereading the preferences.
			SubStation.station_id = subStation.getSubStationID();
			Constants.StationID = subStation.getSubStationID();
        }
		
		// commit writes the file before the screen switches.
		editor.commit();

		// Set after any save, even when the text fields were left empty.
		Constants.Preferences_set = true;
		
		// Switch to Listen Now
		Fragment newContent = new ListenNowActivity();
		switchFragment(newContent);
	}
		
	/**
	 * Does nothing when the fragment is detached or the host is not a MainActivity.
	 */
	private void switchFragment(Fragment newContent) {
		if (getActivity() == null)
			return;
	 
		if (getActivity() instanceof MainActivity) {
			MainActivity fca = (MainActivity) getActivity();
			fca.switchContent(newContent);
		}
	}
	
	/**
	 * Leaves without writing, so edits made on this screen are discarded.
	 */
	private void cancelButtonExecute(){
		Fragment newContent = new ListenNowActivity();
		switchFragment(newContent);
	}
	
	
}
