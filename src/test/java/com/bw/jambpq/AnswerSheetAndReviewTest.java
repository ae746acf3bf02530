/*
 * Checks the answer sheet and the review screen after a graded English Language 2010 practice.
 * Each test builds the same sheet: complete setup, start the practice, pick B on question 1 and D
 * on question 2, then end and confirm. The sheet tests cover its paging and its buttons; the
 * review test walks all seven questions with their correct options and then the stop and back
 * exits.
 */
package com.bw.jambpq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AnswerSheetAndReviewTest extends AppTest {

	/**
	 * B on question 1 is right and D on question 2 is wrong, and questions 3 to 7 are left
	 * unanswered, so the score is 1/7 and row 2 reads "D bad".
	 */
	private PracticeStatsActivity sheet() {
		completeSetup();
		PracticeActivity practice = practise("English Language", "2010");
		return end(answer(answer(practice, R.id.txtOptionB), R.id.txtOptionD));
	}

	@Test
	public void answerSheetPagesSixRowsAndOpensTheReview() {
		PracticeStatsActivity sheet = sheet();
		assertEquals("English Language 2010 Answer Sheet", text(sheet, R.id.txtSubjectStat));
		assertEquals("Your Score: 1/7", text(sheet, R.id.txtScoreStat));
		ListView rows = (ListView) sheet.findViewById(R.id.listViewPlayStats);
		// Seven rows at six per page: the first page holds rows 1 to 6, and the second holds row 7
		// alone.
		assertEquals(6, rows.getAdapter().getCount());
		View second = rows.getAdapter().getView(1, null, rows);
		assertEquals("2 D bad", text(second, R.id.txtQn1) + " " + text(second, R.id.txtSelected1) + " "
				+ text(second, R.id.txtStatus1));
		click(sheet, R.id.btnPsNext);
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("7", text(rows.getAdapter().getView(0, null, rows), R.id.txtQn1));
		// Next on the last page keeps that page rather than showing an empty one.
		click(sheet, R.id.btnPsNext);
		assertEquals(1, rows.getAdapter().getCount());
		click(sheet, R.id.btnPsPrev);
		assertEquals(6, rows.getAdapter().getCount());

		click(sheet, R.id.btnPsReview);
		ReviewPracticeActivity review = (ReviewPracticeActivity) next(sheet, ReviewPracticeActivity.class);
		assertEquals("1/7", text(review, R.id.txtQnNumber2));
		assertEquals("Correct option: B", text(review, R.id.txtCorrectOption));
	}

	@Test
	public void answerSheetHomeAndBack() {
		PracticeStatsActivity sheet = sheet();
		click(sheet, R.id.btnPsHome);
		next(sheet, HomeActivity.class);
		sheet.onBackPressed();
		next(sheet, PracticeHistoryActivity.class);
	}

	@Test
	public void reviewStepsThroughEveryQuestionWithItsCorrectOption() {
		PracticeStatsActivity sheet = sheet();
		click(sheet, R.id.btnPsReview);
		ReviewPracticeActivity review = (ReviewPracticeActivity) next(sheet, ReviewPracticeActivity.class);
		click(review, R.id.btnPrev2);
		assertEquals("This is the first question! Click on stop to continue", ShadowToast.getTextOfLatestToast());
		click(review, R.id.txtViewPassage2);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("The harmattan"));
		// Question 1 has only four options, so the fifth is hidden.
		assertEquals(View.GONE, review.findViewById(R.id.txtE2).getVisibility());
		StringBuilder correct = new StringBuilder();
		// Each Next starts a fresh review screen for the following question, so the loop follows
		// it; after question 7 no screen starts and a toast appears instead.
		for (int number = 1; number <= 7; number++) {
			assertEquals(number + "/7", text(review, R.id.txtQnNumber2));
			correct.append(text(review, R.id.txtCorrectOption).replace("Correct option: ", ""));
			if (number == 3) {
				assertEquals("careful", text(review, R.id.txtOptionE2));
			}
			if (number == 4) {
				assertEquals(View.VISIBLE, review.findViewById(R.id.qnImg2).getVisibility());
			}
			click(review, R.id.btnNext2);
			if (number < 7) {
				review = (ReviewPracticeActivity) next(review, ReviewPracticeActivity.class);
			}
		}
		// The correct options of questions 1 to 7, in order.
		assertEquals("BCACBBC", correct.toString());
		assertEquals("This is the last question! Click on stop to continue", ShadowToast.getTextOfLatestToast());
		click(review, R.id.btnPrev2);
		review = (ReviewPracticeActivity) next(review, ReviewPracticeActivity.class);
		assertEquals("6/7", text(review, R.id.txtQnNumber2));

		// Stop and back both ask for confirmation and then open the practice history.
		click(review, R.id.reviewBtnStop);
		confirm();
		next(review, PracticeHistoryActivity.class);
		review.onBackPressed();
		confirm();
		next(review, PracticeHistoryActivity.class);
	}
}
