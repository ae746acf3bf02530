/*
 * Lets the user pick a subject and a year from lists held in the local database, then starts a
 * practice exam with the questions for that pair. If the database already holds questions for the
 * pair, it builds them from local rows. Otherwise, when a connection was found at creation, it
 * posts a form request to a web service, parses the JSON reply into ExamQuestionPojo objects and
 * saves the subject areas, passages, images, questions and options into the database. Both paths
 * end the same way: they put the question collection, index 0 and the first question into the
 * shared StateActivity instance, launch PracticeActivity and finish this screen. The two AsyncTask
 * subclasses share the outer progressDialog field and read the subject and year that the click
 * handler stores in StateActivity before starting them, so that order must be kept.
 */
package com.bw.jambpq;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bw.jambpq.entity.Image;
import com.bw.jambpq.entity.Option;
import com.bw.jambpq.entity.Passage;
import com.bw.jambpq.entity.Question;
import com.bw.jambpq.entity.Subject;
import com.bw.jambpq.entity.SubjectArea;
import com.bw.jambpq.entity.Year;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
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

/**
 * Screen for choosing a subject and year; the UI setup, validation and the choice between the
 * local and network paths all happen in onCreate and its click listener.
 */
public class StartPracticeActivity extends Activity {
	/*
	 * UI COMPONENTS
	 */
	Spinner subjectSpinner,yearSpinner;
	/**
	 * Hold the text of the currently selected spinner rows, placeholder rows included; the click
	 * handler compares them with the exact placeholder labels, so a label change must be made in
	 * both places.
	 */
	String subjectSelected,yearSelected;
	/**
	 * Replaced by whichever task's onPreExecute ran last and dismissed in that task's
	 * onPostExecute or onCancelled.
	 */
	ProgressDialog progressDialog;
	ImageView advertView;
	TextView txtAdvert;
	
	/*
	 * LOCAL/MEMORY STORAGE
	 */
	StateActivity activity;
	/**
	 * Used on the UI thread here and in both tasks' onPostExecute methods, which do all reads and
	 * inserts.
	 */
	PracticeJambDataHelper db;
	
	/*
	 * INTERNET CONNECTIVITY
	 */
	
	ConnectionDetector cd;
	

	/**
	 * Builds both spinners from stored data, shows the cached advert if there is one, and wires
	 * the start button that picks the local or download path.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start_practice);

		// The memory figures are only logged and influence nothing else.
		Runtime rt = Runtime.getRuntime();
		long maxMemory = rt.maxMemory();
		Log.i("onCreate", "maxMemory:" + Long.toString(maxMemory));
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		int memoryClass = am.getMemoryClass();
		Log.v("onCreate", "memoryClass:"
				+ Integer.toString(memoryClass));
		
		// Must exist before the subject and year lists below are read from it.
		db = new PracticeJambDataHelper(this);
		
		// Shared state object that the click handler and both tasks write the current subject,
		// year, timer and questions into before PracticeActivity is launched.
		this.activity = StateActivity.getInstance();
		
		// Connectivity is checked once here; the click handler reuses this snapshot rather than
		// checking again at click time.
		cd = new ConnectionDetector(getApplicationContext());
        // get Internet status
        Boolean isInternetPresent = cd.isConnectingToInternet();
		/*
		 * ADVERT TEXT LOADED FROM STATE ACTIVITY
		 */
		advertView = (ImageView) findViewById(R.id.imgAd1);
		// Hidden by default so no empty space shows when StateActivity holds no advert bitmap.
		advertView.setVisibility(View.GONE);
        txtAdvert = (TextView)findViewById(R.id.txtAdvert1);
        
        if(activity.getCurrentAdvert() != null){
        	advertView.setImageBitmap(activity.getCurrentAdvert());
        	// Layout param heights are in pixels, so the advert is fixed at 100 px whatever the
        	// screen density.
        	advertView.getLayoutParams().height = 100;
        	advertView.setVisibility(View.VISIBLE);
        	txtAdvert.setText(activity.getCurrentAdvertDetails());
        }
		
		/*
		 * PRESELECTED SUBJECTS AND YEARS
		 */
		List<Subject> subjectList = db.getSelectedSubject();
		// Subjects come from the user's selected subjects, while years come from every stored
		// year.
		List<Year> yearList = db.getAllYear();
		// The lists are copied into arrays only to be walked below; an empty list gives an empty
		// array and a spinner with only its placeholder row.
		Subject[] subjectArr = new Subject[subjectList.size()];
		subjectArr = subjectList.toArray(subjectArr);
		Year[] yearArray = new Year[yearList.size()];
		yearArray = yearList.toArray(yearArray);
		
		/*
		 * SUBJECT SPINNER PROCESSING
		 */
		List<String> subjectArray= new ArrayList<String>();
		
		// The placeholder sits at index 0, so with two stored subjects the adapter holds three
		// strings and real subjects start at position 1.
		subjectArray.add("[select subject]");
		for (Subject subject : subjectArr) {
			subjectArray.add(subject.getName());
		}
		
		ArrayAdapter<String> subjectAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, subjectArray);
		subjectAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		subjectSpinner = (Spinner) findViewById(R.id.subjectSpinner);
		subjectSpinner.setAdapter(subjectAdapter);
		
		// The spinner reports its initial row as a selection, which normally sets subjectSelected
		// to the placeholder text before any click.
		subjectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    @Override
		    public void onItemSelected(AdapterView<?> parent, View view,
		            int pos, long id) {
		    	// Stores the displayed name, which is later looked up with db.getSubjectByName.
		    	subjectSelected = (String) parent.getItemAtPosition(pos);
		    }

		    @Override
		    public void onNothingSelected(AdapterView<?> parent) {
		    	//nothing
		    }
		});
		
		/*
		 * YEAR SPINNER PROCESSING
		 */
		List<String> yearArrayString= new ArrayList<String>();
		// Same placeholder scheme as the subject spinner; the click handler checks for this exact
		// text.
		yearArrayString.add("[select year]");
		for (Year year : yearArray) {
			// The year is turned into text with String.valueOf, which is the form later passed to
			// db.getYearByNumber.
			yearArrayString.add(String.valueOf(year.getYear()));
		}
		
		ArrayAdapter<String> yearAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, yearArrayString);
		yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		yearSpinner = (Spinner) findViewById(R.id.yearSpinner);
		yearSpinner.setAdapter(yearAdapter);
		
		yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		    @Override
		    public void onItemSelected(AdapterView<?> parent, View view,
		            int pos, long id) {
		    	// Stores the displayed year text, placeholder included.
		    	yearSelected = (String) parent.getItemAtPosition(pos);
		    }

		    @Override
		    public void onNothingSelected(AdapterView<?> parent) {
		    	//nothing
		    }
		});
		
		/*
		 * START PRACTICE BUTTON PROCESSING
		 */
		
		Button btnStartPractice = (Button) findViewById(R.id.btnStart);
		
		// Validation runs in a fixed order: subject placeholder, then year placeholder, then a
		// database lookup of both, so the user sees at most one toast per click.
		btnStartPractice.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				
				// Only the subject toast shows when both spinners are still on their placeholders.
				if (subjectSelected.equals("[select subject]")) {
					Toast.makeText(view.getContext(), "select a subject!", Toast.LENGTH_SHORT)
							.show();
				} else if (yearSelected.equals("[select year]")) {
					Toast.makeText(view.getContext(), "select a year!", Toast.LENGTH_SHORT)
					.show();
				} else {
					/*
					 * FIND OUT IF DATA IS IN LOCAL STORAGE OR DOWNLOAD FROM INTERNET
					 */
					Subject subj = db.getSubjectByName(subjectSelected);
					
					// Either lookup returns null when the text matches no stored row, which leads
					// to the "valid year and subject" toast below.
					Year year = db.getYearByNumber(yearSelected);
					
					if ((subj != null) && (year != null)) {
						// These must be set before either task starts, because both onPostExecute
						// methods read the current subject code and year from StateActivity.
						activity.setCurrentSubject(subj);
						activity.setCurrentYear(year);
						
						//check if there is local store
						Collection<Question> collectQuestion = db.getAllQuestion(activity.getCurrentSubject().getCode(), activity
								.getCurrentYear().getYear().toString());
						
						// Any stored question for this subject and year sends the user down the
						// local path, and the network is never contacted, even if some stored
						// questions lack options.
						if (collectQuestion != null && (!collectQuestion.isEmpty())) {
							//there are questions stored
							// so we start exam based on available questions
							//JSONObject that contains exam details
							JSONObject jj = new JSONObject();
							// 2700 seconds is 45 minutes; the download path sets the same value
							// only after a successful parse.
							activity.setTimeRemaining(2700);
							// Clears answers from an earlier session before a new one begins.
							activity.setAnswerObject(null);
							// The JSON object is empty because SendStartExamAsyncTask never reads
							// its parameter.
							startExamFromDb(jj);
							
						}else {
							// Uses the connectivity value captured in onCreate.
							if (isInternetPresent) {
								//there are no questions locally
								// so we attempt to download questions based on year and subject selected
								JSONObject jj = new JSONObject();
								try {
									// Every key put here, "url" included, becomes a form field,
									// because doInBackground iterates over all keys of this
									// object.
									jj.put("examName", "JAMB");
									jj.put("year", String.valueOf(year.getYear()));
									jj.put("subjectCode", subj.getCode());
									jj.put("url",
											"http://questions.example/examws/rest/exampractice/getexamquestionmobile");
									//initialize answer object
									activity.setAnswerObject(null);
									//start exam later at the end of successful download
									sendGetQuestion(jj);
								} catch (JSONException e) {
									// A JSON error only prints a trace, and no request is sent.
									e.printStackTrace();
								}
							} else {
								// Shown when no connection was detected at creation and nothing is
								// stored locally.
								Toast.makeText(
										getApplicationContext(),
										"Opps! Something might have gone wrong with your internet" ,
										Toast.LENGTH_SHORT).show();
							}
							
						}
						
					}else {
						// Reached when a spinner value passed the placeholder checks but matched
						// no database row.
						Toast.makeText(view.getContext(), "select a valid year and subject!", Toast.LENGTH_SHORT)
						.show();
					}
					
				}
			}
		});
	}

	/**
	 * Returning true makes the inflated menu visible.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.start_practice, menu);
		return true;
	}
	
	/**
	 * Every menu item, action_back or any other, opens HomeActivity and finishes this screen; the
	 * two branches do the same thing.
	 */
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
		case R.id.action_back:
			Intent myIntent = new Intent(this.getApplicationContext(),
					HomeActivity.class);
			// Request code 0 has no use here, because finish() removes this activity right after.
			startActivityForResult(myIntent, 0);
			finish();
			break;
		default:
			myIntent = new Intent(this.getApplicationContext(), HomeActivity.class);
			startActivityForResult(myIntent, 0);
			finish();
			break;
        }
        return true;
    }
	
	/**
	 * Async Task to make http call
	 * */
	private class SendPostReqAsyncTask extends AsyncTask<JSONObject, Void, String> {
		
		/**
		 * Keeps the request parameters for the life of the task.
		 */
		JSONObject jsonObjectSupreme;
		@Override
		protected void onPreExecute() {
			// A modal, indeterminate dialog shown on the UI thread before the request starts; it
			// is stored in the outer field so onPostExecute can close it.
			progressDialog = ProgressDialog.show(StartPracticeActivity.this, "Retrieving question(s)",
					"Please wait...", true);
		}
    
		/**
		 * Dismisses the dialog if it is still showing, so a cancelled download does not leave the
		 * screen blocked.
		 */
		protected void onCancelled()
		{
		     //here you can handle cancellation of this task
		    super.onCancelled();
		    this.cancel(true);
		    if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}

	    @Override
	    protected String doInBackground(JSONObject... params) {
	    	try {
	    		jsonObjectSupreme = params[0];
	    		// The HTTP client comes from StateActivity, so its settings are decided there.
	    		HttpClient httpClient = activity.getNewHttpClient();
	            HttpPost httpPost = new HttpPost(params[0].getString("url"));
	            System.out.println("URL TO CONNECT TO: "+params[0].getString("url"));
	            
	            List <NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();              
	            
	            @SuppressWarnings("unchecked")
				Iterator<Object> iterator = params[0].keys();
	            while(iterator.hasNext()){
	                Object key = iterator.next();
	                nameValuePairList.add(new BasicNameValuePair(key.toString(), 
	                		params[0].get(key.toString()).toString()));
	            }

	            try {
	            	
	                // Encodes the pairs as an application/x-www-form-urlencoded body using the
	                // library's default charset.
	                UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(nameValuePairList);
	                
	                httpPost.setEntity(urlEncodedFormEntity);
	                
	                try  {
	                    HttpResponse httpResponse = httpClient.execute(httpPost);
	                    InputStream inputStream = httpResponse.getEntity().getContent();
	                    InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
	                    BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
	                    StringBuilder stringBuilder = new StringBuilder();
	                    
	                    String bufferedStrChunk = null;
	                    
	                    // readLine drops line terminators, so a multi-line body is joined without
	                    // newlines; this does not matter for JSON parsing.
	                    while((bufferedStrChunk = bufferedReader.readLine()) != null){
	                        stringBuilder.append(bufferedStrChunk);
	                    }
	                    return stringBuilder.toString();
	                    
	                } catch (ClientProtocolException cpe) {
	                	System.out.println("First Exception caz of HttpResponese :" + cpe);
	                    cpe.printStackTrace();
	                } catch (IOException ioe) {
	                    System.out.println("Second Exception caz of HttpResponse :" + ioe);
	                    ioe.printStackTrace();
	                }
	                
	            } catch (UnsupportedEncodingException uee) {
	                System.out.println("An Exception given because of UrlEncodedFormEntity argument :" + uee);
	                uee.printStackTrace();
	            }
	            // Reached only after one of the exceptions above was caught and printed.
	            return null;
			} catch (JSONException e) {
				// Thrown when the parameter object has no "url" key.
				return null;
			}
	    }
	    
	    @SuppressWarnings("deprecation")
		@Override
	    protected void onPostExecute(String result) {
	    	super.onPostExecute(result);
	    	try {
				// The dialog is closed first, so it disappears even if parsing below fails.
				if(progressDialog.isShowing()){
					progressDialog.dismiss();
					}
				Log.i("original result for subject =",result);
				String strResult = result.toString();
				
				System.out.println("after replacing in get questiion= "+strResult);
				
				// The reply must be a JSON array whose element 0 is a status object with string
				// fields "response" and "message"; each later element is itself an array holding
				// one question object followed by its option objects.
				JSONArray jsonArray =  new JSONArray(strResult);
				System.out.println("length of question array= "+jsonArray.length());
				// Each element is re-parsed from its string form instead of being cast, so nested
				// arrays and objects both become fresh JSON objects.
				JSONObject json1 = new JSONObject(jsonArray.get(0).toString());
		        String responseObj = (String) json1.get("response");
		        String messageObj = (String) json1.get("message");
		        Collection<ExamQuestionPojo> collection = new ArrayList<ExamQuestionPojo>();
		        // "response" is compared as the string "true"; any other value shows the server
		        // message instead.
		        if (responseObj.equals("true")) {
		        	
		        	// Starts at 1 to skip the status object, so a top-level array of length 4
		        	// yields 3 questions.
		        	for(int i = 1; i < jsonArray.length(); i++) {
		        		JSONArray jsonExamArray = new JSONArray(jsonArray.get(i).toString());
		        		JSONObject json2 = new JSONObject(jsonExamArray
		        				.get(0).toString());	        		
		        		ExamQuestionPojo eqp = new ExamQuestionPojo();
		        		eqp.setQuestionCode((String)json2.get("questionCode"));
		        		eqp.setQuestionMessage((String)json2.get("questionMessage"));
		        		eqp.setQuestionNumber((String)json2.get("questionNumber"));
		        		// Optional fields are copied only when present; a missing key leaves that
		        		// pojo field unset, and later persistence checks it against null or blank.
		        		if (json2.has("questionImageId")) {
		        			eqp.setQuestionImageId((String)json2.get("questionImageId"));
		        		}
		        		if (json2.has("questionImageString")) {
		        			eqp.setQuestionImageString((String)json2.get("questionImageString"));
		        		}
		        		if (json2.has("questionImageTitle")) {
		        			eqp.setQuestionImageTitle((String)json2.get("questionImageTitle"));
		        		}
		        		if (json2.has("passageMessage")) {
		        			eqp.setQuestionPassage((String)json2.get("passageMessage"));
		        		}
		        		if (json2.has("passageCode")) {
		        			eqp.setPassageCode((String)json2.get("passageCode"));
		        		}
		        		if (json2.has("subjectAreaCode")) {
		        			eqp.setSubjectAreaCode((String)json2.get("subjectAreaCode"));
		        		}
		        		if (json2.has("subjectAreaName")) {
		        			eqp.setSubjectAreaName((String)json2.get("subjectAreaName"));
		        		}
		        		if (json2.has("subjectAreaDescription")) {
		        			eqp.setSubjectAreaDescription((String)json2.get("subjectAreaDescription"));
		        		}
		        		// Starts at 1 because element 0 of each inner array is the question
		        		// itself; each remaining element is one option.
		        		for(int y=1;y<jsonExamArray.length();y++){
		        			JSONObject json3 = new JSONObject(jsonExamArray.get(y).toString());
		        			String optionName = (String)json3.get("optionName");
			        		// Option names are matched without regard to case, and names outside A
			        		// to E are ignored.
			        		if (optionName.equalsIgnoreCase("A")) {
			        			eqp.setOptionAId((String)json3.get("optionId"));
			        			eqp.setOptionAMessage((String)json3.get("optionMessage"));
			        			// "optionIsCorrect" arrives as text; any value other than "true"
			        			// or "false" leaves the flag unset, and if several options say
			        			// "true" the last one processed becomes the correct option.
			        			String isCorrectOptForA = (String)json3.get("optionIsCorrect");
			        			if (isCorrectOptForA.equals("true")) {
			        				eqp.setOptionAIsCorrect(true);
			        				eqp.setCorrectOption("A");
								}else if (isCorrectOptForA.equals("false")) {
									eqp.setOptionAIsCorrect(false);
								}
							}else if (optionName.equalsIgnoreCase("B")) {
								eqp.setOptionBId((String)json3.get("optionId"));
								eqp.setOptionBMessage((String)json3.get("optionMessage"));
								String isCorrectOptForB = (String)json3.get("optionIsCorrect");
			        			if (isCorrectOptForB.equals("true")) {
			        				eqp.setOptionBIsCorrect(true);
			        				eqp.setCorrectOption("B");
								}else if (isCorrectOptForB.equals("false")) {
									eqp.setOptionBIsCorrect(false);
								}
							}else if (optionName.equalsIgnoreCase("C")) {
								eqp.setOptionCId((String)json3.get("optionId"));
								eqp.setOptionCMessage((String)json3.get("optionMessage"));
								String isCorrectOptForC = (String)json3.get("optionIsCorrect");
			        			if (isCorrectOptForC.equals("true")) {
			        				eqp.setOptionCIsCorrect(true);
			        				eqp.setCorrectOption("C");
								}else if (isCorrectOptForC.equals("false")) {
									eqp.setOptionCIsCorrect(false);
								}
							}else if (optionName.equalsIgnoreCase("D")) {
								eqp.setOptionDId((String)json3.get("optionId"));
								eqp.setOptionDMessage((String)json3.get("optionMessage"));
								String isCorrectOptForD = (String)json3.get("optionIsCorrect");
			        			if (isCorrectOptForD.equals("true")) {
			        				eqp.setOptionDIsCorrect(true);
			        				eqp.setCorrectOption("D");
								}else if (isCorrectOptForD.equals("false")) {
									eqp.setOptionDIsCorrect(false);
								}
							}else if (optionName.equalsIgnoreCase("E")) {
								eqp.setOptionEId((String)json3.get("optionId"));
								eqp.setOptionEMessage((String)json3.get("optionMessage"));
								String isCorrectOptForE = (String)json3.get("optionIsCorrect");
			        			if (isCorrectOptForE.equals("true")) {
			        				eqp.setOptionEIsCorrect(true);
			        				eqp.setCorrectOption("E");
								}else if (isCorrectOptForE.equals("false")) {
									eqp.setOptionEIsCorrect(false);
								}
							}
		        			
		        		}
		        		
		        			        		 
		        		/*SETTING DATA TO POJO FOR SINGLE QUESTION AND ITS OPTIONS ENDS HERE*/
		        		collection.add(eqp);
		        		
		        	}
		        	System.out.println("size of examPojoCollection"+collection.size());
		        	// The collection is published before the first question is picked; if it is
		        	// empty, get(0) throws, the catch below prints the trace and shows its toast,
		        	// and PracticeActivity is not launched.
		        	activity.setExamQuestionPojoCollection(collection);
		        	List<ExamQuestionPojo> listExamPojo = new ArrayList<ExamQuestionPojo>(collection);
		        	activity.setCurrentQnIndex(0);
					activity.setCurrentExamQuestionPojo(listExamPojo.get(activity
							.getCurrentQnIndex()));
		        	//NOW YOU HAVE ALL QUESTIONS 
		        	
		        	/*STORE ALL THE QUESTIONS IN THE LOCAL DATABASE
		        	 * SO THAT THEY CAN BE PRACTISED AGAIN FROM LOCAL STORAGE*/
		        	
		        	 Iterator<ExamQuestionPojo> iter = activity
								.getExamQuestionPojoCollection().iterator();
		        	 
		        	 // Persistence runs on the UI thread, since onPostExecute executes there;
		        	 // every question, option and image in the reply is written before the
		        	 // practice screen opens.
		        	 while (iter.hasNext()) {
						ExamQuestionPojo examQuestionPojo = iter.next();
						Passage passage = null;
						Image image = null;
						Question question = null;
						SubjectArea subjectArea = null;
						// A subject area is saved only for a non-empty code; if the code already
						// exists, the stored row is reused and not updated with the new text.
						if(examQuestionPojo.getSubjectAreaCode() != null && (!examQuestionPojo.getSubjectAreaCode().equals(""))){
							subjectArea = new SubjectArea();
							subjectArea.setCode(examQuestionPojo.getSubjectAreaCode());
							subjectArea.setDescription(examQuestionPojo.getSubjectAreaDescription());
							subjectArea.setName(examQuestionPojo.getSubjectAreaName());
							// The subject code comes from StateActivity, not from the reply, which
							// is why the click handler must set the current subject first.
							subjectArea.setSubjectCode(activity
									.getCurrentSubject().getCode());
							
							//check if subject area exist....else create new subject area
							SubjectArea areaExist = db.getSubjectAreaByCode(subjectArea.getCode());
							if (areaExist == null) {
								//it is not available already so create new
								db.insertSubjectArea(subjectArea);
							}else {
								//use it to ensure subject area is available for future question
								subjectArea = areaExist;
							}
						}

						// A passage is saved only when its text is not blank, and it is keyed by
						// passage code; an existing code keeps its stored text.
						if ((examQuestionPojo.getQuestionPassage() != null) && (!examQuestionPojo.getQuestionPassage().trim().equals(""))) {
							//check if exist....else create
							passage = new Passage();
							passage.setCode(examQuestionPojo.getPassageCode());
							passage.setMessage(examQuestionPojo.getQuestionPassage());
							Passage passageExist = db.getPassageByCode(examQuestionPojo.getPassageCode());
							if (passageExist == null) {
								//not available already so create new
								db.insertPassage(passage);
							}else {
								//use it for further question
								passage = passageExist;
							}
						}
						
						// An image is saved only when its encoded string is not blank; its id
						// becomes the lookup key.
						if ((examQuestionPojo.getQuestionImageString() != null) && (!examQuestionPojo.getQuestionImageString().trim().equals(""))) {
							//check availability else create
							image = new Image();
							image.setCode(examQuestionPojo.getQuestionImageId());
							image.setTitle(examQuestionPojo.getQuestionImageTitle());
							image.setImageString(examQuestionPojo.getQuestionImageString());
							//check if image exists
							Image imageExist = db.getImageByCode(image.getCode());
							if (imageExist == null) {
								//image does not exist already so we create
								db.insertImage(image);
								Log.i("new image created= ", image.getCode());
							}else {
								//image already exist so prepare for next question
								image = imageExist;
							}
						}
						
						// Questions with an existing code are reused as stored rather than
						// overwritten.
						if (examQuestionPojo.getQuestionCode() != null) {
							// question code exists so we can create it
							question = new Question();
							question.setCode(examQuestionPojo.getQuestionCode());
							question.setHint("");
							// An empty string marks a missing image, passage or area; the local
							// path tests these fields with equals("") to decide whether to look
							// them up.
							question.setImageCode(image != null ? image.getCode() : "");
							question.setMessage(examQuestionPojo.getQuestionMessage());
							question.setNumber(examQuestionPojo.getQuestionNumber());
							question.setPassageCode(passage != null ? passage.getCode() : "");
							question.setSubjectAreaCode(subjectArea != null ? subjectArea.getCode() : "");
							question.setSubjectCode(activity
									.getCurrentSubject().getCode());
							question.setYear(activity
									.getCurrentYear().getYear().toString());
							question.setAnswerCode("");
							//check for duplicates
							Question questionExist = db.getQuestionByCode(question.getCode());
							if (questionExist == null) {
								db.insertQuestion(question);
								Log.i("new question created= ", question.getCode());
							}else {
								//use for further question
								question = questionExist;
							}
							
						}
						
						// Options are inserted without any existence check and are linked by
						// question code.
						if (examQuestionPojo.getOptionAMessage() != null) {
							Option option = new Option();
							option.setMessage(examQuestionPojo.getOptionAMessage());
							option.setName("A");
							// The Boolean flag is stored as the text "true" or "false", which the
							// local path compares against when rebuilding questions.
							option.setIsCorrect((examQuestionPojo.getOptionAIsCorrect()).toString());
							option.setQuestionCode(question.getCode());
							db.insertOption(option);
						}
						if (examQuestionPojo.getOptionBMessage() != null) {
							Option option = new Option();
							option.setMessage(examQuestionPojo.getOptionBMessage());
							option.setName("B");
							option.setIsCorrect((examQuestionPojo.getOptionBIsCorrect()).toString());
							option.setQuestionCode(question.getCode());
							db.insertOption(option);
						}
						if (examQuestionPojo.getOptionCMessage() != null) {
							Option option = new Option();
							option.setMessage(examQuestionPojo.getOptionCMessage());
							option.setName("C");
							option.setIsCorrect((examQuestionPojo.getOptionCIsCorrect()).toString());
							option.setQuestionCode(question.getCode());
							db.insertOption(option);
						}
						if (examQuestionPojo.getOptionDMessage() != null) {
							Option option = new Option();
							option.setMessage(examQuestionPojo.getOptionDMessage());
							option.setName("D");
							option.setIsCorrect((examQuestionPojo.getOptionDIsCorrect()).toString());
							option.setQuestionCode(question.getCode());
							db.insertOption(option);
						}
						// Option E also needs non-blank text, so a question with four options
						// stores no E row.
						if ((examQuestionPojo.getOptionEMessage() != null) && (!examQuestionPojo.getOptionEMessage().trim().equals(""))) {
							Option option = new Option();
							option.setMessage(examQuestionPojo.getOptionEMessage());
							option.setName("E");
							option.setIsCorrect((examQuestionPojo.getOptionEIsCorrect()).toString());
							option.setQuestionCode(question.getCode());
							db.insertOption(option);
						}
						
					}
		        	 
		        	//set exam time to 2700 seconds
		        	activity
					.setTimeRemaining(2700);
					
		        			// Memory figures are only logged.
		        			Runtime rt = Runtime.getRuntime();
				 			long maxMemory = rt.maxMemory();
				 			Log.i("afterRetrieval", "maxMemory:" + Long.toString(maxMemory));
				            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
				            int memoryClass = am.getMemoryClass();
				            Log.i("afterRetrieval", "memoryClass:" + Integer.toString(memoryClass));
				            // Starts the practice screen and removes this one from the back stack.
				            Intent myIntent = new Intent(getApplicationContext(),
								PracticeActivity.class);
						startActivityForResult(myIntent, 0);
						finish();
					
				} else {
					// Shows the server's own message when the status is not "true"; nothing is
					// saved.
					Toast.makeText(getApplicationContext(), messageObj,
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				// Any failed request, parse, cast or lookup failure ends up here; the dialog is
				// already closed and the user stays on this screen.
				e.printStackTrace();
				Toast.makeText(getApplicationContext(),
						"Opps! Something might have gone wrong with your internet" ,
						Toast.LENGTH_SHORT).show();
			}
	    	
	    }
	}
	
	/**
	 * Starts the download; the exam itself is started later by the task's onPostExecute.
	 */
	private void sendGetQuestion(JSONObject jsonObject) {
		// Download the questions for the selected subject and year
		SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();
		sendPostReqAsyncTask.execute(jsonObject);
		
		
	}
	
	/**
	 * Starts the local path; the parameter is passed through but never read.
	 */
	private void startExamFromDb(JSONObject jsonObject) {
		// Start the exam with the questions already in the local database
		SendStartExamAsyncTask sendStartExamAsyncTask = new SendStartExamAsyncTask();
		sendStartExamAsyncTask.execute(jsonObject);
		
		
	}
	
	/**
	 * Async Task to start the exam from locally stored questions
	 * */
	private class SendStartExamAsyncTask extends AsyncTask<JSONObject, Void, String> {
		
		@Override
		protected void onPreExecute() {
			// Shares the outer dialog field with the download task.
			progressDialog = ProgressDialog.show(StartPracticeActivity.this, "Starting",
					"Please wait...", true);
		}

	    @Override
	    protected String doInBackground(JSONObject... params) {
	        // No background work is done; all database reads happen in onPostExecute on the UI
	        // thread, once the dialog has been shown.
	        return null;
	    }
	    
	    @SuppressWarnings("deprecation")
		@Override
	    protected void onPostExecute(String result) {
	    	super.onPostExecute(result);
	    	try {
				// The dialog is closed before the database work below.
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				/*
				 * BUILD QUESTIONS FROM LOCAL STORAGE
				 */
				
					Collection<Question> collectQuestion = db.getAllQuestion(activity.getCurrentSubject().getCode(), activity
							.getCurrentYear().getYear().toString());
					// Filled only with questions that have at least one stored option.
					Collection<ExamQuestionPojo> collectExamQnPojo = new ArrayList<ExamQuestionPojo>();
					Iterator<Question> iter = collectQuestion
							.iterator();
					// Rebuilds each stored question into the same pojo form the download path
					// produces.
					while (iter.hasNext()) {
						//start walking through question to construct question pojo
						Question question = iter.next();
						ExamQuestionPojo examQnSinglePojo = new ExamQuestionPojo();
						examQnSinglePojo.setQuestionCode(question.getCode());
						examQnSinglePojo.setQuestionMessage(question.getMessage());
						examQnSinglePojo.setQuestionNumber(question.getNumber());
						//get image if it exist
						if (!question.getImageCode().equals("")) {
							//image associated with question so we can add
							Image image = db.getImageByCode(question.getImageCode());
							// Relies on getImageByCode returning a row for any non-empty image
							// code saved by the download path.
							examQnSinglePojo.setQuestionImageId(image.getCode());
							examQnSinglePojo.setQuestionImageTitle(image.getTitle());
							examQnSinglePojo.setQuestionImageString(image.getImageString());
							
						}
						//get Passage
						if (!question.getPassageCode().equals("")) {
							//there is a passage
							Passage passage = db.getPassageByCode(question.getPassageCode());
							// Passage text and code are restored only when the question recorded a
							// non-empty passage code.
							examQnSinglePojo.setQuestionPassage(passage.getMessage());
							examQnSinglePojo.setPassageCode(passage.getCode());
						}
						//get options for question
						Collection<Option> collectOptions = db.getAllOption(question.getCode());
						// A question with no stored options is skipped, so it never reaches the
						// practice screen.
						if (collectOptions != null && (!collectOptions.isEmpty())) {
							Iterator<Option> iterOption = collectOptions
									.iterator();
							while (iterOption.hasNext()) {
								Option option = iterOption
										.next();
								String optionName = option.getName();
								if (optionName.equalsIgnoreCase("A")) {
									// Local option rows carry no server option id, so the ids are
									// set to empty strings.
									examQnSinglePojo.setOptionAId("");
									examQnSinglePojo.setOptionAMessage(option
											.getMessage());
									String isCorrectOptForA = option
											.getIsCorrect();
									// Compares the stored text written from the Boolean flag; any
									// other text leaves the option's flag unset.
									if (isCorrectOptForA.equals("true")) {
										examQnSinglePojo
												.setOptionAIsCorrect(true);
										examQnSinglePojo
												.setCorrectOption("A");
									} else if (isCorrectOptForA
											.equals("false")) {
										examQnSinglePojo
												.setOptionAIsCorrect(false);
									}
								} else if (optionName.equalsIgnoreCase("B")) {
									examQnSinglePojo.setOptionBId("");
									examQnSinglePojo.setOptionBMessage(option
											.getMessage());
									String isCorrectOptForB = option
											.getIsCorrect();
									if (isCorrectOptForB.equals("true")) {
										examQnSinglePojo
												.setOptionBIsCorrect(true);
										examQnSinglePojo
												.setCorrectOption("B");
									} else if (isCorrectOptForB
											.equals("false")) {
										examQnSinglePojo
												.setOptionBIsCorrect(false);
									}
								} else if (optionName.equalsIgnoreCase("C")) {
									examQnSinglePojo.setOptionCId("");
									examQnSinglePojo.setOptionCMessage(option
											.getMessage());
									String isCorrectOptForC = option
											.getIsCorrect();
									if (isCorrectOptForC.equals("true")) {
										examQnSinglePojo
												.setOptionCIsCorrect(true);
										examQnSinglePojo
												.setCorrectOption("C");
									} else if (isCorrectOptForC
											.equals("false")) {
										examQnSinglePojo
												.setOptionCIsCorrect(false);
									}
								} else if (optionName.equalsIgnoreCase("D")) {
									examQnSinglePojo.setOptionDId("");
									examQnSinglePojo.setOptionDMessage(option
											.getMessage());
									String isCorrectOptForD = option
											.getIsCorrect();
									if (isCorrectOptForD.equals("true")) {
										examQnSinglePojo
												.setOptionDIsCorrect(true);
										examQnSinglePojo
												.setCorrectOption("D");
									} else if (isCorrectOptForD
											.equals("false")) {
										examQnSinglePojo
												.setOptionDIsCorrect(false);
									}
								} else if (optionName.equalsIgnoreCase("E")) {
									examQnSinglePojo.setOptionEId("");
									examQnSinglePojo.setOptionEMessage(option
											.getMessage());
									String isCorrectOptForE = option
											.getIsCorrect();
									if (isCorrectOptForE.equals("true")) {
										examQnSinglePojo
												.setOptionEIsCorrect(true);
										examQnSinglePojo
												.setCorrectOption("E");
									} else if (isCorrectOptForE
											.equals("false")) {
										examQnSinglePojo
												.setOptionEIsCorrect(false);
									}
								}
							}
							// Added here, inside the options check, which is why optionless
							// questions are left out.
							collectExamQnPojo.add(examQnSinglePojo);
						}
						
					}
					
					System.out.println("size of examPojoCollection"+collectExamQnPojo.size());
		        	activity.setExamQuestionPojoCollection(collectExamQnPojo);
		        	List<ExamQuestionPojo> listExamPojo = new ArrayList<ExamQuestionPojo>(collectExamQnPojo);
		        	activity.setCurrentQnIndex(0);
					// As in the download path, an empty collection makes get(0) throw, the catch
					// prints the trace and shows its toast, and no navigation happens.
					activity.setCurrentExamQuestionPojo(listExamPojo.get(activity
							.getCurrentQnIndex()));
					
					// Launches the practice screen with the state set above and finishes this
					// activity.
					Intent myIntent = new Intent(getApplicationContext(),
							PracticeActivity.class);
					startActivityForResult(myIntent, 0);
					finish();
				
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "Opps! The question(s) could not be loaded", Toast.LENGTH_SHORT).show();
			}
	    	
	    }
	}
}
