/*
 * Tests run the clock widget provider under Robolectric's shadow widget host. Each test places
 * widgets with the 4x1 layout and writes per-widget settings to the "PREF_SETTINGS" preferences
 * under "WIDGETID" plus the id plus a suffix. It then renders through the host's own update, the
 * alarm broadcast or updateAppWidget, and reads the hosted views back. Tests that need the word
 * list first set up EngClockActivity, which installs the "myengdb" database.
 */
package tc.engsoft.engclock_lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

// The widget as the host runs it.
@RunWith(RobolectricTestRunner.class)
public class ClockAppWidgetProviderTest {
	private Application app;
	private AppWidgetManager manager;
	/**
	 * Shadow of the manager, used to create widgets and to fetch the view each widget currently
	 * shows.
	 */
	private ShadowAppWidgetManager host;
	private SharedPreferences settings;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		manager = AppWidgetManager.getInstance(app);
		host = shadowOf(manager);
		settings = app.getSharedPreferences("PREF_SETTINGS", Context.MODE_PRIVATE);
	}

	/**
	 * createWidget binds a new id to the provider and runs its update, so the returned widget
	 * already shows content; each call gives a distinct id.
	 */
	private int placeWidget() {
		return host.createWidget(ClockAppWidgetProvider.class, R.layout.widget4x1);
	}

	private TextView label(int widgetId, int viewId) {
		return (TextView) host.getViewFor(widgetId).findViewById(viewId);
	}

	/**
	 * Formats the current date in English so the expected text matches the widget's English day
	 * and month names.
	 */
	private static String today(String pattern) {
		return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date());
	}

	@Test
	public void placedWidgetShowsTimeAndDateAndItsTapOpensClockConfig() {
		int id = placeWidget();
		// With no settings saved, the time shows two-digit hours, minutes and seconds, and the
		// date uses the "EEE, MMM dd" form.
		assertTrue(label(id, R.id.widget4x1label).getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));
		assertEquals(today("EEE, MMM dd"), label(id, R.id.widget4x1datelabel).getText().toString());

		// Robolectric records the activity the tap's pending intent starts instead of launching
		// it.
		host.getViewFor(id).findViewById(R.id.widget4x1relativelayout).performClick();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(ClockConfig.class.getName(), started.getComponent().getClassName());
		// The widget id travels in this extra, so ClockConfig knows which widget's keys to edit.
		assertEquals(id, started.getIntExtra("EXTRA_APPWIDGET_ID", -1));
	}

	@Test
	public void oneSecondAlarmRefreshesEveryWidgetUntilTheLastIsRemoved() throws Exception {
		int first = placeWidget();
		int second = placeWidget();
		ClockAppWidgetProvider provider = new ClockAppWidgetProvider();
		provider.onEnabled(app);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		// A repeating interval of 1000 ms gives one refresh per second.
		assertEquals(1000, alarm.getIntervalMs());
		assertEquals(ClockAppWidgetProvider.CLOCK_WIDGET_UPDATE, shadowOf(alarm.operation).getSavedIntent().getAction());

		// Both widgets turn to 12-hour time without seconds, which only a refresh can show.
		for (int id : new int[] { first, second }) {
			// HOURFORMAT 2 selects 12-hour time and TIMESECONDFORMAT 2 drops the seconds. The bare
			// key is set to 1, which is the value ClockConfig's update button saves.
			settings.edit().putInt("WIDGETID" + id, 1).putInt("WIDGETID" + id + "HOURFORMAT", 2)
					.putInt("WIDGETID" + id + "TIMESECONDFORMAT", 2).commit();
		}
		alarm.operation.send();
		// Idling the main looper lets the broadcast receiver run before the labels are checked.
		shadowOf(Looper.getMainLooper()).idle();
		for (int id : new int[] { first, second }) {
			assertTrue(label(id, R.id.widget4x1label).getText().toString().matches("\\d\\d:\\d\\d [AP]M"));
		}

		// onDisabled must cancel the alarm, so no scheduled alarm is left.
		provider.onDisabled(app);
		assertNull(alarms.getNextScheduledAlarm());
	}

	@Test
	public void newDayPicksASavedWordThatTheRestOfTheDayReuses() {
		int id = placeWidget();
		// The activity copies the word database into place. Without it, the provider has no table
		// to query.
		Robolectric.setupActivity(EngClockActivity.class); // installs the database
		String key = "WIDGETID" + id;
		// Row 7 stands for yesterday's word. No REFRESHDATE is stored yet, so the next update
		// counts as a new day.
		settings.edit().putInt(key + "ENABLEENG", 1).putLong(key + "PREVERBROWID", 7).commit();
		ClockAppWidgetProvider.updateAppWidget(app, manager, id);

		long picked = settings.getLong(key + "PREVERBROWID", 7);
		// The new row must fall outside 5..9, the two rows either side of 7, as getEnglish
		// excludes them.
		assertTrue(picked < 5 || picked > 9);
		// Storing today as yyyyMMdd is what makes later updates that day skip the database.
		assertEquals(today("yyyyMMdd"), settings.getString(key + "REFRESHDATE", ""));
		TextView word = label(id, R.id.widget4x1englabel);
		assertEquals(View.VISIBLE, word.getVisibility());
		assertEquals(settings.getString(key + "PREVERB", ""), word.getText().toString());

		// A later tick that day shows the saved word, hidden once the English line is off.
		settings.edit().putInt(key + "ENABLEENG", 0).putString(key + "PREVERB", "saved word").commit();
		ClockAppWidgetProvider.updateAppWidget(app, manager, id);
		word = label(id, R.id.widget4x1englabel);
		assertEquals(View.GONE, word.getVisibility());
		assertEquals("saved word", word.getText().toString());
		assertEquals(picked, settings.getLong(key + "PREVERBROWID", 0));
	}

	@Test
	public void newDayWithNoOtherWordClosesTheDatabaseAndTriesAgainNextTick() {
		int id = placeWidget();
		Robolectric.setupActivity(EngClockActivity.class);
		SQLiteDatabase words = SQLiteDatabase.openDatabase(app.getDatabasePath("myengdb").getPath(), null, 0);
		// Only rows 1 to 3 remain, and the test expects the new-day query to return none of them.
		words.delete("read", "re_id > ?", new String[] { "3" });
		words.close();
		ClockAppWidgetProvider.updateAppWidget(app, manager, id);
		// englishCursor is a static field of the provider; it must be closed even when the query
		// comes back empty.
		assertTrue(ClockAppWidgetProvider.englishCursor.isClosed());
		// With no REFRESHDATE written, the next tick counts as a new day again and retries the
		// pick.
		assertFalse(settings.contains("WIDGETID" + id + "REFRESHDATE"));
	}

	@Test
	public void configuredWidgetShowsItsSettings() {
		int id = placeWidget();
		String key = "WIDGETID" + id;
		// Opaque green text, 12-hour time without seconds, background 2 and DATEFORMAT 5, which
		// renders as yyyy/MM/dd.
		settings.edit().putInt(key, 1).putInt(key + "TEXTCOLOR", 0xFF00FF00).putInt(key + "HOURFORMAT", 2)
				.putInt(key + "TIMESECONDFORMAT", 2).putInt(key + "BACKGROUND", 2).putInt(key + "DATEFORMAT", 5).commit();
		ClockAppWidgetProvider.updateAppWidget(app, manager, id);

		TextView time = label(id, R.id.widget4x1label);
		assertTrue(time.getText().toString().matches("\\d\\d:\\d\\d [AP]M"));
		assertEquals(0xFF00FF00, time.getCurrentTextColor());
		assertEquals(today("yyyy/MM/dd"), label(id, R.id.widget4x1datelabel).getText().toString());
		ImageView background = (ImageView) host.getViewFor(id).findViewById(R.id.myImageView);
		// getCreatedFromResId reveals which drawable resource was set on the background image.
		assertEquals(R.drawable.image2, shadowOf(background.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void removedWidgetLosesAllItsSettingsAndNoOther() {
		// The empty suffix is the bare per-widget key; together the suffixes cover every key the
		// provider stores.
		String[] suffixes = { "", "BACKGROUND", "HOURFORMAT", "TIMESECONDFORMAT", "DATEFORMAT", "TEXTCOLOR",
				"ENABLEENG", "PREVERBROWID", "PREVERB", "PREVERBMEANINGNUM", "REFRESHDATE" };
		SharedPreferences.Editor editor = settings.edit();
		for (String suffix : suffixes) {
			editor.putString("WIDGETID1" + suffix, "x").putString("WIDGETID2" + suffix, "x");
		}
		editor.commit();
		// Only widget 1 is deleted, so every key of widget 2 must survive.
		new ClockAppWidgetProvider().onDeleted(app, new int[] { 1 });
		for (String suffix : suffixes) {
			assertFalse(settings.contains("WIDGETID1" + suffix));
			assertTrue(settings.contains("WIDGETID2" + suffix));
		}
	}

	@Test
	public void getEnglishLeavesOutTheTwoRowsEitherSideOfTheLastWord() {
		Robolectric.setupActivity(EngClockActivity.class);
		DBAdapter db = new DBAdapter(app, "myengdb").open();
		// Nine rows come back, meaning the five rows 5 through 9 around row 7 are dropped.
		Cursor c = db.getEnglish(7);
		assertEquals(9, c.getCount());
		// A do-while reads before moving, which relies on getEnglish returning the cursor already
		// on its first row; column 0 holds the row id.
		do {
			long row = c.getLong(0);
			assertTrue(row < 5 || row > 9);
		} while (c.moveToNext());
		c.close();
		db.close();
	}
}
