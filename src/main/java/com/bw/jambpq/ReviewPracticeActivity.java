/*
 * Shows one question of a finished practice exam for review: its text, options, optional image and
 * passage, and the correct option. The question to show, the full question list, the index,
 * subject and year all come from the shared StateActivity instance, which this screen reads in
 * onCreate and updates when stepping. Next and Prev move the shared index, store the new current
 * question, then start a fresh copy of this screen and finish the old one, so each question is
 * drawn by a new onCreate. Stop, and the back key, ask for confirmation and then return to
 * PracticeHistoryActivity with any activities above it cleared.
 */
package com.bw.jambpq;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sun.jersey.core.util.Base64;

import java.util.ArrayList;
import java.util.List;

public class ReviewPracticeActivity extends Activity {

	/**
	 * Shared state read on every onCreate; writes made by Next and Prev are how the next screen
	 * instance knows which question to show.
	 */
	StateActivity activity;
	PracticeJambDataHelper db;
	TextView txtSubjectYear;
	TextView txtQnNumber2;
	TextView txtQuestion2;
	TextView txtOptionA2;
	TextView txtOptionB2;
	TextView txtOptionC2;
	TextView txtOptionD2;
	TextView txtOptionE2;
	TextView txtCorrectOption;
	Button btnNext2;
	Button btnPrev2;
	ImageView qnImg2;
	TextView txtViewPassage2;
	/**
	 * Read from the current question when the screen is built.
	 */
	String questionCode;
	/**
	 * Label view for option E, hidden together with the option text when that option is absent.
	 */
	TextView txtE;
	TextView txtA;
	TextView txtB;
	TextView txtC;
	TextView txtD;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_review_practice);
		db = new PracticeJambDataHelper(this);
		activity = StateActivity.getInstance();
		// Declared final so the passage dialog listener below can read the same question after
		// onCreate returns.
		final ExamQuestionPojo currentExamQuestionPojo = activity
				.getCurrentExamQuestionPojo();
		questionCode = currentExamQuestionPojo.getQuestionCode();

		txtSubjectYear = (TextView) findViewById(R.id.txtSubjectYear);
		txtSubjectYear.setText(activity.getCurrentSubject().getName() + " "
				+ activity.getCurrentYear().getYear());

		// Shows the question number over the list size, for example "5/40" for question 5 of a
		// 40-question set.
		txtQnNumber2 = (TextView) findViewById(R.id.txtQnNumber2);
		txtQnNumber2.setText(currentExamQuestionPojo.getQuestionNumber() + "/"
				+ activity.getExamQuestionPojoCollection().size());

		txtQuestion2 = (TextView) findViewById(R.id.txtQuestion2);
		txtQuestion2.setText(Html.fromHtml(activity
				.unEscape(currentExamQuestionPojo.getQuestionMessage())));

		txtOptionA2 = (TextView) findViewById(R.id.txtOptionA2);
		txtOptionA2.setText(Html.fromHtml(activity
				.unEscape(currentExamQuestionPojo.getOptionAMessage())));
		txtOptionB2 = (TextView) findViewById(R.id.txtOptionB2);
		txtOptionB2.setText(Html.fromHtml(activity
				.unEscape(currentExamQuestionPojo.getOptionBMessage())));
		txtOptionC2 = (TextView) findViewById(R.id.txtOptionC2);
		txtOptionC2.setText(Html.fromHtml(activity
				.unEscape(currentExamQuestionPojo.getOptionCMessage())));
		txtOptionD2 = (TextView) findViewById(R.id.txtOptionD2);
		txtOptionD2.setText(Html.fromHtml(activity
				.unEscape(currentExamQuestionPojo.getOptionDMessage())));
		txtOptionE2 = (TextView) findViewById(R.id.txtOptionE2);
		// Option E may be null, unlike options A to D, so it is only unescaped and parsed as HTML
		// when present; otherwise an empty string is set.
		txtOptionE2
				.setText(currentExamQuestionPojo.getOptionEMessage() != null ? Html
						.fromHtml(activity.unEscape(currentExamQuestionPojo
								.getOptionEMessage())) : "");
		// The correct option is printed as stored, after a fixed label, with no HTML parsing.
		txtCorrectOption = (TextView) findViewById(R.id.txtCorrectOption);
		txtCorrectOption.setText("Correct option: "
				+ currentExamQuestionPojo.getCorrectOption());
		txtE = (TextView) findViewById(R.id.txtE2);

		// Stop asks first; only "Yes" leaves, and "No" just closes the dialog.
		Button reviewBtnStop = (Button) findViewById(R.id.reviewBtnStop);
		reviewBtnStop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						ReviewPracticeActivity.this);
				builder.setTitle("Are you sure you want to end review?");
				builder.setMessage(activity.getCurrentSubject().getName() + " "
						+ activity.getCurrentYear().getYear());

				builder.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								Intent myIntent = new Intent(
										getApplicationContext(),
										PracticeHistoryActivity.class);

								// CLEAR_TOP brings back an existing history screen and drops the
								// screens above it, and finish() then removes this review screen
								// too.
								myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivityForResult(myIntent, 0);
								finish();

							}
						});

				builder.setNegativeButton("No",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});

				builder.show();

			}
		});

		btnNext2 = (Button) findViewById(R.id.btnNext2);
		btnNext2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The last valid index is size minus one, so with 40 questions index 39 shows the
				// toast while index 10 moves on to 11.
				if (activity.getCurrentQnIndex() >= activity
						.getExamQuestionPojoCollection().size() - 1) {
					Toast.makeText(
							v.getContext(),
							"This is the last question! Click on stop to continue",
							Toast.LENGTH_SHORT).show();
				} else {
					activity.setCurrentQnIndex(activity.getCurrentQnIndex() + 1);
					// The collection is copied into a list only to fetch the question at the new
					// index by position.
					List<ExamQuestionPojo> list = new ArrayList<ExamQuestionPojo>(
							activity.getExamQuestionPojoCollection());
					activity.setCurrentExamQuestionPojo(list
							.get(activity.getCurrentQnIndex()));
					// reopen this screen showing the newly selected question
					Intent myIntent = new Intent(v.getContext(),
							ReviewPracticeActivity.class);
					// The new instance rebuilds every view from the updated shared state, and
					// finish() keeps old review screens from piling up behind it.
					startActivityForResult(myIntent, 0);
					finish();

				}
			}
		});

		btnPrev2 = (Button) findViewById(R.id.btnPrev2);
		btnPrev2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Index 0 is the first question, so stepping back from it is refused with a toast
				// instead.
				if (activity.getCurrentQnIndex() <= 0) {
					Toast.makeText(
							v.getContext(),
							"This is the first question! Click on stop to continue",
							Toast.LENGTH_SHORT).show();
				} else {
					activity.setCurrentQnIndex(activity.getCurrentQnIndex() - 1);
					List<ExamQuestionPojo> list = new ArrayList<ExamQuestionPojo>(
							activity.getExamQuestionPojoCollection());
					activity.setCurrentExamQuestionPojo(list
							.get(activity.getCurrentQnIndex()));
					Intent myIntent = new Intent(v.getContext(),
							ReviewPracticeActivity.class);
					startActivityForResult(myIntent, 0);
					finish();

				}
			}
		});

		qnImg2 = (ImageView) findViewById(R.id.qnImg2);
		txtViewPassage2 = (TextView) findViewById(R.id.txtViewPassage2);
		txtViewPassage2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				AlertDialog.Builder builder = new AlertDialog.Builder(
						ReviewPracticeActivity.this);
				builder.setTitle("view passage below");
				// Shows the raw passage text, without the unescaping or HTML parsing used for the
				// question and options.
				builder.setMessage(currentExamQuestionPojo.getQuestionPassage());

				builder.setPositiveButton("Continue",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});

				builder.setOnKeyListener(new DialogInterface.OnKeyListener() {

					@Override
					public boolean onKey(DialogInterface dialog, int keyCode,
							KeyEvent event) {

						// Back is handled only on key release and when not canceled, and it just
						// closes the dialog; returning true consumes it so the review screen's own
						// back handling is not triggered. Other keys return false and get default
						// handling.
						if (keyCode == KeyEvent.KEYCODE_BACK
								&& event.getAction() == KeyEvent.ACTION_UP
								&& !event.isCanceled()) {
							dialog.cancel();
							return true;
						}

						return false;
					}
				});
				builder.show();
			}
		});

		// question image is stored as a Base64 string
		if (currentExamQuestionPojo.getQuestionImageString() != null
				&& !currentExamQuestionPojo.getQuestionImageString().equals("")) {
			byte[] qnImgByte = Base64.decode(currentExamQuestionPojo
					.getQuestionImageString());
			BitmapFactory.Options options = new BitmapFactory.Options();
			Bitmap qnBitmap = BitmapFactory.decodeByteArray(qnImgByte, 0,
					qnImgByte.length, options);

			qnImg2.setImageBitmap(qnBitmap);
		} else {
			qnImg2.setVisibility(View.GONE);
		}

		if (currentExamQuestionPojo.getOptionEMessage() == null
				|| currentExamQuestionPojo.getOptionEMessage().equals("")) {
			txtOptionE2.setVisibility(View.GONE);
			txtE.setVisibility(View.GONE);
		}

		// The "view passage" link is only kept when the question has a non-empty passage.
		if (currentExamQuestionPojo.getQuestionPassage() == null
				|| currentExamQuestionPojo.getQuestionPassage().equals("")) {
			txtViewPassage2.setVisibility(View.GONE);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.review_practice, menu);
		return true;
	}

	@Override
	public void onBackPressed() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Are you sure you want to leave review?");
		builder.setMessage("Exam will not be scored!");

		builder.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent myIntent = new Intent(getApplicationContext(),
								PracticeHistoryActivity.class);

						myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivityForResult(myIntent, 0);
						finish();

					}
				});

		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		builder.show();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles only the first back key event, not auto-repeats. Returning true consumes it so
		// the activity is not closed before the user answers the dialog.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Are you sure you want to leave review?");
			builder.setMessage(activity.getCurrentSubject().getName() + " "
					+ activity.getCurrentYear().getYear());

			builder.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent myIntent = new Intent(
									getApplicationContext(),
									PracticeHistoryActivity.class);

							myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivityForResult(myIntent, 0);
							finish();

						}
					});
			builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

				}
			});

			builder.show();
			return true;
		}

		// All other keys, and repeated back presses, go to the default handling.
		return super.onKeyDown(keyCode, event);
	}

}
