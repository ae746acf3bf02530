/*
 * Shows the answer sheet of a finished practice session, six rows per page, and offers Review,
 * Home and Back navigation. onCreate copies the question numbers, selected options and statuses
 * held by the StateActivity singleton into three arrays, stores the first page's slices back into
 * StateActivity and builds a PracticeStatsAdapter from them. The Next and Previous tasks change
 * pageIndex, re-slice all three arrays with StateActivity.startIndex and endIndex, and install a
 * new adapter. Review loads every question of the current subject and year from
 * PracticeJambDataHelper, turns each into an ExamQuestionPojo, stores them in StateActivity and
 * opens ReviewPracticeActivity.
 */
package com.bw.jambpq;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bw.jambpq.entity.Image;
import com.bw.jambpq.entity.Option;
import com.bw.jambpq.entity.Passage;
import com.bw.jambpq.entity.Question;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jettison.json.JSONObject;

@SuppressLint("NewApi")
public class PracticeStatsActivity extends Activity {

	/**
	 * These are parallel arrays: entry i of each describes the same question, so every page change
	 * slices all three over the same page.
	 */
	String[] qnNumber;
	String[] optSelected;
	String[] qnStatus;
	TextView txtSubjectStat;
	TextView txtScoreStat;
	int itemIndex;
	/**
	 * Current page, counted from 1. It only moves through the Next and Previous tasks, which check
	 * it against qnNumber.length and 1.
	 */
	int pageIndex;
	/**
	 * Rows per page. With 14 questions, Next can raise pageIndex from 1 to 2 (6 < 14) and from 2
	 * to 3 (12 < 14), but not beyond, since 18 < 14 fails.
	 */
	int displaySize = 6;
	/**
	 * Loading dialog shared by the Next and Previous tasks; each task replaces it in onPreExecute
	 * and dismisses it in onPostExecute.
	 */
	ProgressDialog pDialog;

	StateActivity stateActivity;
	/**
	 * Dialog for the Review task, kept separate from pDialog.
	 */
	ProgressDialog progressDialog;
	PracticeJambDataHelper db;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_practice_stats);

		stateActivity = StateActivity.getInstance();
		db = new PracticeJambDataHelper(this);
		List<String> qnNumberList = stateActivity.getQnNumberList();
		List<String> optSelectedList = stateActivity.getOptSelectedList();
		List<String> qnStatusList = stateActivity.getQnStatusList();

		qnNumber = new String[qnNumberList.size()];
		// toArray fills the presized array and returns it, so the field ends up holding the list's
		// contents in order.
		qnNumber = qnNumberList.toArray(qnNumber);

		optSelected = new String[optSelectedList.size()];
		optSelected = optSelectedList.toArray(optSelected);

		qnStatus = new String[qnStatusList.size()];
		qnStatus = qnStatusList.toArray(qnStatus);

		itemIndex = 0;
		pageIndex = 1;

		// The first page's slices must be stored before the adapter is built, because the adapter
		// reads them back through StateActivity's getters.
		stateActivity.setCurrentQnNumber(Arrays.copyOfRange(qnNumber,
				stateActivity.startIndex(displaySize, pageIndex,
						qnNumber.length), stateActivity.endIndex(displaySize,
						pageIndex, qnNumber.length)));
		stateActivity.setCurrentOptSelected(Arrays.copyOfRange(optSelected,
				stateActivity.startIndex(displaySize, pageIndex,
						optSelected.length), stateActivity.endIndex(
						displaySize, pageIndex, optSelected.length)));
		stateActivity.setCurrentQnStatus(Arrays.copyOfRange(qnStatus,
				stateActivity.startIndex(displaySize, pageIndex,
						qnStatus.length), stateActivity.endIndex(displaySize,
						pageIndex, qnStatus.length)));

		Button btnLoadNext = (Button) findViewById(R.id.btnPsNext);
		// attach onClickListener to Next Button
		btnLoadNext.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				new loadNextPracticeStatsList().execute();
			}

		});

		Button btnLoadPrev = (Button) findViewById(R.id.btnPsPrev);
		// attach onClickListener to Previous Button
		btnLoadPrev.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {
				new loadPrevPracticeStatsList().execute();
			}

		});

		Button btnPsReview = (Button) findViewById(R.id.btnPsReview);
		// attach onClickListener to Review Button
		btnPsReview.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// The empty JSONObject is only passed along to execute; the task does all its work
				// in onPostExecute.
				JSONObject json = new JSONObject();
				startExamFromDb(json);
			}
		});
		
		Button btnPsHome = (Button) findViewById(R.id.btnPsHome);
		// attach onClickListener to Home Button
		btnPsHome.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent myIntent = new Intent(view.getContext(),
						HomeActivity.class);
				 // With CLEAR_TOP, an existing HomeActivity in the task has the activities above
				 // it removed; finish then closes this screen.
				 myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				 PracticeStatsActivity.this.startActivityForResult(myIntent, 0);
				 PracticeStatsActivity.this.finish();
			}
		});

		txtSubjectStat = (TextView) findViewById(R.id.txtSubjectStat);
		// The heading is built from the current subject's name and year held in StateActivity.
		txtSubjectStat.setText(stateActivity.getCurrentSubject().getName() + " " + stateActivity.getCurrentYear().getYear() +  " Answer Sheet");

		txtScoreStat = (TextView) findViewById(R.id.txtScoreStat);
		txtScoreStat.setText("Your Score: "
				+ stateActivity.getScore());
		
		ListView listView = (ListView) findViewById(R.id.listViewPlayStats);
		listView.setAdapter(new PracticeStatsAdapter(this, stateActivity
				.getCurrentQnNumber(), stateActivity.getCurrentOptSelected(),
				stateActivity.getCurrentQnStatus()));


		// The paging tasks later pass this stored context to the adapters they create.
		stateActivity.setCurrentContext(this);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// attach onItemclick listener to list view
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {

			}

		});

	}

	// Start Review
	private void startExamFromDb(JSONObject jsonObject) {

		// doInBackground returns null, so the database reads and the screen change all run in
		// onPostExecute on the UI thread.
		class SendStartExamAsyncTask extends AsyncTask<JSONObject, Void, String> {

			JSONObject jsonObjectSupreme;

			@Override
			protected void onPreExecute() {
				progressDialog = ProgressDialog.show(
						PracticeStatsActivity.this, "Starting Review",
						"Please wait...", true);
			}

			@Override
			protected String doInBackground(JSONObject... params) {
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				try {

					// The dialog is dismissed before the database work starts, so it is not shown
					// while questions load.
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}

					// Questions are looked up by the current subject's code and the year converted
					// to a string.
					Collection<Question> questionCollection = db
							.getAllQuestion(stateActivity.getCurrentSubject()
									.getCode(), stateActivity.getCurrentYear()
									.getYear().toString());

					Collection<ExamQuestionPojo> examPojoCollection = new ArrayList<ExamQuestionPojo>();

					Iterator<Question> iter = questionCollection.iterator();
					while (iter.hasNext()) {
						Question question = iter.next();
						ExamQuestionPojo examPojo = new ExamQuestionPojo();
						examPojo.setQuestionCode(question.getCode());
						examPojo.setQuestionMessage(question.getMessage());
						examPojo.setQuestionNumber(question.getNumber());
						// An empty image code means the question has no image. Otherwise the
						// image's code, title and image string are copied onto the pojo.
						if (!question.getImageCode().equals("")) {
							Image image = db.getImageByCode(question
									.getImageCode());
							examPojo.setQuestionImageId(image.getCode());
							examPojo.setQuestionImageTitle(image.getTitle());
							examPojo.setQuestionImageString(image
									.getImageString());
						}

						// Same rule for passages: an empty code skips the lookup, and a set code
						// copies the passage text and code.
						if (!question.getPassageCode().equals("")) {
							Passage passage = db.getPassageByCode(question
									.getPassageCode());
							examPojo.setQuestionPassage(passage.getMessage());
							examPojo.setPassageCode(passage.getCode());
						}

						Collection<Option> optionCollection = db
								.getAllOption(question.getCode());
						// A question whose option lookup is null or empty is never added to
						// examPojoCollection, so the review list can be shorter than the question
						// set.
						if (optionCollection != null
								&& !optionCollection.isEmpty()) {
							Iterator<Option> iter1 = optionCollection
									.iterator();
							while (iter1.hasNext()) {
								Option option = iter1.next();
								String optionName = option.getName();
								// Option names are matched case-insensitively against A to E, and
								// any other name is ignored. isCorrect is compared as the strings
								// "true" and "false", and any other value leaves that option's
								// flag unset. If several options say "true", correctOption keeps
								// the last one seen.
								if (optionName.equalsIgnoreCase("A")) {
									examPojo.setOptionAId("");
									examPojo.setOptionAMessage(option
											.getMessage());
									String optionACorrect = option
											.getIsCorrect();
									if (optionACorrect.equals("true")) {
										examPojo.setOptionAIsCorrect(true);
										examPojo.setCorrectOption("A");
									} else if (optionACorrect.equals("false")) {
										examPojo.setOptionAIsCorrect(false);
									}
								} else if (optionName.equalsIgnoreCase("B")) {
									examPojo.setOptionBId("");
									examPojo.setOptionBMessage(option
											.getMessage());
									String optionBCorrect = option
											.getIsCorrect();
									if (optionBCorrect.equals("true")) {
										examPojo.setOptionBIsCorrect(true);
										examPojo.setCorrectOption("B");
									} else if (optionBCorrect.equals("false")) {
										examPojo.setOptionBIsCorrect(false);
									}
								} else if (optionName.equalsIgnoreCase("C")) {
									examPojo.setOptionCId("");
									examPojo.setOptionCMessage(option
											.getMessage());
									String optionCCorrect = option
											.getIsCorrect();
									if (optionCCorrect.equals("true")) {
										examPojo.setOptionCIsCorrect(true);
										examPojo.setCorrectOption("C");
									} else if (optionCCorrect.equals("false")) {
										examPojo.setOptionCIsCorrect(false);
									}
								} else if (optionName.equalsIgnoreCase("D")) {
									examPojo.setOptionDId("");
									examPojo.setOptionDMessage(option
											.getMessage());
									String optionDCorrect = option
											.getIsCorrect();
									if (optionDCorrect.equals("true")) {
										examPojo.setOptionDIsCorrect(true);
										examPojo.setCorrectOption("D");
									} else if (optionDCorrect.equals("false")) {
										examPojo.setOptionDIsCorrect(false);
									}
								} else if (optionName.equalsIgnoreCase("E")) {
									examPojo.setOptionEId("");
									examPojo.setOptionEMessage(option
											.getMessage());
									String optionECorrect = option
											.getIsCorrect();
									if (optionECorrect.equals("true")) {
										examPojo.setOptionEIsCorrect(true);
										examPojo.setCorrectOption("E");
									} else if (optionECorrect.equals("false")) {
										examPojo.setOptionEIsCorrect(false);
									}
								}
							}
							// The pojo is added once, after all of its options have been copied.
							examPojoCollection.add(examPojo);
						}
					}

					System.out.println("size of examPojoCollection"
							+ examPojoCollection.size());

					stateActivity
							.setExamQuestionPojoCollection(examPojoCollection);

					// A list copy is made so the first pojo can be taken by index. If no pojo was
					// built, get(0) throws, the catch below shows the toast, and this screen stays
					// open.
					List<ExamQuestionPojo> list = new ArrayList<ExamQuestionPojo>(
							examPojoCollection);

					// The review always starts at the first question.
					stateActivity.setCurrentQnIndex(0);
					stateActivity.setCurrentExamQuestionPojo(list
							.get(stateActivity.getCurrentQnIndex()));

					Intent myIntent = new Intent(getApplicationContext(),
							ReviewPracticeActivity.class);

					PracticeStatsActivity.this.startActivityForResult(myIntent,
							0);
					PracticeStatsActivity.this.finish();

				} catch (Exception e) {
					e.printStackTrace();
					// Any failure in the lookup or conversion ends up here, with no navigation.
					Toast.makeText(getApplicationContext(), "Opps! The question(s) could not be loaded", Toast.LENGTH_SHORT).show();
				}

			}
		}
		SendStartExamAsyncTask sendStartExamAsyncTask = new SendStartExamAsyncTask();
		sendStartExamAsyncTask.execute(jsonObject);

	}

	// validate back button
	@Override
	public void onBackPressed() {

		// Back returns to PracticeHistoryActivity, clearing any activities stacked above it, and
		// closes this screen.
		Intent myIntent = new Intent(getApplicationContext(),
				PracticeHistoryActivity.class);
		 myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		 PracticeStatsActivity.this.startActivityForResult(myIntent, 0);
		 PracticeStatsActivity.this.finish();

	}

	// validate Android back button
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Only the first BACK key-down is handled (repeat count 0), and it returns true so the
		// event is consumed. Repeats of a held key and all other keys fall through to the default
		// handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {

			Intent myIntent = new Intent(getApplicationContext(),
					PracticeHistoryActivity.class);
			 myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			 PracticeStatsActivity.this.startActivityForResult(myIntent, 0);
			 PracticeStatsActivity.this.finish();
			flag = true;

		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.practice_stats, menu);
		return true;
	}

	/**
	 * Moves one page forward, if there is a further page, and rebuilds the list for it.
	 */
	private class loadNextPracticeStatsList extends AsyncTask<Void, Void, Void> {

		/**
		 * Shows a ProgressDialog when fetching data
		 * */
		@Override
		protected void onPreExecute() {
			pDialog = new ProgressDialog(PracticeStatsActivity.this);
			pDialog.setMessage("Loading...");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... unused) {
			// The page change touches views, so it is posted to the UI thread. The background
			// thread itself does nothing else and returns at once.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					// A further page exists only while the rows shown so far (pageIndex times
					// displaySize) are fewer than the total; on the last page nothing changes.
					if (pageIndex * displaySize < qnNumber.length) {
						++pageIndex;

						stateActivity.setCurrentQnNumber(Arrays
								.copyOfRange(
										qnNumber,
										stateActivity.startIndex(displaySize,
												pageIndex, qnNumber.length),
										stateActivity.endIndex(displaySize,
												pageIndex, qnNumber.length)));
						stateActivity
								.setCurrentOptSelected(Arrays.copyOfRange(
										optSelected,
										stateActivity.startIndex(displaySize,
												pageIndex, optSelected.length),
										stateActivity.endIndex(displaySize,
												pageIndex, optSelected.length)));
						stateActivity
								.setCurrentQnStatus(Arrays.copyOfRange(qnStatus,
										stateActivity.startIndex(displaySize,
												pageIndex, qnStatus.length),
										stateActivity.endIndex(displaySize,
												pageIndex, qnStatus.length)));

						// A new adapter replaces the old one, so the list shows only the current
						// page's slices.
						ListView listView = (ListView) findViewById(R.id.listViewPlayStats);
						listView.setAdapter(new PracticeStatsAdapter(
								stateActivity.getCurrentContext(),
								stateActivity.getCurrentQnNumber(),
								stateActivity.getCurrentOptSelected(),
								stateActivity.getCurrentQnStatus()));

					}
				}
			});

			return null;
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		@Override
		protected void onPostExecute(Void result) {
			// Dismisses the dialog created in onPreExecute of this task.
			pDialog.dismiss();
		}
	}

	/**
	 * Mirror of the Next task, moving one page back.
	 */
	private class loadPrevPracticeStatsList extends AsyncTask<Void, Void, Void> {

		/**
		 * Shows a ProgressDialog when fetching data
		 * */
		@Override
		protected void onPreExecute() {
			pDialog = new ProgressDialog(PracticeStatsActivity.this);
			pDialog.setMessage("Loading...");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... unused) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					// Page 1 is the lowest page, so on the first page Previous does nothing.
					if (pageIndex > 1) {
						--pageIndex;

						stateActivity.setCurrentQnNumber(Arrays
								.copyOfRange(
										qnNumber,
										stateActivity.startIndex(displaySize,
												pageIndex, qnNumber.length),
										stateActivity.endIndex(displaySize,
												pageIndex, qnNumber.length)));
						stateActivity
								.setCurrentOptSelected(Arrays.copyOfRange(
										optSelected,
										stateActivity.startIndex(displaySize,
												pageIndex, optSelected.length),
										stateActivity.endIndex(displaySize,
												pageIndex, optSelected.length)));
						stateActivity
								.setCurrentQnStatus(Arrays.copyOfRange(qnStatus,
										stateActivity.startIndex(displaySize,
												pageIndex, qnStatus.length),
										stateActivity.endIndex(displaySize,
												pageIndex, qnStatus.length)));

						ListView listView = (ListView) findViewById(R.id.listViewPlayStats);
						listView.setAdapter(new PracticeStatsAdapter(
								stateActivity.getCurrentContext(),
								stateActivity.getCurrentQnNumber(),
								stateActivity.getCurrentOptSelected(),
								stateActivity.getCurrentQnStatus()));

					}
				}
			});

			return null;
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		@Override
		protected void onPostExecute(Void result) {
			// Dismisses the dialog created in onPreExecute of this task.
			pDialog.dismiss();
		}

	}
	
}
