/*
 * Lets the user choose which push categories to receive: match results, events and videos. The
 * three checkboxes are restored from the "abr_prefs" preferences, with true when nothing has been
 * saved. Any change writes all three values back and sends the device data to the push server
 * through GCMIntentService. A page-view stat named "Alertes" is sent when the view is destroyed
 * and the network is available.
 */
package fr.dranetix.abrugby;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import fr.dranetix.abrugby.utils.Config;
import fr.dranetix.abrugby.utils.Reachability;
import fr.dranetix.abrugby.webservices.WebServices;

public class PushSettingsFragment extends Fragment
{
    
	private CheckBox mCheckBoxMatch;
	private CheckBox mCheckBoxEvent;
	private CheckBox mCheckBoxVideo;
	
	private Context mContext;
	private String mStartTimestamp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Kept so savePushPreferences can reach the preferences from the checkbox callbacks.
        mContext = getActivity();

        View view = inflater.inflate(R.layout.push_settings, container, false);
        
        mCheckBoxMatch = (CheckBox) view.findViewById(R.id.checkbox_match);
		mCheckBoxEvent = (CheckBox) view.findViewById(R.id.checkbox_event);
		
		mCheckBoxVideo = (CheckBox) view.findViewById(R.id.checkbox_video);
		
		//get push settings from sharedPreference
        SharedPreferences prefs = mContext.getSharedPreferences("abr_prefs", Context.MODE_PRIVATE);
        
        //set checkbox according to saved settings
        mCheckBoxMatch.setChecked( prefs.getBoolean("push_match_results", true) );
        mCheckBoxEvent.setChecked( prefs.getBoolean("push_events", true) );
        // States are restored before any listener is attached, so loading them triggers no save
        // and no server call.
        mCheckBoxVideo.setChecked( prefs.getBoolean("push_videos", true) );
        
        //Listener on checkboxes
        mCheckBoxMatch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Every listener saves all three boxes, not only the one that changed, so the
				// three stored values always match the screen.
				savePushPreferences();
			}
		});
        
        mCheckBoxEvent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				savePushPreferences();
			}
		});
        
        mCheckBoxVideo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				savePushPreferences();
			}
		});
		
		// Taken after setup, so the visit starts once the view is ready.
		mStartTimestamp = Config.getTimestamp();
		
        return view;
    }
    
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (Reachability.isNetworkAvailable(getActivity())) {
			// "-1" marks a page with no item id.
			WebServices.requestSendStatsPageView("Alertes", "-1", mStartTimestamp,
					Config.getTimestamp());
		}
	}

    
	/**
	 * save push settings in shared pref
	 */
	public void savePushPreferences(){
	    // File name and keys must match those read in onCreateView, or the restored states fall
	    // back to true.
	    SharedPreferences prefs = mContext.getSharedPreferences("abr_prefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		edit.putBoolean("push_match_results", mCheckBoxMatch.isChecked());//initialisé a TRUE
		edit.putBoolean("push_events", mCheckBoxEvent.isChecked());//initialisé a TRUE
		edit.putBoolean("push_videos", mCheckBoxVideo.isChecked());//initialisé a TRUE
		// commit writes synchronously, so the preferences are stored before the server is
		// contacted.
		edit.commit();
		
		//send settings to backend
		GCMIntentService.sendDeviceDataToPushServer(mContext, false );
	}
	
}//class
