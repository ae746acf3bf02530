/*
 * Shows the user's saved practice history as a paged list, six rows per page, and opens the
 * details screen for a tapped row. onCreate reads every history record from the database into
 * three parallel string arrays. It copies the first page's slice of each array into the shared
 * StateActivity instance and builds a PracticeHistoryAdapter over those slices. The next and
 * previous buttons start small AsyncTasks that change pageIndex, re-slice the arrays and swap in a
 * new adapter. A row tap maps the on-page position back to the full arrays, stores the chosen
 * entry in StateActivity, and starts ViewPracticeHistoryActivity.
 */
package com.bw.jambpq;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.bw.jambpq.entity.PracticeHistory;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

@SuppressLint("NewApi")
public class PracticeHistoryActivity extends Activity {
	PracticeJambDataHelper db;
	/**
	 * Parallel arrays: the same index refers to the same PracticeHistory, in the order the
	 * database list returned. They stay null when there is no history, and both buttons use that
	 * null to show a toast instead of paging.
	 */
	String[] subjectYear, practiceDate, score;
	/**
	 * pageIndex is 1-based and is the page currently shown; displaySize is the number of rows per
	 * page used in every slice computation.
	 */
	int pageIndex, itemIndex, displaySize = 6 ;
	/**
	 * Shared by both paging tasks: each task creates it in onPreExecute and dismisses it in
	 * onPostExecute.
	 */
	ProgressDialog pDialog; 
	/**
	 * Singleton that carries the current page slices, the adapter context and the selected entry.
	 */
	StateActivity stateActivity;
	List<PracticeHistory> practiceHistoryList;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_practice_history);
		
		/** Get database **/
		db = new PracticeJambDataHelper(this);
		stateActivity = StateActivity.getInstance();		
		practiceHistoryList = db.getAllPracticeHistory();
		
		/** Initialize **/ 
		if (practiceHistoryList!=null && !practiceHistoryList.isEmpty()) {
			subjectYear = new String[practiceHistoryList.size()];
			practiceDate = new String[practiceHistoryList.size()];
			score = new String[practiceHistoryList.size()];
		}

		int i=0;
		SimpleDateFormat sdf =new SimpleDateFormat("dd-MM-yyyy");
		if (practiceHistoryList!=null && !practiceHistoryList.isEmpty()) {
			for (Iterator<PracticeHistory> iter = practiceHistoryList.iterator(); iter.hasNext();) {
				PracticeHistory practiceHistory = iter.next();
				subjectYear[i] = practiceHistory.getSubject() + " " + practiceHistory.getYear();
				// Timestamp.valueOf only accepts the JDBC form "yyyy-mm-dd hh:mm:ss[.f...]" and
				// throws IllegalArgumentException otherwise, so stored dates must use that form;
				// the result is shown as day-month-year.
				practiceDate[i] = sdf.format(Timestamp.valueOf(practiceHistory.getLastPracticeDate()));
				score[i] = practiceHistory.getScore();
				i++;
			}
		}
		// The player name comes from the "player_name" setting, or is an empty string when that
		// setting is absent.
		stateActivity.setPlayerName((db.getSettingByName("player_name")!=null) ? db.getSettingByName("player_name").getValue() : "");
		
		itemIndex = 0;
		pageIndex = 1;
		
		if (subjectYear!=null && practiceDate!=null && score!=null) {
			// The three slices use the same page bounds, so their rows stay aligned;
			// Arrays.copyOfRange puts each page into a new array.
			stateActivity.setCurrentSubjectYear(Arrays.copyOfRange(subjectYear, stateActivity.startIndex(displaySize, pageIndex, subjectYear.length), stateActivity.endIndex(displaySize, pageIndex, subjectYear.length)));
			stateActivity.setCurrentPracticeDate(Arrays.copyOfRange(practiceDate, stateActivity.startIndex(displaySize, pageIndex, practiceDate.length), stateActivity.endIndex(displaySize, pageIndex, practiceDate.length)));
			stateActivity.setCurrentScore(Arrays.copyOfRange(score, stateActivity.startIndex(displaySize, pageIndex, score.length), stateActivity.endIndex(displaySize, pageIndex, score.length)));
		}

		// Load next
		Button btnLoadNext=(Button)findViewById(R.id.btnNextHistory);
		btnLoadNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				if (subjectYear!=null && practiceDate!=null && score!=null) {
					new loadNextPracticeHistoryList().execute();
				} else {
					Toast.makeText(_view.getContext(), "Opps! It seems you've never practiced", Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Load prev
		Button btnLoadPrev=(Button)findViewById(R.id.btnPrevHistory);
		btnLoadPrev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				if (subjectYear!=null && practiceDate!=null && score!=null) {
					new loadPrevPracticeHistoryList().execute();
				} else {
					Toast.makeText(_view.getContext(), "Opps! It seems you've never practiced", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		/** Initialize ListView **/
		ListView listView = (ListView) findViewById(R.id.practiceHistoryListView);
		// With no current page in StateActivity, the list gets no adapter and stays empty.
		if (stateActivity.getCurrentPracticeDate()!=null) {
			listView.setAdapter(new PracticeHistoryAdapter(this, stateActivity.getCurrentSubjectYear(), stateActivity.getCurrentPracticeDate(), stateActivity.getCurrentScore()));
			// Stored so the paging tasks can build their adapters from StateActivity; onDestroy
			// clears it.
			stateActivity.setCurrentContext(this);
		}

		/** Click listener with position identifier **/			
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
	        public void onItemClick(AdapterView<?> parentAdapter, final View view, int position, long id) {
	        	// position is relative to the page shown; map it to the full list
	        	int index = stateActivity.startIndex(displaySize, pageIndex, subjectYear.length) + position;
	        	// The three display strings of the tapped entry are kept for the details screen.
	        	stateActivity.setSubjectYear(subjectYear[index]);
	        	stateActivity.setPracticeDate(practiceDate[index]);
	        	stateActivity.setScore(score[index]);
	        	// The arrays were filled in list order, so the same index selects the matching
	        	// PracticeHistory record.
	        	PracticeHistory selecetedPracHistory = practiceHistoryList.get(index);
	        	// The subject and year are looked up again by name and number, so the details
	        	// screen gets the database objects and not just the display strings.
	        	stateActivity.setCurrentSubject(db.getSubjectByName(selecetedPracHistory.getSubject()));
	        	stateActivity.setCurrentYear(db.getYearByNumber(selecetedPracHistory.getYear()));
	        	Intent myIntent = new Intent(view.getContext(), ViewPracticeHistoryActivity.class);
	            startActivityForResult(myIntent, 0);
	        }
	    });
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.practice_history, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The context is only cleared if it still points to this instance, so a newer instance's
		// registration is not wiped.
		if (stateActivity.getCurrentContext() == this) stateActivity.setCurrentContext(null);
	}
	
	/**
	 * Async task class to show the next page of practice history
	 * */
	private class loadNextPracticeHistoryList extends AsyncTask<Void, Void, Void> {

		/**
		 * Runs on the UI thread before the page change; the dialog cannot be cancelled, so the
		 * user waits until onPostExecute dismisses it.
		 */
		@Override
		protected void onPreExecute() {
			// Showing progress dialog
			pDialog = new ProgressDialog(PracticeHistoryActivity.this);
			pDialog.setMessage("Loading...");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		/**
		 * The paging work touches views, so it is posted to the UI thread rather than run on the
		 * background thread.
		 */
		@Override
		protected Void doInBackground(Void... unused) {
			// get new offset and limit based on display and page size			
			runOnUiThread(new Runnable(){
				@SuppressLint("NewApi")
				@Override
				public void run() {
					// check page range
					if ((pageIndex * displaySize) < subjectYear.length) {
						// increment pageIndex for new page
						pageIndex++;
						stateActivity.setCurrentSubjectYear(Arrays.copyOfRange(subjectYear, stateActivity.startIndex(displaySize, pageIndex, subjectYear.length), stateActivity.endIndex(displaySize, pageIndex, subjectYear.length)));
						stateActivity.setCurrentPracticeDate(Arrays.copyOfRange(practiceDate, stateActivity.startIndex(displaySize, pageIndex, practiceDate.length), stateActivity.endIndex(displaySize, pageIndex, practiceDate.length)));
						stateActivity.setCurrentScore(Arrays.copyOfRange(score, stateActivity.startIndex(displaySize, pageIndex, score.length), stateActivity.endIndex(displaySize, pageIndex, score.length)));

						/** Initialize ListView **/
						ListView listView = (ListView) findViewById(R.id.practiceHistoryListView);
						// Replacing the adapter with one built over the new slices redraws the
						// list from its first row.
						listView.setAdapter(new PracticeHistoryAdapter(stateActivity.getCurrentContext(), stateActivity.getCurrentSubjectYear(), stateActivity.getCurrentPracticeDate(), stateActivity.getCurrentScore()));
					}
				}
			});
			return null;
		}
		

		@Override
		protected void onPostExecute(Void result) {
			// Dismiss the progress dialog
			pDialog.dismiss();
		}

	}
	

	private class loadPrevPracticeHistoryList extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			// Showing progress dialog
			pDialog = new ProgressDialog(PracticeHistoryActivity.this);
			pDialog.setMessage("Loading...");
			pDialog.setIndeterminate(true);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected Void doInBackground(Void... unused) {
			// get new offset and limit based on display and page size			
			runOnUiThread(new Runnable(){
				@SuppressLint("NewApi")
				@Override
				public void run() {
					// check page range
					if (pageIndex > 1) {
						// decrement pageIndex for new page
						pageIndex--;
						stateActivity.setCurrentSubjectYear(Arrays.copyOfRange(subjectYear, stateActivity.startIndex(displaySize, pageIndex, subjectYear.length), stateActivity.endIndex(displaySize, pageIndex, subjectYear.length)));
						stateActivity.setCurrentPracticeDate(Arrays.copyOfRange(practiceDate, stateActivity.startIndex(displaySize, pageIndex, practiceDate.length), stateActivity.endIndex(displaySize, pageIndex, practiceDate.length)));
						stateActivity.setCurrentScore(Arrays.copyOfRange(score, stateActivity.startIndex(displaySize, pageIndex, score.length), stateActivity.endIndex(displaySize, pageIndex, score.length)));

						/** Initialize ListView **/
						ListView listView = (ListView) findViewById(R.id.practiceHistoryListView);
						// Uses the same context and slice handling as the next-page task, so both
						// directions produce the same rows for a given pageIndex.
						listView.setAdapter(new PracticeHistoryAdapter(stateActivity.getCurrentContext(), stateActivity.getCurrentSubjectYear(), stateActivity.getCurrentPracticeDate(), stateActivity.getCurrentScore()));
					}
				}
			});
			return null;
		}
		

		@Override
		protected void onPostExecute(Void result) {
			// Dismiss the progress dialog
			pDialog.dismiss();
		}

	}
}
