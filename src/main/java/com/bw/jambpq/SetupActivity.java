/*
 * First-run setup screen: it downloads the exam's subjects and then its years from a remote
 * service into the local database, lists the subjects as checkable rows, and on completion stores
 * the player's name, a setup flag and the chosen subjects before opening HomeActivity. onCreate
 * starts the subject request; when that request finishes, it starts the year request, so years are
 * fetched only after subjects. The progress dialog is shared: the subject task shows it and, on
 * success, the year task dismisses it. The row list is built from the database in onCreate, or
 * after the download when the database held no subjects.
 */
package com.bw.jambpq;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bw.jambpq.entity.Exam;
import com.bw.jambpq.entity.Setting;
import com.bw.jambpq.entity.Subject;
import com.bw.jambpq.entity.Year;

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
import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

@SuppressLint("NewApi")
public class SetupActivity extends Activity implements AdapterView.OnItemClickListener {

	EditText txtName;
	PracticeJambDataHelper db;
	CheckBox subjectCheckBox;
	TextView subjectText;
	ListView subjectListView;
	String[] subjects;
	Subject[] allSubject;
	ConnectionDetector cd;
	/**
	 * Shared holder that supplies the HTTP client and remembers the current activity, which the
	 * subject task uses to rebuild the list adapter.
	 */
	StateActivity activity = StateActivity.getInstance();
	SetupModel[] setupModelArray;
	/**
	 * Opened by the subject task's onPreExecute and left open across both requests; whichever task
	 * ends the chain dismisses it.
	 */
	ProgressDialog progressDialog;
	/**
	 * Backing list for the subject rows; onClick copies it to setupModelArray and reads each
	 * model's selection flag from it.
	 */
	List<SetupModel> setupModelList = new ArrayList<SetupModel>();
	String name = "";
	/**
	 * Running count of checked rows kept by onItemClick; it never exceeds four, because a fifth
	 * check is refused.
	 */
	int noOfSubjectSelected = 0;
	/**
	 * True when the database had no subjects at startup, telling the subject task to fill
	 * setupModelList after the download; otherwise onCreate has already filled it.
	 */
	boolean getSubject = true;

	@SuppressWarnings("unused")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setup);

		db = new PracticeJambDataHelper(this);
		cd = new ConnectionDetector(getApplicationContext());
		Boolean isInternetPresent = cd.isConnectingToInternet();

		System.out.println("network status = " + isInternetPresent);

		// Without a connection no request is made, and the screen shows only the subjects already
		// stored.
		if (activity != null && isInternetPresent) {
			JSONObject jj = new JSONObject();
			try {
				jj.put("examName", "JAMB");
				jj.put("url",
						"http://practice-service.example/ws/rest/exampractice/getsubject");
				sendGetSubject(jj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(getApplicationContext(),
					"You need internet access to complete setup!",
					Toast.LENGTH_SHORT).show();
		}

		// The request above runs asynchronously, so this read sees the database as it was before
		// any download; on a first run it is empty.
		List<Subject> subjectList = db.getAllSubject();

		if (subjectList.isEmpty()) {
			getSubject = true;
		} else {
			getSubject = false;
		}

		// Only the length of subjects is used, as the loop bound over allSubject.
		subjects = new String[subjectList.size()];
		allSubject = new Subject[subjectList.size()];
		allSubject = subjectList.toArray(allSubject);

		for (int i = 0; i < subjects.length; i++) {
			setupModelList.add(new SetupModel(allSubject[i].getName()));
		}

		subjectListView = (ListView) findViewById(R.id.subjectListView);

		subjectListView.setAdapter(new SubjectArrayAdapter(this,
				setupModelList));

		subjectListView.setOnItemClickListener(this);

		// Registered here so the subject task can later build its adapter against this activity.
		activity.setCurrentContext(this);
		activity.setCurrentActivity(this);
		txtName = (EditText) findViewById(R.id.editTextName);

		Button btnCompleteSetup = (Button) findViewById(R.id.btnCompleteSetup);

		btnCompleteSetup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View _view) {
				// Snapshot of the row models at click time, read below to find which subjects were
				// chosen.
				setupModelArray = new SetupModel[setupModelList.size()];
				setupModelArray = setupModelList.toArray(setupModelArray);
				name = txtName.getText().toString();

				// onItemClick caps the count at four, so passing this check means exactly four
				// subjects are checked.
				if (noOfSubjectSelected >= 4) {
					if (!name.trim().equals("")) {
						Setting setting = new Setting();
						setting.setName("setup_complete");
						setting.setValue("true");
						// SplashActivity looks up the setup_complete setting to open HomeActivity
						// directly instead of this screen on later launches.
						db.insertSetting(setting);

						Setting setting1 = new Setting();
						setting1.setName("player_name");
						setting1.setValue(name);
						db.insertSetting(setting1);

						for (int i = 0; i < setupModelArray.length; i++) {
							if (setupModelArray[i].isSelected()) {
								// A row model holds only the subject's display name, so the stored
								// Subject is found by name; if no row matches, the subject stays
								// unselected.
								Subject subject = db
										.getSubjectByName(setupModelArray[i]
												.getSubject());
								if (subject != null) {
									subject.setSelected("true");
									db.updateSubject(subject);
								}
							}
						}

						Intent myIntent = new Intent(_view.getContext(),
								HomeActivity.class);
						startActivityForResult(myIntent, 0);
						// Finishing here removes the setup screen from the back stack, so Back
						// from HomeActivity does not return to it.
						finish();
					} else {
						Toast.makeText(_view.getContext(),
								"Enter a valid name! ", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Toast.makeText(_view.getContext(),
							"You must select four(4) subjects! ",
							Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.setup, menu);
		return true;
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first Back press (repeat count 0) closes the screen and consumes the event; held or
		// repeated Back events and all other keys get the default handling.
		boolean bool = false;

		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			bool = true;
			finish();
		} else {
			bool = super.onKeyDown(keyCode, event);
		}

		return bool;
	}

	/**
	 * Posts the request described by jsonObject in the background, then stores every year in the
	 * response that is not already in the database. It is started only from the subject task's
	 * onPostExecute.
	 */
	private void sendGetYear(JSONObject jsonObject) {
		class SendPostReqAsyncTask extends AsyncTask<JSONObject, Void, String> {
			JSONObject jsonObjectSupreme;

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected void onCancelled() {
				super.onCancelled();
				cancel(true);
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}

			@Override
			protected String doInBackground(JSONObject... params) {
				try {
					jsonObjectSupreme = params[0];

					// Any JSONException from reading url, including a missing url key, is
					// swallowed by the outer catch and yields a null result.
					HttpClient httpClient = activity.getNewHttpClient();
					HttpPost httpPost = new HttpPost(params[0].getString("url"));
					System.out.println("URL TO CONNECT TO: "
							+ params[0].getString("url"));

					List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();

					// Every key, url included, becomes a form field, so the body is
					// examName=JAMB&url=... with both values URL-encoded.
					@SuppressWarnings("unchecked")
					Iterator<Object> it = params[0].keys();
					while (it.hasNext()) {
						Object obj = it.next();
						nameValuePairList.add(new BasicNameValuePair(obj
								.toString(), params[0].get(obj.toString())
								.toString()));
					}
					try {
						UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(
								nameValuePairList);
						httpPost.setEntity(urlEncodedFormEntity);

						try {
							HttpResponse httpResponse = httpClient
									.execute(httpPost);
							InputStream inputStream = httpResponse.getEntity()
									.getContent();

							InputStreamReader inputStreamReader = new InputStreamReader(
									inputStream);

							BufferedReader bufferedReader = new BufferedReader(
									inputStreamReader);

							StringBuilder stringBuilder = new StringBuilder();

							String bufferedStrChunk = null;

							// readLine drops line terminators, so a multi-line response is joined
							// into a single line before JSON parsing.
							while ((bufferedStrChunk = bufferedReader
									.readLine()) != null) {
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

					} catch (UnsupportedEncodingException uee) {
						System.out
								.println("An Exception given because of UrlEncodedFormEntity argument :"
										+ uee);
						uee.printStackTrace();
					}
				} catch (JSONException e) {
				}

				// Reached after any caught failure; a null result makes onPostExecute fall into
				// its catch block, and nothing is stored.
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				try {
					// Closes the dialog opened by the subject task, ending the loading state for
					// both requests.
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}

					Log.v("original result for advert =", result);

					String result1 = result.toString();

					System.out.println("after replacing in get year = "
							+ result1);

					JSONArray jsonYearArray = new JSONArray(result1);

					// Entry 0 of the response is skipped
					for (int i = 1; i < jsonYearArray.length(); i++) {
						JSONObject jsonYearObj = new JSONObject(
								jsonYearArray.get(i).toString());

						// The year value is the duplicate check, so repeated runs insert each year
						// only once.
						Year existingYear = db.getYearByNumber((String) jsonYearObj.get("year"));
						if (existingYear == null) {
							Year year = new Year();

							// A non-numeric year throws here; the outer catch then skips every
							// remaining entry.
							year.setYear(Integer.valueOf((String) jsonYearObj.get("year")));
							year.setYearName((String) jsonYearObj.get("yearId"));

							db.insertYear(year);
							System.out.println("new year created: " + year);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();
		sendPostReqAsyncTask.execute(jsonObject);
	}

	/**
	 * Posts the subject request, makes sure the JAMB exam row exists, inserts subjects not yet
	 * stored, refreshes the list when it started empty, and then starts the year request.
	 */
	private void sendGetSubject(JSONObject jsonObject) {
		class SendPostReqAsyncTask extends AsyncTask<JSONObject, Void, String> {
			JSONObject jsonObjectSupreme;

			@Override
			protected void onPreExecute() {
				// The dialog is not dismissed when this task succeeds; sendGetYear closes it after
				// the years arrive.
				progressDialog = ProgressDialog.show(SetupActivity.this,
						"Retrieving available subject(s) and year(s)",
						"Please wait...", true);
			}

			@Override
			protected void onCancelled() {
				super.onCancelled();
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}

			@Override
			protected String doInBackground(JSONObject... params) {
				try {
					jsonObjectSupreme = params[0];

					HttpClient httpClient = activity.getNewHttpClient();
					HttpPost httpPost = new HttpPost(params[0].getString("url"));
					System.out.println("URL TO CONNECT TO: "
							+ params[0].getString("url"));

					List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();

					@SuppressWarnings("unchecked")
					Iterator<Object> it = params[0].keys();
					while (it.hasNext()) {
						Object obj = it.next();
						nameValuePairList.add(new BasicNameValuePair(obj
								.toString(), params[0].get(obj.toString())
								.toString()));
					}
					try {
						UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(
								nameValuePairList);
						httpPost.setEntity(urlEncodedFormEntity);

						try {
							HttpResponse httpResponse = httpClient
									.execute(httpPost);
							InputStream inputStream = httpResponse.getEntity()
									.getContent();

							InputStreamReader inputStreamReader = new InputStreamReader(
									inputStream);

							BufferedReader bufferedReader = new BufferedReader(
									inputStreamReader);

							StringBuilder stringBuilder = new StringBuilder();

							String bufferedStrChunk = null;

							while ((bufferedStrChunk = bufferedReader
									.readLine()) != null) {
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

					} catch (UnsupportedEncodingException uee) {
						System.out
								.println("An Exception given because of UrlEncodedFormEntity argument :"
										+ uee);
						uee.printStackTrace();
					}
				} catch (JSONException e) {
				}

				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				try {
					Log.v("original result for subject =", result);

					String result1 = result.toString();

					System.out.println("after replacing in get advert= "
							+ result1);

					// The exam row is created before any subject so each new subject can take its
					// exam code.
					Exam exam = db.getExamByName("JAMB");
					if (exam == null) {
						exam = new Exam();
						exam.setCode("JAMB");
						exam.setDescription("JOINT ADMISSION AND MATRICULATION BOARD");
						exam.setName("JAMB");

						db.insertExam(exam);
						System.out.println("new exam created: " + exam);
					}

					JSONArray jsonSubjectArray = new JSONArray(result1);

					// Entry 0 of the response is skipped
					for (int i = 1; i < jsonSubjectArray.length(); i++) {
						JSONObject jsonSubObj = new JSONObject(
								jsonSubjectArray.get(i).toString());

						// Subject code is the duplicate check; an existing code is left unchanged
						// even when its name differs in the response.
						Subject existingSubject = db.getSubjectByCode(jsonSubObj
								.getString("subjectCode"));
						if (existingSubject == null) {
							Subject subject = new Subject();

							subject.setCode(jsonSubObj.getString("subjectCode"));
							subject.setName(jsonSubObj.getString("subjectName"));
							// The response has no separate description, so the subject name fills
							// both fields.
							subject.setDescription(jsonSubObj
									.getString("subjectName"));
							subject.setSelected("false");
							subject.setExamCode(exam.getCode());

							db.insertSubject(subject);
							System.out.println("new subject created: "
									+ subject);
						}
					}

					List<Subject> subjectList = db.getAllSubject();
					subjects = new String[subjectList.size()];
					allSubject = new Subject[subjectList.size()];
					allSubject = subjectList.toArray(allSubject);

					// Adds rows only when the list started empty, which prevents duplicate rows
					// for subjects loaded in onCreate; in that case subjects newly added to the
					// database do not appear until the next launch.
					if (getSubject) {
						for (int i = 0; i < subjects.length; i++) {
							setupModelList
									.add(new SetupModel(allSubject[i].getName()));
						}
					}

					// Replacing the adapter shows the refreshed list; it uses the activity
					// registered in onCreate.
					subjectListView.setAdapter(new SubjectArrayAdapter(activity
							.getCurrentActivity(), setupModelList));

					try {
						JSONObject jj = new JSONObject();
						jj.put("examName", "JAMB");
						jj.put("url",
								"http://practice-service.example/ws/rest/exampractice/getyear");

						System.out.println("object sent to server: " + jj);
						// Starting the year request only after the subjects are stored keeps the
						// two downloads in sequence.
						sendGetYear(jj);
					} catch (Exception e) {
						System.out.println("Exception: " + e);
						e.printStackTrace();
					}

				} catch (Exception e) {
					e.printStackTrace();
					// An error before the year request starts would otherwise leave the dialog
					// open, because only the year task dismisses it on success.
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}
			}
		}

		SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();
		sendPostReqAsyncTask.execute(jsonObject);
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
		// The row view carries its checkbox and label as keyed tags, so the clicked row's controls
		// are found without a lookup.
		subjectCheckBox = (CheckBox) view.getTag(R.id.subjectCheckBox);
		subjectText = (TextView) view.getTag(R.id.txtSubject);

		Log.i("inside item click listener", "List selected");
		// At four selections only unchecking is allowed. For example, with four checked, tapping
		// an unchecked row shows a toast and the count stays 4, while tapping a checked row drops
		// it to 3.
		if (noOfSubjectSelected >= 4) {
			Log.i("inside item click listener", "max subject selected");
			if (subjectCheckBox.isChecked()) {
				noOfSubjectSelected--;
				subjectCheckBox.setChecked(false);
				view.setBackgroundColor(Color.TRANSPARENT);
				Log.i("inside item click listener",
						"one subject unselected inside max");
			} else {
				Toast.makeText(view.getContext(),
						"Max subjects selected! ", Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			Log.i("inside item click listener", "max subject not reached");
			if (subjectCheckBox.isChecked()) {
				noOfSubjectSelected--;
				subjectCheckBox.setChecked(false);
				view.setBackgroundColor(Color.TRANSPARENT);
				Log.i("inside item click listener", "one subject unselected");
			} else {
				// Below the cap, a tap toggles the row, and the count moves up or down with it.
				noOfSubjectSelected++;
				subjectCheckBox.setChecked(true);
				view.setBackgroundColor(Color.parseColor("#9cc626"));
				Log.i("inside item click listener", "one subject selected");
			}
		}
	}
}
