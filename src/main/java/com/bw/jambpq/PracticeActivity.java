/*
 * Shows one timed practice question taken from the question collection held by StateActivity, and
 * records the chosen option in a JSON map keyed by question code. It moves between questions by
 * changing the shared index and restarting itself. The answers, current index, current question,
 * remaining seconds and running timer all live on the shared StateActivity instance, so each new
 * instance of this screen carries on where the last one stopped. countDown builds a CountDownTimer
 * that writes the remaining seconds back on every tick. Ending the exam or running out of time
 * saves the current selection and then calls gradeQuestion, which scores every question, saves a
 * PracticeHistory row, clears the answers and opens the stats screen.
 */
package com.bw.jambpq;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bw.jambpq.entity.PracticeHistory;
import com.sun.jersey.core.util.Base64;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class PracticeActivity extends Activity {
	
	/**
	 * Shared state object fetched in onCreate; everything that must survive from one question
	 * screen to the next is read from it and written back to it.
	 */
	StateActivity activity;
	/**
	 * Alphabet passed to randomString when a six-character code for a new practice history row is
	 * generated.
	 */
	char[] CHARSET_AZ_09 = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".toCharArray();
	/**
	 * Timer for this screen, created in countDown; on each tick it is also registered on the
	 * shared state so a later screen can cancel it.
	 */
	CountDownTimer countDownTimer;
	PracticeJambDataHelper db;
	/**
	 * Answers keyed by question code, each value being one letter "A" to "E", or "-" when nothing
	 * was chosen; the same instance is shared through activity across screens.
	 */
	JSONObject answerObject;
	ImageView questionImgView;
	TextView txtViewPassage, txtSubjectYear, txtQuestionNumber, txtPracticeQuestion, txtTimer, 
	txtOptionA, txtOptionB, txtOptionC, txtOptionD, txtOptionE;
	RadioButton radioA, radioB, radioC, radioD, radioE;
	Button btnPrev, btnNext;
	ProgressDialog progressDialog;
	/**
	 * Option letter chosen on this screen. It stays "-" until a radio button or option text is
	 * tapped or a saved answer is restored, and it is the value written under questionCode
	 * whenever the user leaves the question.
	 */
	String selectedAnswer  = "-";
	/**
	 * Key under which the displayed question's answer is stored in answerObject.
	 */
	String questionCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_practice);
		
		db = new PracticeJambDataHelper(this);
		activity = StateActivity.getInstance();
		
		// The answer map is null only before the first question of an exam or after gradeQuestion
		// clears it; in that case a fresh empty map is created and registered so every later
		// screen shares it.
		if(activity.getAnswerObject() == null){
			answerObject = new JSONObject();
			activity.setAnswerObject(answerObject);
		}
		else{
			answerObject = activity.getAnswerObject();
		}
		
		// The question to display is chosen before this screen starts, through
		// setCurrentExamQuestionPojo. It is final because the passage click listener below reads
		// it.
		final ExamQuestionPojo currentExamQuestionPojo = activity.getCurrentExamQuestionPojo();
		
		//Populate the elements of the practice page
		questionCode = currentExamQuestionPojo.getQuestionCode();
		txtSubjectYear = (TextView)findViewById(R.id.txtSubjectYear2);
		txtSubjectYear.setText(activity.getCurrentSubject().getName() + " " + activity.getCurrentYear().getYear());
		txtQuestionNumber = (TextView)findViewById(R.id.txtNumber);
		// Shows, for example, "3/40": the question's own number over the size of the whole
		// collection.
		txtQuestionNumber.setText(currentExamQuestionPojo.getQuestionNumber() + "/" + activity.getExamQuestionPojoCollection().size());
		txtPracticeQuestion = (TextView)findViewById(R.id.txtPracticeQuestion);
		// Question text is unescaped and then rendered as HTML, so markup in the stored text
		// displays formatted.
		txtPracticeQuestion.setText(Html.fromHtml(activity.unEscape(currentExamQuestionPojo.getQuestionMessage())));
		txtOptionA = (TextView)findViewById(R.id.txtOptionA);
		// Missing options A to D display "NA"; option E is treated differently because it is
		// hidden when absent.
		txtOptionA.setText(Html.fromHtml(activity.unEscape(((currentExamQuestionPojo.getOptionAMessage()!= null) ? currentExamQuestionPojo.getOptionAMessage() : "NA"))));
		txtOptionB = (TextView)findViewById(R.id.txtOptionB);
		txtOptionB.setText(Html.fromHtml(activity.unEscape(((currentExamQuestionPojo.getOptionBMessage()!= null) ? currentExamQuestionPojo.getOptionBMessage() : "NA"))));
		txtOptionC = (TextView)findViewById(R.id.txtOptionC);
		txtOptionC.setText(Html.fromHtml(activity.unEscape(((currentExamQuestionPojo.getOptionCMessage()!= null) ? currentExamQuestionPojo.getOptionCMessage() : "NA"))));
		txtOptionD = (TextView)findViewById(R.id.txtOptionD);
		txtOptionD.setText(Html.fromHtml(activity.unEscape(((currentExamQuestionPojo.getOptionDMessage()!= null) ? currentExamQuestionPojo.getOptionDMessage() : "NA"))));
		txtOptionE = (TextView)findViewById(R.id.txtOptionE);
		// A null option E becomes empty text; the visibility check further down hides both its
		// label and its radio button.
		txtOptionE.setText(((currentExamQuestionPojo.getOptionEMessage()!= null) ? Html.fromHtml(activity.unEscape(currentExamQuestionPojo.getOptionEMessage())) : ""));
		
		txtTimer = (TextView)findViewById(R.id.txtTimer);
		//Set var "countDownTimer" to timer
		countDown(activity.getTimeRemaining());
		
		TextView txtEnd = (TextView)findViewById(R.id.txtEnd);
		// End exam: after confirmation, the current selection is saved, the timer is stopped and
		// grading starts.
		txtEnd.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View view) {
			AlertDialog.Builder adb = new AlertDialog.Builder(PracticeActivity.this);
			adb.setTitle("Are you sure you want to end exam?");
			adb.setMessage("Exam will be scored!");
		    adb.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialogInterface, int which) {
		        	// Both branches store selectedAnswer under questionCode and replace any
		        	// earlier value. Even "-" is stored, so a question that was seen but not
		        	// answered still has an entry.
		        	if(answerObject.has(questionCode)){
		    			answerObject.remove(questionCode);
		    			try {
							answerObject.put(questionCode,selectedAnswer);
							activity.setAnswerObject(answerObject);
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
		    		}
		    		else{
		    			try {
							answerObject.put(questionCode,selectedAnswer);
							activity.setAnswerObject(answerObject);
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
		    		}
		        	// Cancelling before grading stops onFinish from opening the time-elapsed
		        	// dialog while grading runs.
		        	countDownTimer.cancel();
		        	gradeQuestion(activity.getTimeRemaining());
		        }
		    });
		    adb.setNegativeButton("No", new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialogInterface, int which) {
		        }
		    });
		    adb.show();
		}
		});
		
				
		TextView txtPause = (TextView)findViewById(R.id.txtPause);
		// Pause cancels the timer at once; Resume restarts from the seconds written by the last
		// tick, not from the old timer object.
		txtPause.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View view) {
			countDownTimer.cancel();
			AlertDialog.Builder adb = new AlertDialog.Builder(PracticeActivity.this);
			adb.setTitle("Why don't you have a cup of tea?");
		    adb.setPositiveButton("Resume", new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialogInterface, int which) {
		        	countDown(activity.getTimeRemaining());
		        }
		    });
		    // The back key on the pause dialog also resumes the timer. Checking ACTION_UP and
		    // not-canceled means one completed press resumes it exactly once; without this,
		    // closing the dialog with back would leave the timer stopped.
		    adb.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
							if ((keyCode == KeyEvent.KEYCODE_BACK)
							&& event.getAction() == KeyEvent.ACTION_UP
							&& !event.isCanceled()) {
							dialog.cancel();
							countDown(activity.getTimeRemaining());
							return true;
							}
							return false;
				}
				});

		    adb.show();
		}
		});
				
		btnNext = (Button)findViewById(R.id.btnNext);
		btnNext.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View view) {
			// The index is zero-based, so size - 1 is the last question. On the last question
			// nothing is saved here; End is the way to store that answer.
			if(activity.getCurrentQnIndex() >= (activity.getExamQuestionPojoCollection().size()-1)){
				Toast.makeText(view.getContext(), "This is the last question! Click on end to view score", Toast.LENGTH_SHORT).show();
			}
			else{
				//Create or update selected option
				if(answerObject.has(questionCode)){
	    			answerObject.remove(questionCode);
	    			try {

						answerObject.put(questionCode,selectedAnswer);
						activity.setAnswerObject(answerObject);
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
	    		}
	    		else{
	    			try {

						answerObject.put(questionCode,selectedAnswer);
						activity.setAnswerObject(answerObject);
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
	    		}

				// Navigation changes the shared index and current question, then starts a new
				// instance of this same screen and finishes this one; the new instance reads
				// everything back in onCreate.
				activity.setCurrentQnIndex(activity.getCurrentQnIndex() + 1);
				// The collection is copied into a list so it can be read by position; positions
				// follow the collection's iteration order, which gradeQuestion also uses.
				List<ExamQuestionPojo> list = new ArrayList<ExamQuestionPojo>(activity.getExamQuestionPojoCollection());
				activity.setCurrentExamQuestionPojo(list.get(activity.getCurrentQnIndex()));
								 
				Intent myIntent = new Intent(view.getContext(), PracticeActivity.class);
	            // This screen's timer is not cancelled here. The next screen's countDown cancels
	            // whatever timer is registered on the shared state before it starts its own.
	            startActivityForResult(myIntent, 0);
	            finish();
		    }
		}
		});
		
		btnPrev = (Button)findViewById(R.id.btnPrev);
		btnPrev.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View view) {
			// Mirror of Next: index 0 is the first question, and on it nothing is saved or
			// changed.
			if((activity.getCurrentQnIndex() <= 0)){
				Toast.makeText(view.getContext(), "This is the first question! Click on end to finish", Toast.LENGTH_SHORT).show();
			}
			else{
				//Create or update selected option
				if(answerObject.has(questionCode)){
	    			answerObject.remove(questionCode);
	    			try {

						answerObject.put(questionCode,selectedAnswer);
						activity.setAnswerObject(answerObject);
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
	    		}
	    		else{
	    			try {

						answerObject.put(questionCode,selectedAnswer);
						activity.setAnswerObject(answerObject);
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
	    		}
				
				// Steps back one position and reloads the screen the same way Next does.
				activity.setCurrentQnIndex(activity.getCurrentQnIndex() - 1);
				List<ExamQuestionPojo> list = new ArrayList<ExamQuestionPojo>(activity.getExamQuestionPojoCollection());
				activity.setCurrentExamQuestionPojo(list.get(activity.getCurrentQnIndex()));
								 
				Intent myIntent = new Intent(view.getContext(), PracticeActivity.class);
	            startActivityForResult(myIntent, 0);
	            finish();
			}
		}
		});
		
		//Populate and enable the radio buttons
		radioA = (RadioButton)findViewById(R.id.radioBtnA);
		// A radio tap records its letter and unchecks the other four by hand, which keeps exactly
		// one checked. radioB to radioE are assigned further down in onCreate, before any click
		// can be delivered.
		radioA.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			selectedAnswer = "A";
			radioB.setChecked(false);
			radioC.setChecked(false);
			radioD.setChecked(false);
			radioE.setChecked(false);
		}
		});
		// Tapping the option text acts like tapping its radio button and also checks that button
		// itself.
		txtOptionA.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View view){
			selectedAnswer = "A";
			radioA.setChecked(true);
			radioB.setChecked(false);
			radioC.setChecked(false);
			radioD.setChecked(false);
			radioE.setChecked(false);
		}
		});
		
		radioB = (RadioButton)findViewById(R.id.radioBtnB);
		radioB.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			selectedAnswer = "B";
			radioA.setChecked(false);
			radioC.setChecked(false);
			radioD.setChecked(false);
			radioE.setChecked(false);
		}
		});
		// Same pattern for B; each letter's label handler checks its own radio and clears the
		// other four.
		txtOptionB.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View view){
			selectedAnswer = "B";
			radioB.setChecked(true);
			radioA.setChecked(false);
			radioC.setChecked(false);
			radioD.setChecked(false);
			radioE.setChecked(false);
		}
		});
		
		radioC = (RadioButton)findViewById(R.id.radioBtnC);
		radioC.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			selectedAnswer = "C";
			radioA.setChecked(false);
			radioB.setChecked(false);
			radioD.setChecked(false);
			radioE.setChecked(false);
		}
		});
		txtOptionC.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View view){
			selectedAnswer = "C";
			radioC.setChecked(true);
			radioA.setChecked(false);
			radioB.setChecked(false);
			radioD.setChecked(false);
			radioE.setChecked(false);
		}
		});
		
		radioD = (RadioButton)findViewById(R.id.radioBtnD);
		radioD.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			selectedAnswer = "D";
			radioA.setChecked(false);
			radioB.setChecked(false);
			radioC.setChecked(false);
			radioE.setChecked(false);
		}
		});
		txtOptionD.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View view){
			selectedAnswer = "D";
			radioD.setChecked(true);
			radioA.setChecked(false);
			radioB.setChecked(false);
			radioC.setChecked(false);
			radioE.setChecked(false);
		}
		});
		
		radioE = (RadioButton)findViewById(R.id.radioBtnE);
		radioE.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			selectedAnswer = "E";
			radioA.setChecked(false);
			radioB.setChecked(false);
			radioC.setChecked(false);
			radioD.setChecked(false);
		}
		});
		txtOptionE.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View view){
			selectedAnswer = "E";
			radioE.setChecked(true);
			radioA.setChecked(false);
			radioB.setChecked(false);
			radioC.setChecked(false);
			radioD.setChecked(false);
		}
		});
		
		//Check if there is an image on the question and display if necessary
		questionImgView = (ImageView)findViewById(R.id.questionImage);
		txtViewPassage = (TextView)findViewById(R.id.txtViewPassage);
		// Styles the view-passage link; it is shown only when the question has a passage.
		txtViewPassage.setTypeface(null, Typeface.BOLD_ITALIC);
		
		txtViewPassage.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View view) {
			AlertDialog.Builder adb = new AlertDialog.Builder(PracticeActivity.this);
			adb.setTitle("view passage below");
			// Unlike the question and the options, the passage is shown as plain text, without
			// unEscape or Html.fromHtml.
			adb.setMessage(currentExamQuestionPojo.getQuestionPassage());
		    adb.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialogInterface, int which) {  
		        }
		    });
		    // Back closes the passage dialog; the timer is not touched, so time keeps running
		    // while the passage is read.
		    adb.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
							if ((keyCode == KeyEvent.KEYCODE_BACK)
							&& event.getAction() == KeyEvent.ACTION_UP
							&& !event.isCanceled()) {
							dialog.cancel();
							return true;
							}
							return false;
				}
				});

		    adb.show();
		}
		});
		
		// Images arrive as Base64 text. A non-empty string is decoded into bytes and then into a
		// bitmap; null or empty hides the view with GONE so it takes no layout space.
		if((currentExamQuestionPojo.getQuestionImageString() != null) && (!currentExamQuestionPojo.getQuestionImageString().equals(""))){
			byte[] qnImgByte = Base64.decode(currentExamQuestionPojo.getQuestionImageString());
			BitmapFactory.Options options = new BitmapFactory.Options();
			// BitmapFactory returns null when the bytes are not a decodable image, which leaves
			// the image view empty.
			Bitmap qnBitmap = BitmapFactory.decodeByteArray(qnImgByte, 0, qnImgByte.length, options);
			questionImgView.setImageBitmap(qnBitmap);
		}
		else{
			questionImgView.setVisibility(View.GONE);
		}
		
		// Option E is optional: its label and its radio button both disappear when the text is
		// null or empty.
		if((currentExamQuestionPojo.getOptionEMessage() == null) || (currentExamQuestionPojo.getOptionEMessage().equals(""))){
			txtOptionE.setVisibility(View.GONE);
			radioE.setVisibility(View.GONE);
		}
		
		if((currentExamQuestionPojo.getQuestionPassage() == null) || (currentExamQuestionPojo.getQuestionPassage().equals(""))){
			txtViewPassage.setVisibility(View.GONE);
		}
		
		Log.v("Current answer object= ",answerObject.toString());
		
		// Restores an earlier choice for this question. A stored "-" matches none of the letters,
		// so no radio is checked and selectedAnswer stays "-".
		if(answerObject.has(questionCode)){
			String answerSelected = "";
			try {
				answerSelected = (String) answerObject.get(questionCode);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
    		if(answerSelected.equals("A")){
    			radioA.setChecked(true);
    			selectedAnswer = "A";
    		}
    		else if(answerSelected.equals("B")){
    			radioB.setChecked(true);
    			selectedAnswer = "B";
    		}
    		else if(answerSelected.equals("C")){
    			radioC.setChecked(true);
    			selectedAnswer = "C";
    		}
    		else if(answerSelected.equals("D")){
    			radioD.setChecked(true);
    			selectedAnswer = "D";
    		}
    		else if(answerSelected.equals("E")){
    			radioE.setChecked(true);
    			selectedAnswer = "E";
    		}
    	}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.practice, menu);
		return true;
	}
	
	@Override
	public void onBackPressed() {
		// Leaving asks for confirmation. Yes stops the timer and returns home without grading, so
		// no history row is written for this attempt.
		AlertDialog.Builder adb = new AlertDialog.Builder(PracticeActivity.this);
		adb.setTitle("Are you sure you want to leave exam?");
	    adb.setMessage("Exam will not be scored!");
	    adb.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialogInterface, int which) {
	        	countDownTimer.cancel();
	        	Intent myIntent = new Intent(getApplicationContext(), HomeActivity.class);
	        	// CLEAR_TOP removes screens that sit above an existing home screen in the back
	        	// stack, so the question screens do not stay behind it.
	        	myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        startActivityForResult(myIntent, 0);
		        finish();
	        }
	    });
	    adb.setNegativeButton("No", new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialogInterface, int which) {
	        }
	    });
	    adb.show();
		}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is handled here before onBackPressed. Returning true consumes it, so the
		// framework's default back handling, which would reach onBackPressed, does not run as
		// well.
		boolean result = false;

		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			
			// Only the first event of a held key opens the dialog; repeats fall through to super.
			if (event.getRepeatCount() == 0) {
				AlertDialog.Builder adb = new AlertDialog.Builder(PracticeActivity.this);
				adb.setTitle("Are you sure you want to leave exam?");
			    adb.setMessage("Exam will not be scored!");
			    adb.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			        @Override
			        public void onClick(DialogInterface dialogInterface, int which) {
			        	countDownTimer.cancel();
			        	Intent myIntent = new Intent(getApplicationContext(), HomeActivity.class);
			        	myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				        startActivityForResult(myIntent, 0);
				        finish();
			        }
			    });
			    adb.setNegativeButton("No", new DialogInterface.OnClickListener() {
			        @Override
			        public void onClick(DialogInterface dialogInterface, int which) {
			        }
			    });
			    adb.show();
				result = true;
			}

			break;
		}

		// Keys other than back, and repeated back events, go to the default handling.
		return result ? true : super.onKeyDown(keyCode, event);
	}

	//A call to this method is similar to invoking "setCurrentTimer(countDownTimer);"
	//It will effectively reset/resume a timer
	private void countDown(int timeRemaining){
		class StartTimerAsyncTask extends AsyncTask<Integer, Void, Integer> {

            @Override
            protected void onPreExecute() {
            	// Seconds converted to milliseconds, for example 90 s becomes 90000 ms.
            	int tTime = (activity.getTimeRemaining()*1000);
                
                // Cancels the timer left by an earlier screen or an earlier pause, so that only
                // one timer ticks and writes the remaining time.
                if(activity.getCurrentTimer() != null){
                	activity.getCurrentTimer().cancel();
                }
                
            	// Fires onTick about once per second until tTime has elapsed, then fires onFinish.
            	countDownTimer = new CountDownTimer(tTime, 1000) {

            	     @Override
            	     public void onTick(long millisUntilFinished) {
            	    	 // Registering the timer on every tick is what lets the next screen find
            	    	 // and cancel it; until the first tick, the shared state still holds the
            	    	 // previous timer.
            	    	 activity.setCurrentTimer(countDownTimer);
            	    	 // Example: millisUntilFinished 125400 gives 125 s, which is 2 minutes and
            	    	 // 5 seconds, displayed as "2 : 05" after zero-padding.
            	    	 int currentMinutes = (int) Math.floor((millisUntilFinished/1000) / 60);
            	         int currentSeconds  = (int) ((millisUntilFinished/1000) % 60);
            	         String displayMinutes = String.valueOf(currentMinutes);
            	         String displaySeconds = String.valueOf(currentSeconds);
            	         if(currentSeconds <= 9  ){
            	        	 displaySeconds = "0" + displaySeconds;
            	         }
            	         txtTimer.setText(displayMinutes + " : " + displaySeconds);
            	         // Whole seconds saved on every tick; pause/resume and the next question
            	         // screen restart from this value.
            	         activity.setTimeRemaining((int) (millisUntilFinished/1000));
            	     }

            	     @Override
            	     public void onFinish() {
            	    	 
            	    	 // When time runs out, a dialog appears whose only button saves the
            	    	 // current choice and grades, the same as confirming End.
            	    	 AlertDialog.Builder adb = new AlertDialog.Builder(PracticeActivity.this);
            				adb.setTitle("Time elapsed");
            			    adb.setPositiveButton("Continue", new DialogInterface.OnClickListener() {
            			        @Override
            			        public void onClick(DialogInterface dialogInterface, int which) {  
            			        	if(answerObject.has(questionCode)){
            			    			answerObject.remove(questionCode);
            			    			try {
            			    				answerObject.put(questionCode,selectedAnswer);
            								activity.setAnswerObject(answerObject);
            								
            							} catch (JSONException e) {
            								e.printStackTrace();
            							}
            			    		}
            			    		else{
            			    			try {
            								answerObject.put(questionCode,selectedAnswer);
            								activity.setAnswerObject(answerObject);
            								
            							} catch (JSONException e) {
            								e.printStackTrace();
            							}
            			    		}
            			        	countDownTimer.cancel();
            			        	gradeQuestion(activity.getTimeRemaining());
            			        }
            			    });
            			    // Back on the time-elapsed dialog clicks Continue programmatically, so
            			    // the exam is graded either way.
            			    adb.setOnKeyListener(new DialogInterface.OnKeyListener() {
            					@Override public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
            								if ((keyCode == KeyEvent.KEYCODE_BACK)
            								&& event.getAction() == KeyEvent.ACTION_UP
            								&& !event.isCanceled()) {
            								
            									((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            								return true;
            								}
            								return false;
            					}
            					});

            			    adb.show();
            	     }
            	  }.start();
            }

            @Override
            protected Integer doInBackground(Integer... params) {            	
                return 1;
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
            }
        }
		
        StartTimerAsyncTask startTimerAsyncTask = new StartTimerAsyncTask();
        startTimerAsyncTask.execute(timeRemaining);
	}
	
	/**
	 * The timeRemaining argument is unused. onPreExecute shows a progress dialog, and all scoring
	 * and saving happen in onPostExecute on the UI thread.
	 */
	private void gradeQuestion(int timeRemaining){
		class GradeQuestionAsyncTask extends AsyncTask<Integer, Void, Integer> {

            @Override
            protected void onPreExecute() {
                progressDialog = ProgressDialog.show(PracticeActivity.this, 
	    				"Grading question(s)", "Please wait...", true);
            }

            @Override
            protected Integer doInBackground(Integer... params) {            	
                return 1;
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);
                try{


                	int noOfCorrectOptions = 0;
                	
                	List<String> qnNumberList = new ArrayList<String>();
                	List<String> qnStatusList = new ArrayList<String>();
                	List<String> optSelectedList = new ArrayList<String>();
                	// This local variable hides the field, but it reads the shared map that End or
                	// the time-out handler just updated.
                	JSONObject answerObject = activity.getAnswerObject();
                	String selected;
                	
                	// Walks every question in collection order and fills three parallel lists with
                	// one entry per question at the same position: number, "good" or "bad", and
                	// the selected letter.
                	Iterator<ExamQuestionPojo> iter = activity.getExamQuestionPojoCollection().iterator();
                	while(iter.hasNext()){
            			ExamQuestionPojo examQuestionPojo = iter.next();
            			// Example: stored "C" with correct option "C" adds one to the count and
            			// records "good". A question with no stored key records "bad" with "-" as
            			// the selection.
            			if(answerObject.has(examQuestionPojo.getQuestionCode())){
            				selected = (String) answerObject.get(examQuestionPojo.getQuestionCode());
            				if(selected.equals(examQuestionPojo.getCorrectOption())){
            					noOfCorrectOptions++;
            					qnStatusList.add("good");
            				}
            				else{
            					qnStatusList.add("bad");
            				}
                        	qnNumberList.add(examQuestionPojo.getQuestionNumber());
                    		optSelectedList.add(selected);
            			}
            			else{
            				qnStatusList.add("bad");
                        	qnNumberList.add(examQuestionPojo.getQuestionNumber());
                    		optSelectedList.add("-");
            			}
            	    }
                	Log.i("noOfCorrectOptions= ", String.valueOf(noOfCorrectOptions));
                	Log.i("noOfQuestions= ", String.valueOf(activity.getExamQuestionPojoCollection().size()));
                	Log.i("division= ", String.valueOf(noOfCorrectOptions/activity.getExamQuestionPojoCollection().size()));
                	Log.i("score= ", String.valueOf((double) ((noOfCorrectOptions/activity.getExamQuestionPojoCollection().size())*100)));
                	// The score is stored as text "correct/total", for example "27/40", and that
                	// same string goes into the history row.
                	activity.setScore(String.valueOf(noOfCorrectOptions) + "/" + activity.getExamQuestionPojoCollection().size());
                	activity.setQnNumberList(qnNumberList);
                	activity.setQnStatusList(qnStatusList);
                	activity.setOptSelectedList(optSelectedList);
                	
                	//Insert history into database
                	PracticeHistory practiceHistory = db.getPracticeHistoryBySubjectYear(activity.getCurrentSubject().getName(),
            				String.valueOf(activity.getCurrentYear().getYear()));
                	
                	if(practiceHistory == null ){
                		practiceHistory = new PracticeHistory();
                		// Six characters from A to Z and 0 to 9, regenerated until no existing row
                		// uses that code.
                		String practiceCode = activity.randomString(CHARSET_AZ_09, 6);
                		
                		try{
                			while(db.getPracticeHistoryByCode(practiceCode) != null){
                        		practiceCode = activity.randomString(CHARSET_AZ_09, 6);
                        		Log.i("New practiceHistory code generated because of a match = ", practiceCode);
                        	}
                		}
                		catch(Exception e){
                			Log.e("", e.getMessage());
                		}
                    	
                    	practiceHistory.setCode(practiceCode);
                    	// Timestamp text uses the yyyy-mm-dd hh:mm:ss.fffffffff form.
                    	String currentTime  = String.valueOf(new Timestamp(new java.util.Date().getTime()));
                    	
                    	practiceHistory.setLastPracticeDate(currentTime);
                    	practiceHistory.setScore(activity.getScore());
                    	practiceHistory.setSubject(activity.getCurrentSubject().getName());
                    	practiceHistory.setYear(String.valueOf(activity.getCurrentYear().getYear()));
                    	
                    	db.insertPracticeHistory(practiceHistory);
                		Log.i("new practiceHistory created= ", practiceHistory.getCode());
                	}
                	else{
                		String currentTime  = String.valueOf(new Timestamp(new java.util.Date().getTime()));
                		
                		practiceHistory.setLastPracticeDate(currentTime);
                		practiceHistory.setScore(activity.getScore());
                		
                		db.updatePracticeHistory(practiceHistory);
                		Log.i("practiceHistory updated= ", practiceHistory.getCode());
                	}
                	
                	// The progress dialog is dismissed only after the database work finishes.
                	if (progressDialog.isShowing()) progressDialog.dismiss();
                	// Clearing the answers means the next exam's onCreate starts with an empty
                	// map.
                	activity.setAnswerObject(null);
                	// CLEAR_TOP, as on leaving, removes screens stacked above an existing stats
                	// screen; this screen finishes so back does not return to the exam.
                	Intent myIntent = new Intent(getApplicationContext(), PracticeStatsActivity.class);
                	myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			        startActivityForResult(myIntent, 0);
			        finish();
				} catch (Exception e) {
					// Any exception inside grading is printed, and the rest of the steps,
					// including navigation, are skipped.
					e.printStackTrace();
				}
            }
        }
		
        GradeQuestionAsyncTask gradeQuestionAsyncTask = new GradeQuestionAsyncTask();
        gradeQuestionAsyncTask.execute(timeRemaining);
	}

}
