/*
 * Wraps a JSON-over-HTTP radio service. Two POST methods send a listener's track request or
 * competition answer and report success as a boolean. Three GET methods fetch adverts,
 * sub-stations and stream data, and return null on any failure. Every call builds a fresh client
 * through getClient, which attaches credentials scoped to the same host and port used in the URL.
 * Each execute blocks the calling thread until the response arrives. GetStreamData reads the
 * shared static Constants.StationID, so that value must be set before calling it.
 */
package com.allavia.radioapps;

import android.content.Context;

import com.allavia.radioapps.data.Advert;
import com.allavia.radioapps.data.Constants;
import com.allavia.radioapps.data.StreamData;
import com.allavia.radioapps.data.SubStation;

import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class WebService {
	
	/**
	 * Host and port come from system properties, falling back to the defaults shown; getClient
	 * reuses both in its AuthScope, so credentials are offered only to this host and port.
	 */
	private final static String SERVER = System.getProperty("radio.server", "radio-service.example");
	private final static int PORT = Integer.getInteger("radio.port", 80);
	private final static String SERVICE_URL = "http://" + SERVER + ":" + PORT + "/RadioService/RadioService/";

	private final static String METHOD_ADVERTS = "Adverts";
	private final static String METHOD_REQUEST = "Requests";
	private final static String METHOD_COMPETITIONANSWER = "Competitions";
	private final static String METHOD_SUBSTATIONS = "SubStations";
	/**
	 * Ends with a slash because GetStreamData appends the station ID as the next path segment.
	 */
	private final static String METHOD_STREAMDATA = "MultiStationStreamData/";
	
	/**
	 * Returns true only when the POST completes with a success status; any exception, from
	 * building the JSON to a network error or an error status, leaves retValue false.
	 */
	public static boolean SubmitRequest(Context context,
										String track,
										String artist,
										String message,
										String senderName,
										String senderNickname,
										String senderPhone,
										String deviceID,
										int subStationID){
		
		
		DefaultHttpClient  httpclient = getClient(context);
		
		HttpPost httppost = new HttpPost(SERVICE_URL + METHOD_REQUEST);
		
		//add the headers
		httppost.setHeader("Accept", "application/json");
        httppost.setHeader("Content-type", "application/json");
		
        boolean retValue = false;
        
        try {
        	
        	JSONObject postData = new JSONObject();
        	postData.put("Artist", artist);
        	postData.put("Track", track);
        	postData.put("Message", message);
        	postData.put("SentByUser", senderName);
        	postData.put("SentByNickname", senderNickname);
        	postData.put("SentByPhone", senderPhone);
        	postData.put("DeviceID", deviceID);
        	// The platform is fixed to "Android", and the sub-station ID is sent as a JSON number
        	// rather than a string.
        	postData.put("DevicePlatform", "Android");
        	postData.put("SubStationID", subStationID);
        	
			StringEntity se = new StringEntity(postData.toString());
			httppost.setEntity(se);
	 
	        // Execute HTTP Post Request
	        // Create a response handler
	        ResponseHandler<String> responseHandler = new BasicResponseHandler();
	        // The response body is discarded; BasicResponseHandler throws for a status of 300 or
	        // above, which skips setting retValue to true.
	        httpclient.execute(httppost, responseHandler);
	        
	        retValue = true;
	        
		} catch (Exception e) {
		}
        
        
        
		return retValue;
	}
	
	
	/**
	 * Same flow as SubmitRequest, with a single Answer field in place of the track, artist and
	 * message fields.
	 */
	public static boolean SubmitCompetitionAnswer(Context context,
										String answer,
										String senderName,
										String senderNickname,
										String senderPhone,
										String deviceID,
										int subStationID){
		
		
		DefaultHttpClient  httpclient = getClient(context);
		
		HttpPost httppost = new HttpPost(SERVICE_URL + METHOD_COMPETITIONANSWER);
		
		//add the headers
		httppost.setHeader("Accept", "application/json");
        httppost.setHeader("Content-type", "application/json");
		
        boolean retValue = false;
        
        try {
        	
        	JSONObject postData = new JSONObject();
        	postData.put("Answer", answer);
        	postData.put("SentByUser", senderName);
        	postData.put("SentByNickname", senderNickname);
        	postData.put("SentByPhone", senderPhone);
        	postData.put("DeviceID", deviceID);
        	postData.put("DevicePlatform", "Android");
        	postData.put("SubStationID", subStationID);
        	
			StringEntity se = new StringEntity(postData.toString());
			httppost.setEntity(se);
	 
	        // Execute HTTP Post Request
	        // Create a response handler
	        ResponseHandler<String> responseHandler = new BasicResponseHandler();
	        httpclient.execute(httppost, responseHandler);
	        
	        retValue = true;
	        
		} catch (Exception e) {
		}
        
        
        
		return retValue;
	}
	
	
	/**
	 * Builds one Advert per element of the returned JSON array; on any exception it prints the
	 * error and returns null.
	 */
	public static Advert[] GetAdvertList(Context context){
		Advert[] retValue=null;
		
		DefaultHttpClient  client = getClient(context);
		
		HttpGet get = new HttpGet(SERVICE_URL + METHOD_ADVERTS);
		
		// Create a response handler
		ResponseHandler<String> responseHandler = new BasicResponseHandler();
		
		String responseBody;
		try {
			responseBody = client.execute(get, responseHandler);
			JSONArray jArray = new JSONArray(responseBody);
			Advert[] retData = new Advert[jArray.length()];
			
			for (int i = 0; i < jArray.length(); i++) {
			    JSONObject json_data = jArray.getJSONObject(i);
			    JSONArray names = json_data.names();
			    // toJSONArray(names) lists the values in the order names() returned the keys, so
			    // indexes 0 to 3 map to name, location, ID and link by that order alone.
			    JSONArray values = json_data.toJSONArray(names);

			    Advert retAdv = new Advert();
			    retAdv.setName(values.getString(0));
			    retAdv.setLocation(values.getString(1));
			    retAdv.setAdvertID(values.getInt(2));
			    retAdv.setLink(values.getString(3));
			    
			    retData[i] = retAdv;
			  }
			// Assigned only after every element parsed, so one bad element returns null rather
			// than a partial array; an empty JSON array gives a zero-length array.
			retValue = retData;
		} catch (Exception e) {
			System.out.println(e.toString());
		}
		
		return retValue;
	}
	
	/**
	 * Same positional parsing as GetAdvertList, but with only two values per element.
	 */
	public static SubStation[] GetSubStations(Context context){
		SubStation[] retValue=null;
		
		DefaultHttpClient  client = getClient(context);
		
		HttpGet get = new HttpGet(SERVICE_URL + METHOD_SUBSTATIONS);
		
		// Create a response handler
		ResponseHandler<String> responseHandler = new BasicResponseHandler();
		
		String responseBody;
		try {
			responseBody = client.execute(get, responseHandler);
			JSONArray jArray = new JSONArray(responseBody);
			SubStation[] retData = new SubStation[jArray.length()];
			
			for (int i = 0; i < jArray.length(); i++) {
			    JSONObject json_data = jArray.getJSONObject(i);
			    JSONArray names = json_data.names();
			    JSONArray values = json_data.toJSONArray(names);

			    	SubStation ss = new SubStation();
		    		// Index 1 is read as the ID and index 0 as the name.
		    		ss.setSubStationID(values.getInt(1));
		    		ss.setName(values.getString(0));
		    		
			    retData[i] = ss;
			  }
			retValue = retData;
		} catch (Exception e) {
			System.out.println(e.toString());
		}
		
		return retValue;
	}
	
	public static StreamData GetStreamData(Context context){
		StreamData retValue=null;
		
		DefaultHttpClient  client = getClient(context);
		
		// With StationID set to 3, this requests ".../MultiStationStreamData/3".
		HttpGet get = new HttpGet(SERVICE_URL+ METHOD_STREAMDATA + Constants.StationID);
		
		// Create a response handler
		ResponseHandler<String> responseHandler = new BasicResponseHandler();
		
		String responseBody;
		try {
			responseBody = client.execute(get, responseHandler);
			
			JSONObject json_data = new JSONObject(responseBody);
			
			StreamData streamData = new StreamData();
			// getString throws if either key is missing, and that throw makes the method return
			// null.
			streamData.setStreamURL(json_data.getString("StreamURL"));
            streamData.setTwitterURL(json_data.getString("TwitterURL"));
            
	        retValue = streamData;
	          
			
		} catch (Exception e) {
			System.out.println(e.toString());
		}
		
		return retValue;
	}
	

	/**
	 * Creates a new client on every call; the context is used only to read the user name and
	 * password from string resources.
	 */
	private static DefaultHttpClient getClient(Context context) {
        //create the HttpClient and set the authentication
        DefaultHttpClient  httpclient = new DefaultHttpClient();
        httpclient
                .getCredentialsProvider()
                .setCredentials(
                        new AuthScope(SERVER, PORT),
                        new UsernamePasswordCredentials(context.getString(R.string.serviceUser), context.getString(R.string.servicePassword)));
        return httpclient;
	}
	
	
}
