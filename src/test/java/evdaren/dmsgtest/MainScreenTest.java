/*
 * Checks the main IwitDmsg screen as setupActivity leaves it. It covers the views, the two
 * spinners' contents and prompts, and the options menu with About and Exit. It also checks the
 * browse button, which needs pictname set before it opens browse.
 */
package evdaren.dmsgtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import cn.appmedia.ad.BannerAdView;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	/**
	 * JUnit makes a new test object for each test, so each test gets a fresh activity.
	 */
	private final IwitDmsg activity = Robolectric.setupActivity(IwitDmsg.class);

	@Test
	public void mainScreenShowsItsViewsAndFilledSpinners() {
		assertTrue(activity.findViewById(R.id.edit).isShown());
		// The ad view is the BannerAdView stub, so only its type is checked.
		assertTrue(activity.findViewById(R.id.ad) instanceof BannerAdView);
		assertTrue(activity.findViewById(R.id.getdmsg).isShown());
		assertTrue(activity.findViewById(R.id.browse).isShown());
		Spinner theme = (Spinner) activity.findViewById(R.id.spinnerGettheme);
		Spinner size = (Spinner) activity.findViewById(R.id.spinnerGetsize);
		assertEquals(3, theme.getCount());
		// Position 1 is the size that GetDmsgTest selects and sees sent as 240.
		assertEquals("240 x 240", size.getItemAtPosition(1).toString());
		assertEquals(activity.getString(R.string.gettheme), theme.getPrompt());
		assertEquals(activity.getString(R.string.getsize), size.getPrompt());
	}

	@Test
	public void menuHasAboutAndExitWhichStopsTheServiceAndCloses() {
		RoboMenu menu = new RoboMenu(activity);
		// The menu items are looked up by their ids, 1 and 2.
		activity.onCreateOptionsMenu(menu);
		assertEquals("About", menu.findItem(1).getTitle());
		assertEquals("Exit", menu.findItem(2).getTitle());
		// Exit both stops FirstService and finishes the activity.
		activity.onOptionsItemSelected(menu.findItem(2));
		assertEquals(FirstService.class.getName(),
				shadowOf(activity).getNextStoppedService().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void browseNeedsAPictureThenOpensBrowseWithItsName() {
		activity.findViewById(R.id.browse).performClick();
		assertEquals("no picture", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
		// pictname is set directly, as a finished request would set it. No file of this name is
		// needed for browse to open.
		activity.pictname = "d0000000.gif";
		activity.findViewById(R.id.browse).performClick();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(browse.class.getName(), started.getComponent().getClassName());
		assertEquals("d0000000.gif", started.getStringExtra("currPictname"));
	}
}
