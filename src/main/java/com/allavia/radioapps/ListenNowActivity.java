/*
 * Shows the listen-now screen: one button that starts, resumes or stops a radio stream played by
 * MediaPlayerService. onCreateView works out whether station preferences are set, binds to the
 * service, starting it first if it isn't running, and adds the advert view. Once bound, the
 * fragment registers itself as the service's client and receives setup, error and stop callbacks
 * through IMediaPlayerServiceClient. The stream URL is fetched by StreamPlayerTask when the player
 * is empty and kept in StreamURL until playback is stopped, so a later start reuses it.
 */
package com.allavia.radioapps;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;
import com.allavia.radioapps.data.Constants;
import com.allavia.radioapps.data.StreamData;

public class ListenNowActivity extends Fragment implements IMediaPlayerServiceClient {

    public ListenNowActivity() {
    }

    /**
     * Taken from the bound service before each use; its state (empty, prepared, paused, playing)
     * selects what the listen button does.
     */
    private StatefulMediaPlayer altMp = null; // AlternativeMediaPlayer

    private Button listenButton = null;
    /**
     * Empty means no URL is known, and listenButtonExecute then fetches one with StreamPlayerTask;
     * the task's worker thread writes it and onPostExecute reads it.
     */
    private String StreamURL = "";

    private MediaPlayerService mService;
    /**
     * True from onServiceConnected until disconnection or onDestroyView; listenButtonExecute does
     * nothing while it is false.
     */
    private boolean mBound;


    private ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder binder) {
            Log.d("MainActivity", "service connected");
            MediaPlayerService.MediaPlayerBinder b = (MediaPlayerService.MediaPlayerBinder) binder;
            mService = b.getService();
            // Registering this fragment routes the service's player callbacks below to this
            // screen.
            mService.setClient(ListenNowActivity.this);
            mBound = true;

            // Sets the button image to match a stream the running service may already be playing
            // when the screen is created again.
            try {
                if (mService != null) {
                    // change listenButton image
                    if (mService.getMediaPlayer().isPlaying())
                        listenButton.setBackgroundResource(R.drawable.stop);
                    else
                        listenButton.setBackgroundResource(R.drawable.play);
                }
            } catch(IllegalStateException ex){
                // ignore exceptions from the media player stuffing around.
            }
        }

        // Called when the connection to the service is lost, not on unbindService; mService keeps
        // its last value.
        public void onServiceDisconnected(ComponentName arg0) {
            mBound = false;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.listennow, container, false);

        // Needed for onPrepareOptionsMenu and onOptionsItemSelected below to be called for this
        // fragment.
        setHasOptionsMenu(true);

        // Here we turn on the volume control
        // The system will now control the audio stream volume with its low latency code as long as MediaPlayer
        // is not active, after that system volume will be managed by my app managed objects.
        getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Load Preferences
        PreferencesService prefs = new PreferencesService(getActivity());

        // Ensure the correct Garrison channel is set

        boolean hasSubStations =  getResources().getBoolean(R.bool.subStations);

        // With sub-stations the station ID comes from the saved garrison; without them
        // Constants.StationID keeps whatever value it already had.
        if (hasSubStations)
            Constants.StationID = prefs.getGarrison();

        // Preferences count as set when a station is chosen (ID above 0) or the build has no
        // sub-stations; otherwise Preferences_set is left as it was, not cleared.
        if (Constants.StationID > 0) {
            Constants.Preferences_set = true;
        } else if (hasSubStations == false) {
            // the main branding has no sub-stations
            Constants.Preferences_set = true;
        }

        // Find play button and handle press event
        listenButton = (Button) view.findViewById(R.id.listen);
        listenButton.setOnClickListener(new View.OnClickListener() { public void onClick(View v) {
            //is the device connected to a network?
            ConnectivityManager cm = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            // The button acts only with a connected network (a connection still being made is not
            // enough) and set preferences, checked in that order.
            if (netInfo == null || !netInfo.isConnected()) {
                Toast.makeText(getActivity(),"Please check your network connection to listen to the radio.", Toast.LENGTH_LONG).show();
            } else if (Constants.Preferences_set ) {
                listenButtonExecute();
            } else {
                Toast.makeText(getActivity(),"Please set your preferences in order to listen to the radio.", Toast.LENGTH_LONG).show();
            }
        }});

        // Binds each time the view is created; onDestroyView undoes this binding.
        bindToService();
        AdvertisingService.loadAdvert(getActivity());

        MainActivity mainActivity = (MainActivity) getActivity();
        // Verbose logging of the analytics library, set on each view creation.
        GoogleAnalytics.getInstance(getActivity()).getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
        Tracker t = mainActivity.getTracker(MainActivity.TrackerName.APP_TRACKER); // Get tracker.
        t.setScreenName("Listen Now Screen");
        t.send(new HitBuilders.ScreenViewBuilder().build()); // Send a screen view.

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // the binding made with this view ends with it, so bindings don't pile up on the application
        getActivity().getApplicationContext().unbindService(mConnection);
        // Cleared here because unbinding does not call onServiceDisconnected, so
        // listenButtonExecute stops using the service.
        mBound = false;
    }

    /**
     * Both branches bind through the application context; the service is started explicitly only
     * when it isn't found running, and a started service keeps running after the unbind in
     * onDestroyView.
     */
    public void bindToService() {
        Intent mediaPlayerServiceIntent = new Intent(getActivity(), MediaPlayerService.class);
        if(MediaPlayerServiceRunning()){
            getActivity().getApplicationContext().bindService(mediaPlayerServiceIntent, mConnection, Context.BIND_AUTO_CREATE);
        }
        else {
            getActivity().startService(mediaPlayerServiceIntent);
            getActivity().getApplicationContext().bindService(mediaPlayerServiceIntent, mConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Scans all running services (Integer.MAX_VALUE asks for every one) for MediaPlayerService's
     * class name and stops at the first match.
     */
    private boolean MediaPlayerServiceRunning() {
        boolean found=false;

        ActivityManager manager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (MediaPlayerService.class.getName().equals(service.service.getClassName())) {
                //Service is running, start binding...
                found=true;
                break;
            }
        }
        return found;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {

        super.onPrepareOptionsMenu(menu);

        MenuInflater mi = getActivity().getMenuInflater();
        menu.removeItem(R.id.menu_other_preferences);       // the menu is prepared each time it opens
        // inflate appends, so without the removal above each opening would add another preferences
        // item.
        mi.inflate(R.menu.other_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;

        switch (item.getItemId()) {
            // Opens the preferences screen and marks the item as handled; other items go to the
            // superclass.
            case R.id.menu_other_preferences:
                PreferencesService.launchPreferences(getActivity());
                ret = true;
                break;

            default:
                ret = super.onOptionsItemSelected(item);
        }

        return ret;
    }

    /**
     * Chooses by player state: empty with no URL fetches the URL first; empty with a known URL
     * sets up the player directly; prepared or paused starts it; playing stops it and clears the
     * URL so the next press fetches it again. Any other state, or an unbound service, does
     * nothing, and exceptions are printed and dropped.
     */
    private void listenButtonExecute() {
        try {
            if (mBound) {
                altMp = mService.getMediaPlayer();

                if (altMp.isEmpty()) {
                    if (StreamURL.equals("")) {
                        StreamPlayerTask t = new StreamPlayerTask();
                        t.execute();
                    } else {
                        altMp = mService.getMediaPlayer();
                        mService.initializePlayer(StreamURL);
                    }
                } else if (altMp.isPrepared() || altMp.isPaused()) {
                    mService.startMediaPlayer();
                } else if (altMp.isPlaying()) {
                    mService.stopMediaPlayer();
                    listenButton.setBackgroundResource(R.drawable.play);
                    StreamURL = "";
                }
            }
        } catch(Exception e) {
            System.out.println(e.toString());
        }
    }

    @Override
    public void onInitializePlayerStart(String message) {
        // Stored in mProgressDialog, which onInitializePlayerSuccess and onError use, so this
        // callback has to come before them. Cancelling the dialog resets the player and restores
        // the play image.
        mProgressDialog = ProgressDialog.show(getActivity(),"",message,true);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            public void onCancel(DialogInterface dialogInterface) {
                mService.resetMediaPlayer();
                listenButton.setBackgroundResource(R.drawable.play);

            }
        });
    }

    @Override
    public void onInitializePlayerSuccess() {
        // change listenButton image
        if(mProgressDialog.isShowing())  mProgressDialog.dismiss();
        // The stop image marks that the next press will stop playback.
        listenButton.setBackgroundResource(R.drawable.stopbutton);
    }

    @Override
    public void onError() {
        // cancel, unlike dismiss, also runs the cancel listener set in onInitializePlayerStart,
        // which resets the player and shows the play image.
        mProgressDialog.cancel();
        Toast.makeText(getActivity(), "An error occurred connecting to the stream." , Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPlayerStop() {
        // Restores the play image when the service reports that playback stopped.
        listenButton.setBackgroundResource(R.drawable.play);
    }

    private ProgressDialog mProgressDialog;

    /**
     * Fetches the stream URL off the UI thread and, if one came back and the service is bound,
     * passes it to the service to set up the player.
     */
    public class StreamPlayerTask extends AsyncTask<Void, Void, Void> {
        private final ProgressDialog dialog = new ProgressDialog(getActivity());

        @Override
        protected void onPreExecute() {
            dialog.setMessage("Loading Stream");
            dialog.show();

            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    // Backing out of the dialog cancels the task and asks for the fetch thread to
                    // be interrupted.
                    cancel(true);
                }
            });
        }

        protected Void doInBackground(Void... args) {
                try {
                    // Any failure, including a null result, leaves StreamURL empty, since the task
                    // only starts while it is empty; onPostExecute then reports that no stream was
                    // found.
                    StreamData data = WebService.GetStreamData(getActivity());
                    StreamURL = data.getStreamURL();
                } catch (Exception e) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            return null;
        }

        protected void onPostExecute(Void result) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (isCancelled()) {
                StreamURL = "";
            } else {

                // An empty URL means the fetch failed; otherwise the player is set up only while
                // the service is still bound.
                if (StreamURL.equals("")) {
                    Toast.makeText(getActivity(), "Unable to find stream, please try again later.", Toast.LENGTH_LONG).show();

                } else if (mBound) {
                    altMp = mService.getMediaPlayer();
                    mService.initializePlayer(StreamURL);
                }
                super.onPostExecute(result);
            }

        }
    }
}
