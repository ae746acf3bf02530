/*
 * Checks which screen the launcher opens first and how the setup screen behaves. It covers what
 * setup stores, the limit of four subjects, and the refusals for too few subjects, a blank name,
 * no network and a service that is down.
 */
package com.bw.jambpq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bw.jambpq.entity.Subject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

public class LaunchAndSetupTest extends AppTest {

	@Test
	public void splashOpensSetupOnFirstRunThenHome() throws Exception {
		// Before setup the splash opens setup; once setup is stored it opens home.
		assertEquals(SetupActivity.class.getName(), launch().getComponent().getClassName());
		completeSetup();
		assertEquals(HomeActivity.class.getName(), launch().getComponent().getClassName());
	}

	/** Starts the launcher screen, touches it and returns the screen it opens. */
	private Intent launch() throws InterruptedException {
		SplashActivity splash = open(SplashActivity.class);
		// These are real sleeps, not looper idling: the test waits before the touch, then checks
		// up to 100 times at 50 ms apart, about five seconds in all.
		Thread.sleep(100);
		splash.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		for (int i = 0; i < 100; i++) {
			Intent intent = shadowOf(splash).getNextStartedActivity();
			if (intent != null) {
				return intent;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("splash opened nothing");
	}

	@Test
	public void setupStoresDownloadsChoicesAndName() {
		PracticeJambDataHelper db = new PracticeJambDataHelper(completeSetup());
		// The service offers six subjects and two years; all of them are stored, though only four
		// subjects are chosen.
		assertEquals(6, db.getAllSubject().size());
		assertEquals(2, db.getAllYear().size());
		assertEquals("true", db.getSettingByName("setup_complete").getValue());
		assertEquals("Ada", db.getSettingByName("player_name").getValue());
		assertEquals("Ada", db.getUserName("player_name"));
		List<String> chosen = new ArrayList<String>();
		for (Subject subject : db.getSelectedSubject()) {
			chosen.add(subject.getName());
		}
		// The four chosen subjects are the first four rows of the list.
		assertEquals("[English Language, Mathematics, Physics, Chemistry]", chosen.toString());
	}

	@Test
	public void setupSelectionRulesAndRefusals() {
		SetupActivity setup = open(SetupActivity.class);
		ListView list = (ListView) setup.findViewById(R.id.subjectListView);
		EditText name = (EditText) setup.findViewById(R.id.editTextName);
		View first = clickRow(list, 0);
		// A clicked row turns green; a second click clears it to transparent.
		assertEquals(Color.parseColor("#9cc626"), ((ColorDrawable) first.getBackground()).getColor());
		clickRow(list, 0);
		assertEquals(Color.TRANSPARENT, ((ColorDrawable) first.getBackground()).getColor());
		for (int row = 0; row < 3; row++) {
			clickRow(list, row);
		}
		name.setText("Ada");
		click(setup, R.id.btnCompleteSetup);
		// With only three rows chosen, completing is refused.
		assertEquals("You must select four(4) subjects! ", ShadowToast.getTextOfLatestToast());
		clickRow(list, 3);
		clickRow(list, 4);
		// A fourth row is accepted; a fifth is refused with a toast.
		assertEquals("Max subjects selected! ", ShadowToast.getTextOfLatestToast());
		name.setText("  ");
		click(setup, R.id.btnCompleteSetup);
		assertEquals("Enter a valid name! ", ShadowToast.getTextOfLatestToast());
		// None of the refusals starts a screen or stores setup_complete.
		assertNull(shadowOf(setup).getNextStartedActivity());
		assertNull(setup.db.getSettingByName("setup_complete"));
	}

	@Test
	public void setupOfflineSaysInternetIsNeeded() {
		offline();
		SetupActivity setup = open(SetupActivity.class);
		assertEquals("You need internet access to complete setup!", ShadowToast.getTextOfLatestToast());
		assertTrue(setup.db.getAllSubject().isEmpty());
	}

	@Test
	public void setupWithTheServiceDownClosesItsProgressDialog() {
		StandInServer.stop();
		SetupActivity setup = open(SetupActivity.class);
		// With the service stopped, the download fails and the progress dialog must still be
		// dismissed.
		assertFalse(setup.progressDialog.isShowing());
		assertTrue(setup.db.getAllSubject().isEmpty());
	}
}
