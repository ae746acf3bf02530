/*
 * Checks the home screen after setup: the greeting with the stored name, the advert loaded from
 * the service and kept in shared state, each menu row opening its screen, the advert kept hidden
 * when offline, and the About screen's title and text.
 */
package com.bw.jambpq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class HomeTest extends AppTest {

	@Test
	public void homeGreetsOpensEachMenuRowAndShowsTheAdvert() {
		HomeActivity home = completeSetup();
		assertEquals("Howdy, Ada", text(home, R.id.txtPlayerName));
		assertEquals(View.VISIBLE, home.findViewById(R.id.imgAdvert3).getVisibility());
		assertEquals("Bright Lessons | Contact us @  0800 000 0000", text(home, R.id.txtAd3));
		assertNotNull(StateActivity.getInstance().getCurrentAdvert());
		assertEquals(text(home, R.id.txtAd3), StateActivity.getInstance().getCurrentAdvertDetails());
		ListView menu = (ListView) home.findViewById(R.id.menuListView);
		List<Class<? extends Activity>> screens = Arrays.asList(StartPracticeActivity.class,
				PracticeHistoryActivity.class, AboutActivity.class);
		// Menu rows map in order to Start Practice, Practice History and About; each click must
		// start the matching screen.
		for (int row = 0; row < screens.size(); row++) {
			clickRow(menu, row);
			next(home, screens.get(row));
		}
	}

	@Test
	public void offlineHomeKeepsTheAdvertHidden() {
		offline();
		HomeActivity home = open(HomeActivity.class);
		// Without setup no name is stored, so the greeting ends after the comma.
		assertEquals("Howdy, ", text(home, R.id.txtPlayerName));
		assertEquals(View.GONE, home.findViewById(R.id.imgAdvert3).getVisibility());
		assertNull(StateActivity.getInstance().getCurrentAdvert());
	}

	@Test
	public void aboutOpensWithItsLayoutAndMenu() {
		AboutActivity about = open(AboutActivity.class);
		assertEquals("About", about.getTitle());
		// The layout's root is read as the first child of the content view.
		TextView content = (TextView) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(content.getText().toString().startsWith("Practise past exam questions offline"));
	}
}
