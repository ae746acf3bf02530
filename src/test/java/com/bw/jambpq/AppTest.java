package com.bw.jambpq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import server.StandInServer;

/** Base of the tests: a fresh app state, the stand-in services up, and steps a user takes. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void freshApp() throws Exception {
		StateActivity.myInstance = null;
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		StandInServer.start();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/** Opens a screen as its launcher would; each screen's options menu must inflate. */
	static <T extends Activity> T open(Class<T> screen) {
		return show(Robolectric.buildActivity(screen).setup().get());
	}

	private static <T extends Activity> T show(T activity) {
		idle();
		assertTrue(activity.onCreateOptionsMenu(new RoboMenu(activity)));
		return activity;
	}

	/** Opens the screen that the given one started last, as Android would. */
	static Activity next(Activity from, Class<? extends Activity> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return show(Robolectric.buildActivity(expected, intent).setup().get());
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/** Taps a row of a list; a row scrolled out of sight is made as the list would make it. */
	static View clickRow(ListView list, int position) {
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		if (row == null) {
			row = list.getAdapter().getView(position, null, list);
		}
		list.performItemClick(row, position, position);
		idle();
		return row;
	}

	static void offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** The setup job: four subjects (English, Mathematics, Physics, Chemistry) and the name Ada. */
	static HomeActivity completeSetup() {
		SetupActivity setup = open(SetupActivity.class);
		ListView list = (ListView) setup.findViewById(R.id.subjectListView);
		for (int row = 0; row < 4; row++) {
			clickRow(list, row);
		}
		((EditText) setup.findViewById(R.id.editTextName)).setText("Ada");
		click(setup, R.id.btnCompleteSetup);
		return (HomeActivity) next(setup, HomeActivity.class);
	}

	/** Picks a subject and a year on Start Practice and presses Start. */
	static StartPracticeActivity choose(String subject, String year) {
		StartPracticeActivity start = open(StartPracticeActivity.class);
		select((Spinner) start.findViewById(R.id.subjectSpinner), subject);
		select((Spinner) start.findViewById(R.id.yearSpinner), year);
		click(start, R.id.btnStart);
		return start;
	}

	private static void select(Spinner spinner, String item) {
		for (int i = 0; i < spinner.getCount(); i++) {
			if (spinner.getItemAtPosition(i).equals(item)) {
				spinner.setSelection(i);
				idle();
				return;
			}
		}
		throw new AssertionError(item + " is not offered");
	}

	static PracticeActivity practise(String subject, String year) {
		return (PracticeActivity) next(choose(subject, year), PracticeActivity.class);
	}

	/** Chooses an option by its text (null leaves the question unanswered), then presses Next. */
	static PracticeActivity answer(PracticeActivity practice, Integer optionText) {
		if (optionText != null) {
			click(practice, optionText);
		}
		click(practice, R.id.btnNext);
		return (PracticeActivity) next(practice, PracticeActivity.class);
	}

	/** Presses End, confirms, and opens the answer sheet that grading leads to. */
	static PracticeStatsActivity end(PracticeActivity practice) {
		click(practice, R.id.txtEnd);
		confirm();
		return (PracticeStatsActivity) next(practice, PracticeStatsActivity.class);
	}
}
