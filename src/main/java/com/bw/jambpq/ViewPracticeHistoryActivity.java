/*
 * Shows the subject-year, last practice date and score from the shared StateActivity, plus the
 * advert if one is loaded, and offers buttons to start a practice run or a review of the same
 * subject and year. Both buttons record the chosen action, clear the shared answer object and
 * start a task whose background step does nothing, so the work runs in onPostExecute on the main
 * thread. There the questions, images, passages and options for the current subject and year are
 * read from the local database and turned into ExamQuestionPojo objects. These are stored in
 * StateActivity with the first as current before ReviewPracticeActivity or PracticeActivity is
 * launched and this screen finishes.
 */
package com.bw.jambpq;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bw.jambpq.entity.Image;
import com.bw.jambpq.entity.Option;
import com.bw.jambpq.entity.Passage;
import com.bw.jambpq.entity.Question;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jettison.json.JSONObject;

public class ViewPracticeHistoryActivity extends Activity {
	PracticeJambDataHelper db;
	ProgressDialog progressDialog;
	StateActivity stateActivity;
	TextView txtAdvertDetails;
	ImageView imgAdvert;
	/**
	 * Set to "practice" or "review" by the buttons and read by the task's callbacks to pick the
	 * dialog title and the next screen.
	 */
	String action = "";
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_practice_history);
		stateActivity = StateActivity.getInstance();
		db = new PracticeJambDataHelper(this);
		
		TextView txtSubjectYear = (TextView) findViewById(R.id.txtSubjectYear1);
		txtSubjectYear.setText(stateActivity.getSubjectYear());
		
		TextView txtPracticeDate = (TextView) findViewById(R.id.txtLastPracticeDate);
		txtPracticeDate.setText(stateActivity.getPracticeDate());
		
		TextView txtScore = (TextView) findViewById(R.id.txtScore1);
		txtScore.setText(stateActivity.getScore());
		
		txtAdvertDetails = (TextView) findViewById(R.id.txtAdv2);
		imgAdvert = (ImageView) findViewById(R.id.imgAdv2);
		// Hidden by default; shown below only when an advert bitmap is present.
		imgAdvert.setVisibility(View.GONE);
		
		Button btnPracticeAgain = (Button) findViewById(R.id.btnPracticeAgain);
		btnPracticeAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				action = "practice";
		
				JSONObject jj = new JSONObject();
				// Clears any answer object left in shared state before the new run starts.
				stateActivity.setAnswerObject(null);
				startExamFromDb(jj);
			
			}
		});	
		Button btnReview = (Button) findViewById(R.id.btnReview);
		btnReview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				action = "review";
		
				JSONObject jj = new JSONObject();
				stateActivity.setAnswerObject(null);
				startExamFromDb(jj);
			
			}
		});	
		
		if(stateActivity.getCurrentAdvert() != null){
			txtAdvertDetails.setText(stateActivity.getCurrentAdvertDetails());	
			imgAdvert.setImageBitmap(stateActivity.getCurrentAdvert());
			imgAdvert.getLayoutParams().height = 100;
			imgAdvert.setVisibility(View.VISIBLE);
		}
	}
	
	private void startExamFromDb(JSONObject jsonObject){
		class SendStartExamAsyncTask extends AsyncTask<JSONObject, Void, String> {
			 JSONObject jsonObjectSupreme;
			
			protected void onPreExecute() {
				if(action.equals("review"))
				  progressDialog = ProgressDialog.show(ViewPracticeHistoryActivity.this, "Starting Review", "Please wait...", true);
				else
				  progressDialog = ProgressDialog.show(ViewPracticeHistoryActivity.this, "Starting Practice", "Please wait...", true);
			}
			
			/**
			 * Returns null at once, so onPostExecute runs straight after onPreExecute and does all
			 * the database reads on the main thread.
			 */
			protected String doInBackground(JSONObject... _jsonobject) {
				return null;		
			}
			
			protected void onPostExecute(String result) {
				super.onPostExecute(result);	
				try {
					// The dialog is dismissed before loading, so it is gone even if the load below
					// throws.
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
				    }
					
					Question question; Image image; Passage passage;
					Collection<Option> optionCollection;
					
					// Loads every question for the current subject code and year, with the year
					// turned into text for the query; a null subject or year in shared state
					// throws here and ends in the error toast.
					Collection<Question> questionCollection = db.getAllQuestion(stateActivity.getCurrentSubject().getCode(), stateActivity.getCurrentYear().getYear().toString());
					Collection<ExamQuestionPojo> examPojoCollection = new ArrayList<ExamQuestionPojo>(); 
					
					for (Iterator<Question> iter = questionCollection.iterator(); iter.hasNext();) {
					    question = iter.next();
					    ExamQuestionPojo examPojo = new ExamQuestionPojo();
					    examPojo.setQuestionCode(question.getCode());
						examPojo.setQuestionMessage(question.getMessage());
						examPojo.setQuestionNumber(question.getNumber());
						
						//set image
						if(!question.getImageCode().equals("")){
							image = db.getImageByCode(question.getImageCode());
							examPojo.setQuestionImageId(image.getCode());
							examPojo.setQuestionImageTitle(image.getTitle());
							examPojo.setQuestionImageString(image.getImageString());
						}
						
						//set passage
						if(!question.getPassageCode().equals("")){
							passage = db.getPassageByCode(question.getPassageCode());
							examPojo.setQuestionPassage(passage.getMessage());
							examPojo.setPassageCode(passage.getCode());
						}

						optionCollection = db.getAllOption(question.getCode());
						
						// A question with a null or empty option collection is left out of the
						// exam list entirely, because the add below sits inside this check.
						if(optionCollection != null && !optionCollection.isEmpty()){
							for(Iterator<Option> iter1 = optionCollection.iterator(); iter1.hasNext();){
								Option option = iter1.next();
								String optionName = option.getName();
								
								// Option names are matched case-insensitively to the five slots A
								// to E, and any other name is ignored. An isCorrect text of
								// exactly "true" also records the letter as the correct option, so
								// if several options are marked true the last one read wins. Any
								// value other than "true" or "false" leaves that slot's flag
								// unset.
								if(optionName.equalsIgnoreCase("A")){
									examPojo.setOptionAId("");
									examPojo.setOptionAMessage(option.getMessage());	
									String optionACorrect  = option.getIsCorrect();
									if(optionACorrect.equals("true")){
										examPojo.setOptionAIsCorrect(true);
										examPojo.setCorrectOption("A");
									}
									else if(optionACorrect.equals("false")){
										examPojo.setOptionAIsCorrect(false);
									}
								}
								else if(optionName.equalsIgnoreCase("B")){
									examPojo.setOptionBId("");
									examPojo.setOptionBMessage(option.getMessage());
									String optionBCorrect  = option.getIsCorrect();
									if(optionBCorrect.equals("true")){
										examPojo.setOptionBIsCorrect(true);
										examPojo.setCorrectOption("B");
									}
									else if(optionBCorrect.equals("false")){
										examPojo.setOptionBIsCorrect(false);
									}
								}
								else if(optionName.equalsIgnoreCase("C")){
									examPojo.setOptionCId("");
									examPojo.setOptionCMessage(option.getMessage());
									String optionCCorrect  = option.getIsCorrect();
									if(optionCCorrect.equals("true")){
										examPojo.setOptionCIsCorrect(true);
										examPojo.setCorrectOption("C");
									}
									else if(optionCCorrect.equals("false")){
										examPojo.setOptionCIsCorrect(false);
									}
								}
								else if(optionName.equalsIgnoreCase("D")){
									examPojo.setOptionDId("");
									examPojo.setOptionDMessage(option.getMessage());
									String optionDCorrect  = option.getIsCorrect();
									if(optionDCorrect.equals("true")){
										examPojo.setOptionDIsCorrect(true);
										examPojo.setCorrectOption("D");
									}
									else if(optionDCorrect.equals("false")){
										examPojo.setOptionDIsCorrect(false);
									}
								}
								else if(optionName.equalsIgnoreCase("E")){
									examPojo.setOptionEId("");
									examPojo.setOptionEMessage(option.getMessage());
									String optionECorrect  = option.getIsCorrect();
									if(optionECorrect.equals("true")){
										examPojo.setOptionEIsCorrect(true);
										examPojo.setCorrectOption("E");
									}
									else if(optionECorrect.equals("false")){
										examPojo.setOptionEIsCorrect(false);
									}
								}
							}
							examPojoCollection.add(examPojo);
						}
					}
					
					System.out.println("size of examPojoCollection"+examPojoCollection.size());
					
				
					stateActivity.setExamQuestionPojoCollection(examPojoCollection);
					// A List copy gives indexed access. If no question qualified, get(0) throws
					// IndexOutOfBoundsException and the catch shows the toast, with the empty
					// collection already stored in shared state.
					List<ExamQuestionPojo> list = new ArrayList<ExamQuestionPojo>(examPojoCollection) ;
					stateActivity.setCurrentQnIndex(0);
					stateActivity.setCurrentExamQuestionPojo(list.get(stateActivity.getCurrentQnIndex()));
					
					
					if(action.equals("review")){
						Intent myIntent = new Intent(getApplicationContext(), ReviewPracticeActivity.class);
						// finish removes this screen, so leaving the exam screen does not return
						// here.
						startActivityForResult(myIntent, 0);
						finish();
						return;
					}
					else{
						// Practice runs get 2700 in timeRemaining; review runs keep whatever value
						// is already stored.
						stateActivity.setTimeRemaining(2700);
						Intent myIntent = new Intent(getApplicationContext(), PracticeActivity.class);
						startActivityForResult(myIntent, 0);
						finish();
						return;
					}

				}
				catch (Exception e) {
					// Any exception while loading or building the list ends here, and the user
					// stays on this screen with a short toast.
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), "Opps! The question(s) could not be loaded", Toast.LENGTH_SHORT).show();
				}			
			}
		}

		SendStartExamAsyncTask sendStartExamAsyncTask = new SendStartExamAsyncTask();
		sendStartExamAsyncTask.execute(jsonObject);
		
	    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.view_practice_history, menu);
		return true;
	}

}
