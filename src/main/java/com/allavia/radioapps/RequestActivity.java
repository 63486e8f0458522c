/*
 * Collects a song request of track, artist and optional message and sends it together with the
 * user's saved details. The select button opens the system audio picker through the host activity,
 * which this fragment registers with so the returned title and artist fill the text boxes. The
 * send button checks the connection, the required fields and the saved preferences before starting
 * a SubmitRequestTask, which calls WebService.SubmitRequest off the UI thread and reports the
 * result in a toast.
 */
package com.allavia.radioapps;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class RequestActivity extends Fragment implements MainActivity.hackedOnActivityResult {
	PreferencesService Prefs;
	Typeface custom_font;
	EditText trackText;
	EditText artistText;
	EditText messageText;

	private LinearLayout llMain;
	private TextView tvFragmentName;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Populate request UI and show
		View view = inflater.inflate(R.layout.request, null);

		custom_font = Typeface.createFromAsset(getActivity().getAssets(),
				"font/lte51252.ttf");

		Button selectButton = (Button) view.findViewById(R.id.select);

		trackText = (EditText) view.findViewById(R.id.txtTrack);
		artistText = (EditText) view.findViewById(R.id.txtArtist);
		messageText = (EditText) view.findViewById(R.id.txtMessage);

		trackText.setTypeface(custom_font, Typeface.NORMAL);
		artistText.setTypeface(custom_font, Typeface.NORMAL);
		messageText.setTypeface(custom_font, Typeface.NORMAL);

		selectButton.setTypeface(custom_font, Typeface.NORMAL);

		selectButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				selectButtonExecute();
			}
		});

		Button sendButton = (Button) view.findViewById(R.id.send);
		sendButton.setTypeface(custom_font, Typeface.NORMAL);
		sendButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				sendButtonExecute();
			}
		});

		// Created on each view creation; the getters read the current saved values whenever they
		// are called.
		Prefs = new PreferencesService(getActivity());

		// Load advertisement
		AdvertisingService.loadAdvert(getActivity());

		MainActivity mainActivity = (MainActivity) getActivity();
		Tracker t = mainActivity
				.getTracker(MainActivity.TrackerName.APP_TRACKER);
		t.setScreenName("Request Screen");
		t.send(new HitBuilders.ScreenViewBuilder().build());
		// Registers this fragment with the activity as the receiver for onActivityResult, because
		// the picker is started from the activity, not the fragment.
		mainActivity.setHackedOnActivityResult(this);

		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	private void sendButtonExecute() {

		// Get values of text boxes to send
		String track = trackText.getText().toString();
		String artist = artistText.getText().toString();
		String message = messageText.getText().toString();
		boolean hasSubStations = getResources().getBoolean(R.bool.subStations);

		// Check we can connect
		if (canConnect()) {
			// Check enough data entered
			if (track.length() == 0 || artist.length() == 0) {
				Toast.makeText(getActivity(),
						"You must enter an artist and a track to make a request.",
						Toast.LENGTH_LONG).show();
			} else if (Prefs.getName().length() == 0
					|| Prefs.getPhoneNumber().length() == 0
					|| (Prefs.getGarrison() == 0 & hasSubStations)) {
				Toast.makeText(
						getActivity(),
						"Your name and number must be set in the preferences to send a message.",
						Toast.LENGTH_LONG).show();
			} else {
				// The order sets args[0], args[1] and args[2] in doInBackground to track, artist
				// and message.
				new SubmitRequestTask().execute(track, artist, message);
			}

		} else {
			Toast.makeText(
					getActivity(),
					"Cannot connect to the internet, please try again when you have a connection.",
					Toast.LENGTH_LONG).show();
		}

	}

	private boolean canConnect() {
		ConnectivityManager cm = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo actnet = cm.getActiveNetworkInfo();
		return actnet == null ? false : actnet.isConnectedOrConnecting();
	}

	private void selectButtonExecute() {
		try {
			Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
			Intent intent = new Intent(Intent.ACTION_PICK, uri);
			// Request code 0 is the one onActivityResult checks; a failure to start the picker is
			// only printed.
			getActivity().startActivityForResult(intent, 0);
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data,
			Activity activity) {
		// A cancelled pick or any other request code leaves the text boxes unchanged.
		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			Uri uri = data.getData();
			String[] proj = { "*" };
			ContentResolver cr = activity.getContentResolver();
			Cursor cur = cr.query(uri, proj, null, null, null);
			if (cur != null) {
				// Only the first row of the picked item is read, for its TITLE and ARTIST columns.
				cur.moveToFirst();

				trackText.setText(cur.getString(cur
						.getColumnIndex(MediaStore.Audio.Media.TITLE)));
				artistText.setText(cur.getString(cur
						.getColumnIndex(MediaStore.Audio.Media.ARTIST)));
				cur.close();
			}
		}
	}

	private class SubmitRequestTask extends
			AsyncTask<String, Void, Boolean> {
		/**
		 * Built from the fragment's activity when the task object is created, before execute is
		 * called.
		 */
		private final ProgressDialog dialog = new ProgressDialog(getActivity());
		/**
		 * The application's context: the task goes on when the user leaves the screen, and
		 * getActivity() is then null.
		 */
		private final Context context = getActivity().getApplicationContext();

		@Override
		protected void onPreExecute() {
			this.dialog.setMessage("Submitting Request");
			this.dialog.show();
		}

		@Override
		protected Boolean doInBackground(String... args) {

			TelephonyManager telMgr = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String deviceID = telMgr.getDeviceId();

			// The preferences are read again here on the background thread, so their values are
			// the ones saved at submit time.
			return WebService.SubmitRequest(context, args[0], args[1],
					args[2], Prefs.getName(), Prefs.getNickname(),
					Prefs.getPhoneNumber(), deviceID, Prefs.getGarrison());
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (this.dialog.isShowing()) {
				this.dialog.dismiss();
			}

			// On failure the text boxes keep their contents so the request can be sent again.
			if (result) {
				Toast.makeText(context, "Request Submitted",
						Toast.LENGTH_LONG).show();
				// Clear the text boxes, the fragment's own, which stay set when the screen has been left
				trackText.setText("");
				artistText.setText("");
				messageText.setText("");
			} else {
				Toast.makeText(context,
						"Request Failed, please try again.",
						Toast.LENGTH_LONG).show();
			}

		}

	}

}
