/*
 * Shows the text of a Twitter account's timeline in a pull-to-refresh list. onCreateView starts a
 * LoadNewsTask when a network is available, and a pull on the list starts another one through
 * refreshNewsData. Each task builds its own Twitter client, fetches the timeline and hands the
 * status texts to a NewsArrayAdapter on the UI thread. The twitterAccount and loaded fields are
 * shared by every task the fragment starts: the account name is looked up once and then reused,
 * and a blocking progress dialog appears only until a load has succeeded.
 */
package com.allavia.radioapps;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.allavia.radioapps.data.StreamData;

import twitter4j.ResponseList;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class NewsActivity extends Fragment {
	
	private RefreshableListView mListView;
	View view;
	/**
	 * Becomes true only after a timeline fetch succeeds, so a failed first load shows the dialog
	 * again on the next attempt.
	 */
	private boolean loaded = false;
	/**
	 * The empty string means the account name has not been looked up yet.
	 */
	private String twitterAccount = "";
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState){
		
		// With attachToRoot true, inflate returns the wrapper itself, so view and the returned
		// wrapper are the same object.
		LinearLayout wrapper = new LinearLayout(getActivity());
		view = inflater.inflate(R.layout.news, wrapper, true);		
		mListView = (RefreshableListView) view.findViewById(R.id.newsfeed);
		mListView.setOnRefreshListener(new RefreshableListView.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshableListView listView) {
            	refreshNewsData();
            }
        });
		
		// Without a connection nothing is fetched and the list starts empty; a later pull retries.
		if (this.canConnect())
		{
			new LoadNewsTask().execute("");
		}
		
		// Load advertisement
    	AdvertisingService.loadAdvert(getActivity());
    	
    	MainActivity mainActivity = (MainActivity) getActivity();
    	Tracker t = mainActivity.getTracker(MainActivity.TrackerName.APP_TRACKER);
    	t.setScreenName("NewsList Screen");
    	t.send(new HitBuilders.ScreenViewBuilder().build());
    	
    	return wrapper;
	
	}
	
	@Override
	public void onDestroyView() {
		// view is the wrapper, so its parent is the container the fragment was placed in, and
		// every child of that container is removed.
		super.onDestroyView();
		if (view != null) {
		    ViewGroup parentViewGroup = (ViewGroup) view.getParent();
		    if (parentViewGroup != null) {
		        parentViewGroup.removeAllViews();
		    }
		}
	}
	
	@Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
	
	private void refreshNewsData()
    {
    	if (this.canConnect())
		{
    		new LoadNewsTask().execute("");
		}   	
    }
	
	/**
	 * Sets consumer and access-token credentials on the TwitterFactory singleton, apart from the
	 * per-task client built in doInBackground.
	 */
	private void configureTwitter()
    {
    	Twitter twitter = TwitterFactory.getSingleton();
    	twitter.setOAuthConsumer("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");
    	AccessToken accessToken = new AccessToken("YOUR_TWITTER_ACCESS_TOKEN", "YOUR_TWITTER_ACCESS_TOKEN_SECRET");
    	twitter.setOAuthAccessToken(accessToken);
    }
	
	/**
	 * Returns false when there is no active network, otherwise whether that network is connected
	 * or connecting.
	 */
	private boolean canConnect()
    {
        ConnectivityManager cm =(ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE); 

        NetworkInfo actnet = cm.getActiveNetworkInfo();
        return (actnet != null && actnet.isConnectedOrConnecting());
    }
	
	private class LoadNewsTask extends AsyncTask<String, Void, String[]> {
		
		private final ProgressDialog dialog =
			new ProgressDialog(getActivity());
		@Override
		protected void onPreExecute() {
			// Refreshes after a successful load run without the dialog, leaving only the list's
			// own refresh indicator.
			if (loaded == false)
			{
				this.dialog.setMessage("Loading News");
				this.dialog.show();
			}
		}
		
		@Override
		protected String[] doInBackground(String... args) {
			
			String[] newsListData = null;
			
			try{
			
				ConfigurationBuilder cb = new ConfigurationBuilder();
				cb.setOAuthConsumerKey("YOUR_TWITTER_CONSUMER_KEY");
				cb.setOAuthConsumerSecret("YOUR_TWITTER_CONSUMER_SECRET");
				cb.setOAuthAccessToken("YOUR_TWITTER_ACCESS_TOKEN");
				cb.setOAuthAccessTokenSecret("YOUR_TWITTER_ACCESS_TOKEN_SECRET");
				Configuration configuration = cb.build();
				TwitterFactory tf = new TwitterFactory(configuration);
				Twitter twitter = tf.getInstance();
						
				// The first task to run fetches the stream data and caches the account name for
				// all later refreshes.
				if (twitterAccount.length() == 0)
				{
					StreamData streamData = WebService.GetStreamData(getActivity());
					twitterAccount = streamData.getTwitterURL();
				}
				
				ResponseList<twitter4j.Status> statuses = twitter.getUserTimeline(twitterAccount);
				
				// Sized to the statuses returned, so row i holds the text of the i-th status in
				// timeline order.
				newsListData = new String[statuses.size()];
				
				for (int i = 0; i < statuses.size(); i++){
					twitter4j.Status st = statuses.get(i);
					newsListData[i] = st.getText();
				}			
				
				loaded = true;
			}
			catch (TwitterException e){
			}		
			
			// Stays null when a TwitterException is caught, which tells onPostExecute to leave the
			// list as it is.
			return newsListData;
		}
				
		@Override
		protected void onPostExecute(String[] newsListData) {
			// completeRefreshing is called only on this path, after the new adapter is in place.
			if (newsListData != null)
			{
				NewsArrayAdapter adapter = new NewsArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, newsListData);		
				mListView.setAdapter(adapter);
				mListView.completeRefreshing();
			}
			// The dialog is dismissed whether or not data arrived.
			if (this.dialog.isShowing())
			{
				this.dialog.dismiss();
			} 
		}
	}
	
}
