/*
 * Opens the browse activity with a picture name in the currPictname extra. It checks how the
 * activity treats a picture that is not on storage and what its MMS button sends.
 */
package evdaren.dmsgtest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Native graphics, so that decoding reads the file for real. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrowseTest {
	/**
	 * setup runs the activity through create, start and resume, so whatever it does with the name
	 * on opening has happened when this returns.
	 */
	private browse open(String name) {
		Intent intent = new Intent().putExtra("currPictname", name);
		return Robolectric.buildActivity(browse.class, intent).setup().get();
	}

	@Test
	public void aPictureThatCannotBeDecodedShowsNoPicture() {
		// No file of this name is written, so the decode fails.
		open("missing00.gif");
		assertEquals("no picture", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sendMmsSendsThePictureAsGif() {
		// Nothing is written under this name either, so the send does not need the picture to have
		// been shown. The expected URI spells out /sdcard and the folder abcdef, the first six
		// characters of the name.
		browse activity = open("abcdef012.gif");
		activity.findViewById(R.id.sendMSM).performClick();
		Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("image/gif", sent.getType());
		assertEquals(Uri.parse("file:///sdcard/abcdef/abcdef012.gif"), sent.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals("Hi how are you", sent.getStringExtra("sms_body"));
	}
}
