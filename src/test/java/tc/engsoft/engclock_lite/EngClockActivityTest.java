/*
 * Tests start EngClockActivity in the default locale and under two Chinese locale qualifiers. The
 * English run checks that the guide text has four tappable links and that opening the screen
 * installs the "myengdb" word database and sets the COPYDB flag.
 */
package tc.engsoft.engclock_lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// The guide screen, in the device's language, installs the word database.
@RunWith(RobolectricTestRunner.class)
public class EngClockActivityTest {

	private static String guideOf(EngClockActivity activity) {
		return ((TextView) activity.findViewById(R.id.guideline)).getText().toString();
	}

	@Test
	public void englishGuideHasTappableLinksInstallsTheDatabaseAndOkCloses() {
		EngClockActivity activity = Robolectric.setupActivity(EngClockActivity.class);
		TextView guide = (TextView) activity.findViewById(R.id.guideline);
		assertTrue(guideOf(activity).startsWith("To add this widget to your home screen:"));
		// The guide text is a Spanned holding URLSpan links.
		URLSpan[] links = ((Spanned) guide.getText()).getSpans(0, guide.length(), URLSpan.class);
		assertEquals(4, links.length);
		assertEquals("http://twitter.com/clockpage", links[2].getURL());
		// Without LinkMovementMethod the spans would show but taps on them would do nothing.
		assertTrue(guide.getMovementMethod() instanceof LinkMovementMethod);

		// COPYDB set to 1 records that the database copy has run.
		assertEquals(1, activity.getSharedPreferences("PREF_SETTINGS", 0).getInt("COPYDB", 0));
		SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("myengdb").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		// Row 1 of the installed "read" table holds the first phrasal verb.
		Cursor c = db.rawQuery("SELECT ph_verb FROM read WHERE re_id = 1", null);
		assertTrue(c.moveToFirst());
		assertEquals("abide by sth", c.getString(0));
		c.close();
		db.close();

		activity.findViewById(R.id.OKbutton).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	@Config(qualifiers = "zh-rTW")
	public void traditionalChineseGuide() {
		String guide = guideOf(Robolectric.setupActivity(EngClockActivity.class));
		assertTrue(guide.startsWith("如何把這小工具放置在主螢幕上"));
		assertTrue(guide.contains("網誌"));
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void simplifiedChineseGuide() {
		String guide = guideOf(Robolectric.setupActivity(EngClockActivity.class));
		assertTrue(guide.startsWith("如何把这小工具放置在主屏幕上"));
		assertTrue(guide.contains("网志"));
	}
}
