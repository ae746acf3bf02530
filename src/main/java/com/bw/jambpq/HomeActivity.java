/*
 * Shows the home screen: a three-item menu that opens the practice, history or about screen, a
 * greeting built from the stored player name, and, when a connection is detected at start-up, an
 * advert fetched in the background. onCreate wires the list and greeting, then passes a JSON
 * object holding the request URL to sendGetAdvert. Its nested AsyncTask posts every key of that
 * object as a form field, reads the reply on the worker thread, then decodes it on the UI thread
 * into an image and caption. Both are also stored on the instance returned by
 * StateActivity.getInstance().
 */
package com.bw.jambpq;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.jersey.core.util.Base64;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class HomeActivity extends Activity {
	/**
	 * These labels are both shown and used to dispatch clicks: onItemClick compares the clicked
	 * text with these exact strings, ignoring case, so renaming an entry needs the matching change
	 * below or its click does nothing.
	 */
	String[] menus = {"Start Practice","Practice History","About"}; 
	/**
	 * Set in onCreate before any background task starts; it supplies the HTTP client and receives
	 * the fetched advert.
	 */
	StateActivity activity;
	PracticeJambDataHelper db;
	ProgressDialog progressDialog;
	ConnectionDetector cd;
	Bitmap bitmap;
	ImageView advertView;
	TextView txtPlayerName,txtAdvert;
	String playerName = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);  
		activity = StateActivity.getInstance();
		db = new PracticeJambDataHelper(this);
		cd = new ConnectionDetector(getApplicationContext());
        // get Internet status
        final Boolean isInternetPresent = cd.isConnectingToInternet();
		// Declared final so the click listener below can read its adapter.
		final ListView listView = (ListView)findViewById(R.id.menuListView);
	    ArrayAdapter<String> menuAdapter = new MenuArrayAdapter(this,menus);
	    listView.setAdapter(menuAdapter);
	
	    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			 
	       @Override
	       public void onItemClick(AdapterView<?> parentAdapter, View view,
			int position, long id) {
			
	           // The adapter returns the label from menus at this position, so toString yields the
	           // menu text itself.
	           Object obj = listView.getAdapter().getItem(position);
	           String value = obj.toString();
	           
	            if (value.equalsIgnoreCase("Start Practice")){
	            	Intent myIntent = new Intent(getApplicationContext(),StartPracticeActivity.class);     
	         		// Every menu entry starts its screen with request code 0, so results cannot be
	         		// told apart by code.
	         		startActivityForResult(myIntent, 0); 
	            }else if (value.equalsIgnoreCase("Practice History")){
	            	Intent myIntent = new Intent(getApplicationContext(),PracticeHistoryActivity.class);     
	         		startActivityForResult(myIntent, 0); 
	            }else if (value.equalsIgnoreCase("About")){
	            	Intent myIntent = new Intent(getApplicationContext(),AboutActivity.class);     
	         		startActivityForResult(myIntent, 0); 
	            }
	       }
	    });
	    
	    // A missing setting gives an empty name, so the greeting reads just "Howdy, ".
	    playerName = (db.getSettingByName("player_name") != null)? db.getSettingByName("player_name").getValue(): "";
	    txtPlayerName = (TextView)findViewById(R.id.txtPlayerName);
	    txtPlayerName.setText("Howdy, " + playerName);
	    advertView = (ImageView)findViewById(R.id.imgAdvert3);
		// The advert stays hidden unless a reply is decoded in onPostExecute.
		advertView.setVisibility(View.GONE);
	    txtAdvert = (TextView)findViewById(R.id.txtAd3);
	    // Without a connection no request is made, so the image stays hidden and txtAdvert keeps
	    // the text from the layout.
	    if(isInternetPresent){
	    	JSONObject jjA = new JSONObject();
			//get advert if any
			try {
				// The task reads this key to build the request, but it is also posted as a form
				// field like any other key.
				jjA.put("url", "http://quiz-server.example/questionws/rest/question/getadvert");
				sendGetAdvert(jjA);
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
	    }
	}
	
	/**
	 * The caller must put a "url" string in jsonObject; every key in it becomes a POST parameter,
	 * and the network work runs off the UI thread.
	 */
	private void sendGetAdvert(JSONObject jsonObject){
		
		class SendPostReqAsyncTask extends AsyncTask<JSONObject, Void, String> {
			JSONObject jsonObjectSupreme;
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected String doInBackground(JSONObject... params) {
				try {
					jsonObjectSupreme = params[0];
					

					HttpClient httpClient = activity.getNewHttpClient();
					HttpPost httpPost = new HttpPost(params[0].getString("url"));
					
					System.out.println("URL TO CONNECT TO: " + params[0].getString("url"));
					 
					List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
					
					Iterator<?> keys = params[0].keys();
					while(keys.hasNext()){
						Object nextKey = keys.next();
					    
						// Each value is sent as its toString form, so numbers and booleans go out
						// as text.
						nameValuePairList.add(new BasicNameValuePair(nextKey.toString(), params[0].get(nextKey.toString()).toString()));
					}

					try {
						// Url Encoding the POST parameters
						UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(nameValuePairList);
						httpPost.setEntity(urlEncodedFormEntity);

					} catch (UnsupportedEncodingException e) {
						System.out.println("An Exception given because of UrlEncodedFormEntity argument :" + e);
						e.printStackTrace();
						// A null return reaches onPostExecute, whose catch block absorbs it, so
						// the advert stays hidden.
						return null;
					}

					try {
						HttpResponse httpResponse = httpClient.execute(httpPost);

						InputStream inputStream = httpResponse.getEntity().getContent();

						InputStreamReader inputStreamReader = new InputStreamReader(
								inputStream);

						BufferedReader bufferedReader = new BufferedReader(
								inputStreamReader);

						StringBuilder stringBuilder = new StringBuilder();

						String bufferedStrChunk = null;

						// readLine drops line breaks, so a multi-line reply is joined into one
						// line, which JSON parsing accepts.
						while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
							stringBuilder.append(bufferedStrChunk);
						}

						return stringBuilder.toString();

					} catch (ClientProtocolException cpe) {
						System.out
								.println("First Exception caz of HttpResponese :"
										+ cpe);
						cpe.printStackTrace();
					} catch (IOException ioe) {
						System.out
								.println("Second Exception caz of HttpResponse :"
										+ ioe);
						ioe.printStackTrace();
					}

				} catch (JSONException e1) {
				}

				// Reached after a network or protocol failure, or when getString finds no "url"
				// key.
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				try{
					// Runs on the UI thread. A null result throws before parsing, and so do a
					// non-JSON body, a missing "response" key or a non-string value; all of these
					// fall to the catch below and no advert is shown.
					Log.v("original result for advert =", result);
					String str = result.toString();
					System.out.println("after replacing in get advert= "+str);
					
					JSONObject jObj = new JSONObject(str);
						String adReply = (String) jObj.get("response");
						// A reply of "false" means no advert; any other string is treated as
						// Base64 image bytes.
						if(!adReply.equals("false")){
							System.out.println("Image string retrieved: "+ adReply);
							byte[] ad = Base64.decode(adReply);
							BitmapFactory.Options options = new BitmapFactory.Options();
				            // decodeByteArray returns null for bytes that are not an image, and
				            // the view is still made visible below.
				            bitmap = BitmapFactory.decodeByteArray(ad, 0, ad.length, options);
				            advertView.setImageBitmap(bitmap);
				            activity.setCurrentAdvert(bitmap);
				            // Layout params heights are in pixels, so this is 100 px whatever the
				            // screen density.
				            advertView.getLayoutParams().height = 100;
				            advertView.setVisibility(View.VISIBLE);
				            String adName = "";
							if(jObj.has("advertName")){
							adName = (String) jObj.get("advertName");
							}
	
							String adPhone = "";
							if(jObj.has("advertPhone")){
							adPhone = (String) jObj.get("advertPhone");
							}	
							// With advertName "Shop" and advertPhone "0800" this reads "Shop |
							// Contact us @  0800", with two spaces; a missing key leaves that part
							// empty.
							txtAdvert.setText(adName + " | Contact us @ " + " " + adPhone);
							activity.setCurrentAdvertDetails(adName + " | Contact us @ " + " " + adPhone);
				            System.out.println("Image string retrieved: "+ bitmap);
				           
						}
				}catch(Exception e){
					e.printStackTrace();
				}
			}

		}

		SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();
		// The task holds references to this activity's views and updates them when it finishes.
		sendPostReqAsyncTask.execute(jsonObject);
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.home, menu);
		// Returning true makes the inflated menu show.
		return true;
	}

	

}
