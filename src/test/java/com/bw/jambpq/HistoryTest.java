/*
 * Checks the practice history list: one row per practised subject and year with its date and
 * score, pages of six rows, the detail screen a row opens with its practise-again and review
 * buttons, and the toast shown when nothing has been practised.
 */
package com.bw.jambpq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.ListView;

import com.bw.jambpq.entity.PracticeHistory;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class HistoryTest extends AppTest {

	/**
	 * Builds the row straight from the adapter so that rows out of sight can be read too; the
	 * result is subject and year, date and score, joined by "|".
	 */
	private static String row(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return text(row, R.id.txtSubjectYear) + "|" + text(row, R.id.txtDate) + "|" + text(row, R.id.txtScore);
	}

	@Test
	public void historyListsEachPractisedPairAndEitherCanBePractisedAgainOrReviewed() {
		completeSetup();
		end(answer(practise("English Language", "2010"), R.id.txtOptionB));
		end(answer(practise("Mathematics", "2010"), R.id.txtOptionB));
		PracticeHistoryActivity history = open(PracticeHistoryActivity.class);
		ListView list = (ListView) history.findViewById(R.id.practiceHistoryListView);
		// Rows show the practice date as dd-MM-yyyy, so the expected value is today's date in that
		// form.
		String today = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("English Language 2010|" + today + "|1/7", row(list, 0));
		// Mathematics 2010 has three questions, so one right answer gives 1/3.
		assertEquals("Mathematics 2010|" + today + "|1/3", row(list, 1));

		clickRow(list, 1);
		ViewPracticeHistoryActivity view = (ViewPracticeHistoryActivity) next(history, ViewPracticeHistoryActivity.class);
		assertEquals("Mathematics 2010", text(view, R.id.txtSubjectYear1));
		assertEquals(today, text(view, R.id.txtLastPracticeDate));
		assertEquals("1/3", text(view, R.id.txtScore1));
		assertEquals(View.VISIBLE, view.findViewById(R.id.imgAdv2).getVisibility());
		assertEquals("Bright Lessons | Contact us @  0800 000 0000", text(view, R.id.txtAdv2));
		click(view, R.id.btnPracticeAgain);
		PracticeActivity again = (PracticeActivity) next(view, PracticeActivity.class);
		assertEquals("Mathematics 2010", text(again, R.id.txtSubjectYear2));
		assertEquals("1/3", text(again, R.id.txtNumber));
		// A new attempt starts its clock from the full time again.
		assertEquals("44 : 59", text(again, R.id.txtTimer));

		// The history screen stays usable after a row is opened, so the first row is opened from
		// the same list.
		clickRow(list, 0);
		view = (ViewPracticeHistoryActivity) next(history, ViewPracticeHistoryActivity.class);
		click(view, R.id.btnReview);
		ReviewPracticeActivity review = (ReviewPracticeActivity) next(view, ReviewPracticeActivity.class);
		assertEquals("English Language 2010", text(review, R.id.txtSubjectYear));
		assertEquals("1/7", text(review, R.id.txtQnNumber2));
	}

	@Test
	public void historyPagesSixRowsAndOpensARowOfTheSecondPage() {
		// Seven Physics rows, for the years 2001 to 2007 on successive days, are written straight
		// to the database to fill more than one page.
		PracticeJambDataHelper db = new PracticeJambDataHelper(completeSetup());
		for (int year = 2001; year <= 2007; year++) {
			PracticeHistory practice = new PracticeHistory();
			practice.setCode("P" + year);
			practice.setLastPracticeDate("2020-03-0" + (year - 2000) + " 10:00:00.0");
			practice.setScore("1/3");
			practice.setSubject("Physics");
			practice.setYear(String.valueOf(year));
			db.insertPracticeHistory(practice);
		}
		PracticeHistoryActivity history = open(PracticeHistoryActivity.class);
		ListView list = (ListView) history.findViewById(R.id.practiceHistoryListView);
		assertEquals(6, list.getAdapter().getCount());
		click(history, R.id.btnNextHistory);
		assertEquals(1, list.getAdapter().getCount());
		// Row seven sits alone on page two; its stored timestamp is shown as day-month-year.
		assertEquals("Physics 2007|07-03-2020|1/3", row(list, 0));
		clickRow(list, 0);
		ViewPracticeHistoryActivity view = (ViewPracticeHistoryActivity) next(history, ViewPracticeHistoryActivity.class);
		assertEquals("Physics 2007", text(view, R.id.txtSubjectYear1));
		// Opening a row also sets the current subject in the shared state.
		assertNotNull(StateActivity.getInstance().getCurrentSubject());
		click(history, R.id.btnPrevHistory);
		assertEquals(6, list.getAdapter().getCount());
	}

	@Test
	public void emptyHistorySaysNoPracticeYet() {
		// With nothing practised, both paging buttons show a toast instead of paging.
		PracticeHistoryActivity history = open(PracticeHistoryActivity.class);
		click(history, R.id.btnNextHistory);
		assertEquals("Opps! It seems you've never practiced", ShadowToast.getTextOfLatestToast());
		// The reset proves that Prev shows the toast itself, not a toast left over from Next.
		ShadowToast.reset();
		click(history, R.id.btnPrevHistory);
		assertEquals("Opps! It seems you've never practiced", ShadowToast.getTextOfLatestToast());
	}
}
