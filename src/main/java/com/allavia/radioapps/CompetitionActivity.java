/*
 * Shows a competition answer form as a fragment. onCreateView inflates the layout, applies a font
 * from assets to the answer box and send button, adds a rotating advert view to the host activity
 * and reports a screen view to the analytics tracker. Pressing send runs sendButtonExecute, which
 * checks the network, then the answer, then the stored preferences, and only then starts
 * SubmitCompetitionTask. The task shows a progress dialog, sends the answer with the name,
 * nickname, phone number, device ID and garrison from PreferencesService, and reports the outcome
 * in a toast.
 */
package com.allavia.radioapps;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class CompetitionActivity extends Fragment {

    EditText    answerText;
    Button      sendButton;

    Typeface    custom_font;

    /**
     * Created in onCreateView; sendButtonExecute and the submit task read the user's name, phone
     * number and garrison through it.
     */
    PreferencesService Prefs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent, so layout attributes on the layout's root element are not
        // resolved against container.
        View  view  = inflater.inflate(R.layout.competition, null);

        custom_font = Typeface.createFromAsset(getActivity().getAssets(), "font/lte51252.ttf");

        sendButton = (Button)view.findViewById(R.id.send);
        answerText = (EditText)view.findViewById(R.id.answer);

        answerText.setTypeface(custom_font, Typeface.NORMAL);
        sendButton.setTypeface(custom_font, Typeface.NORMAL);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { sendButtonExecute(); }
        });

        Prefs = new PreferencesService(getActivity());

        // Adds a new AdvertView over the activity's content each time this view is created; it
        // fills the parent and starts its own advert rotation.
        AdvertisingService.loadAdvert(getActivity());

        // The cast requires the host to be MainActivity, which supplies the analytics tracker.
        MainActivity mainActivity = (MainActivity) getActivity();

        Tracker t = mainActivity.getTracker(MainActivity.TrackerName.APP_TRACKER); // Get tracker.
        t.setScreenName("Competition Screen");
        t.send(new HitBuilders.ScreenViewBuilder().build()); // Send a screen view.

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    private void sendButtonExecute() {
        String answer = answerText.getText().toString();

        boolean hasSubStations =  getResources().getBoolean(R.bool.subStations);

        // Order of checks: with no network the connection toast shows even for an empty answer,
        // and an empty answer is reported before missing preferences.
        if (canConnect()) {
            if (answer.length() == 0) {
                Toast.makeText(getActivity(), "You must enter a message.", Toast.LENGTH_LONG).show();
            }
            else if (Prefs.getName().length() == 0 || Prefs.getPhoneNumber().length() == 0 || (Prefs.getGarrison() == 0 & hasSubStations)) {
                // Reached when the name or phone number is empty, or when the build has
                // sub-stations and no garrison is chosen (garrison 0); with hasSubStations false a
                // garrison of 0 passes.
                Toast.makeText(getActivity(), "Your name and number must be set in the preferences to send a message.", Toast.LENGTH_LONG).show();
            }
            else {
                // The answer is the task's only parameter and is read back as args[0].
                new SubmitCompetitionTask().execute(answer);
            }
        } else {
            Toast.makeText(getActivity(), "Cannot connect to the internet, please try again when you have a connection.", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * True for an active network that is connected or still connecting; false when there is no
     * active network at all.
     */
    private boolean canConnect() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo actnet = cm.getActiveNetworkInfo();

        return actnet!=null && actnet.isConnectedOrConnecting();
    }


    /**
     * Created on the UI thread, where both field initialisers call getActivity(), so the fragment
     * must be attached when the task is made.
     */
    private class SubmitCompetitionTask extends AsyncTask<String, Void, Boolean> {
        private final ProgressDialog dialog = new ProgressDialog(getActivity());
        /**
         * The application's context: the task goes on when the user leaves the screen, and
         * getActivity() is then null.
         */
        private final Context context = getActivity().getApplicationContext();

        @Override
        protected void onPreExecute() {
            dialog.setMessage("Submitting message");
            dialog.show();
        }

        // automatically done on worker thread (separate from UI thread)
        protected Boolean doInBackground(final String... args) {
                TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                final String deviceID = telMgr.getDeviceId();

                // The preference values are read here on the worker thread, so they are the ones
                // saved at submit time, not at button press.
                return WebService.SubmitCompetitionAnswer(context, args[0], Prefs.getName(), Prefs.getNickname(), Prefs.getPhoneNumber(),
                        deviceID,Prefs.getGarrison());
        }

        protected void onPostExecute(final Boolean result) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // On success the answer box is cleared, so the next send needs a new answer.
            if (result) {
                Toast.makeText(context,"Your message has been submitted.", Toast.LENGTH_LONG).show();
                answerText.setText("");
            } else {
                Toast.makeText(context,"Request Failed, please try again.", Toast.LENGTH_LONG).show();
            }
        }
    }

}
