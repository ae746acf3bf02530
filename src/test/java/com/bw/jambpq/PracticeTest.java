/*
 * Checks the practice flow against the service data: downloading and storing a subject and year's
 * questions, starting again offline from the stored copy, grading on End and on timeout, keeping
 * one history row per subject and year, the refusals on Start Practice, and navigation, passage
 * and pause on the practice screen.
 */
package com.bw.jambpq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.bw.jambpq.entity.PracticeHistory;
import com.bw.jambpq.entity.Question;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class PracticeTest extends AppTest {

	@Test
	public void downloadedQuestionsAreSavedAndTheExamOpensOnQuestionOne() {
		completeSetup();
		PracticeActivity practice = practise("English Language", "2010");
		assertEquals("English Language 2010", text(practice, R.id.txtSubjectYear2));
		assertEquals("1/7", text(practice, R.id.txtNumber));
		assertEquals("According to the passage, the harmattan came", text(practice, R.id.txtPracticeQuestion));
		assertEquals("early", text(practice, R.id.txtOptionB));
		assertEquals("44 : 59", text(practice, R.id.txtTimer));
		// Questions are stored under the subject code, so English Language is looked up as ENG.
		List<Question> stored = practice.db.getAllQuestion("ENG", "2010");
		assertEquals(7, stored.size());
		assertEquals("ENG2010-P1", stored.get(0).getPassageCode());
		assertEquals("ENG-COMP", stored.get(0).getSubjectAreaCode());
		assertEquals("Comprehension", practice.db.getSubjectAreaByCode("ENG-COMP").getName());
		// The fourth question carries an image code, matching the image the screen shows at 4/7.
		assertEquals("IMG-ENG2010-04", stored.get(3).getImageCode());
		assertEquals(5, practice.db.getAllOption("ENG2010-03").size());
		assertEquals("true", practice.db.getAllOption("ENG2010-01").get(1).getIsCorrect());
	}

	@Test
	public void storedQuestionsStartWithoutTheServer() {
		completeSetup();
		// The first practice, run online, stores the three questions; leaving it saves no history,
		// and the second run then starts offline from the database.
		practise("Mathematics", "2010").onBackPressed();
		confirm();
		offline();
		PracticeActivity practice = practise("Mathematics", "2010");
		assertEquals("1/3", text(practice, R.id.txtNumber));
		assertEquals("Simplify 23 \u00d7 22.", text(practice, R.id.txtPracticeQuestion));
		assertEquals(3, StateActivity.getInstance().getExamQuestionPojoCollection().size());
		assertEquals(3, practice.db.getAllQuestion("MTH", "2010").size());
	}

	@Test
	public void endingGradesAllQuestionsAndKeepsOneHistoryRowPerPair() {
		completeSetup();
		PracticeActivity practice = practise("English Language", "2010");
		// Trace: B on question 1; A on question 2 by its radio button; back to 2, where A is still
		// checked; then A on question 3. Against the correct options B, C and A this gives good,
		// bad, good, a score of 2/7, and "-" for the four unanswered questions.
		practice = answer(practice, R.id.txtOptionB);
		click(practice, R.id.radioBtnA);
		practice = answer(practice, null);
		click(practice, R.id.btnPrev);
		practice = (PracticeActivity) next(practice, PracticeActivity.class);
		assertTrue(((RadioButton) practice.findViewById(R.id.radioBtnA)).isChecked());
		practice = answer(answer(practice, null), R.id.txtOptionA);
		PracticeStatsActivity sheet = end(practice);
		assertEquals("2/7", StateActivity.getInstance().getScore());
		assertEquals("[good, bad, good, bad, bad, bad, bad]", StateActivity.getInstance().getQnStatusList().toString());
		assertEquals("[B, A, A, -, -, -, -]", StateActivity.getInstance().getOptSelectedList().toString());
		PracticeHistory row = sheet.db.getPracticeHistoryBySubjectYear("English Language", "2010");
		assertEquals("2/7", row.getScore());
		assertEquals("2010", row.getYear());

		// A second, unanswered run of the same pair replaces the row rather than adding one, so
		// the score becomes 0/7.
		end(practise("English Language", "2010"));
		assertEquals(1, sheet.db.getAllPracticeHistory().size());
		assertEquals("0/7", sheet.db.getPracticeHistoryBySubjectYear("English Language", "2010").getScore());
	}

	@Test
	public void startPracticeRefusals() {
		completeSetup();
		StartPracticeActivity start = open(StartPracticeActivity.class);
		click(start, R.id.btnStart);
		assertEquals("select a subject!", ShadowToast.getTextOfLatestToast());
		// Four chosen subjects give five entries; the first, selected by default, is refused as no
		// subject.
		assertEquals(5, ((Spinner) start.findViewById(R.id.subjectSpinner)).getCount());
		choose("Physics", "[select year]");
		assertEquals("select a year!", ShadowToast.getTextOfLatestToast());
		StartPracticeActivity unknown = choose("Physics", "2011");
		// A year with no questions on the service shows a toast and starts nothing.
		assertEquals("No questions are available for PHY 2011", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(unknown).getNextStartedActivity());
		offline();
		choose("Chemistry", "2010");
		// Chemistry 2010 was never downloaded, so offline it fails with an internet toast.
		assertEquals("Opps! Something might have gone wrong with your internet", ShadowToast.getTextOfLatestToast());
		start.onOptionsItemSelected(new RoboMenuItem(R.id.action_back));
		next(start, HomeActivity.class);
	}

	@Test
	public void practiceScreenNavigationDialogsAndLeaving() {
		completeSetup();
		PracticeActivity practice = practise("English Language", "2010");
		// Question 1 has four options and no image, so the fifth radio button and the image are
		// hidden.
		assertEquals(View.GONE, practice.findViewById(R.id.radioBtnE).getVisibility());
		assertEquals(View.GONE, practice.findViewById(R.id.questionImage).getVisibility());
		click(practice, R.id.btnPrev);
		assertEquals("This is the first question! Click on end to finish", ShadowToast.getTextOfLatestToast());
		click(practice, R.id.txtViewPassage);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("The harmattan"));

		click(practice, R.id.txtPause);
		// While the pause dialog is open the clock stands still; confirming resumes it, and two
		// seconds later it reads 44 : 57.
		idleFor(Duration.ofSeconds(30));
		assertEquals("44 : 59", text(practice, R.id.txtTimer));
		confirm();
		idleFor(Duration.ofSeconds(2));
		assertEquals("44 : 57", text(practice, R.id.txtTimer));

		// Question 3 shows a fifth option and question 4 shows an image.
		practice = answer(answer(practice, null), null);
		assertEquals(View.VISIBLE, practice.findViewById(R.id.txtOptionE).getVisibility());
		assertEquals("careful", text(practice, R.id.txtOptionE));
		practice = answer(practice, null);
		assertEquals(View.VISIBLE, practice.findViewById(R.id.questionImage).getVisibility());
		practice = answer(answer(answer(practice, null), null), null);
		assertEquals("7/7", text(practice, R.id.txtNumber));
		click(practice, R.id.btnNext);
		assertEquals("This is the last question! Click on end to view score", ShadowToast.getTextOfLatestToast());

		practice.onBackPressed();
		confirm();
		next(practice, HomeActivity.class);
		// Leaving by back and confirming goes home without grading, so no history is saved.
		assertTrue(practice.db.getAllPracticeHistory().isEmpty());
	}

	@Test
	public void timeRunningOutGradesTheExam() {
		completeSetup();
		PracticeActivity practice = practise("Mathematics", "2010");
		click(practice, R.id.txtOptionB);
		// Forty-six minutes is past the whole countdown from 44 : 59, so the Time elapsed dialog
		// appears.
		idleFor(Duration.ofMinutes(46));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Time elapsed", shadowOf(dialog).getTitle().toString());
		// the back key on that dialog grades as Continue does
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
		next(practice, PracticeStatsActivity.class);
		// Timeout grades the one answer given: B on question 1 of 3 is right, so 1/3 is both the
		// score and the stored history.
		assertEquals("1/3", StateActivity.getInstance().getScore());
		assertEquals("1/3", practice.db.getPracticeHistoryBySubjectYear("Mathematics", "2010").getScore());
	}

	/**
	 * Moves the main looper's clock forward by the given time, running the timer's posted steps
	 * along the way.
	 */
	private static void idleFor(Duration time) {
		shadowOf(Looper.getMainLooper()).idleFor(time);
	}
}
