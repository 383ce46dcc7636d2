/*
 * Tests open ClockConfig with the same intent a widget tap sends: the CLOCK_WIDGET_CLICK action
 * plus the widget id extra. They then check its preview, controls, dialogs and final save.
 * Settings live under the "WIDGETID5" keys in "PREF_SETTINGS". The preview always shows the sample
 * time 17:45:20 on 24 Dec 2012, so text can be compared exactly. Dialogs are reached through the
 * latest dialog recorded by Robolectric; choosing an option outside the free set raises an alert
 * offering the Pro version.
 */
package tc.engsoft.engclock_lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

// The settings screen, opened with the intent that a widget's tap carries.
@RunWith(RobolectricTestRunner.class)
public class ClockConfigTest {
	/**
	 * Any id works here because no widget has to exist for the screen to open.
	 */
	private static final int WIDGET = 5;
	private static final String KEY = "WIDGETID" + WIDGET;
	private Application app;
	private SharedPreferences settings;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		settings = app.getSharedPreferences("PREF_SETTINGS", Context.MODE_PRIVATE);
	}

	private ClockConfig open(int widgetId) {
		Intent tap = new Intent(app, ClockConfig.class).setAction(ClockAppWidgetProvider.CLOCK_WIDGET_CLICK)
				.putExtra("EXTRA_APPWIDGET_ID", widgetId);
		// setup() runs create, start and resume, so views and saved settings are loaded before the
		// test touches them.
		return Robolectric.buildActivity(ClockConfig.class, tap).setup().get();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Click handlers may post work to the main looper; idling runs it before any assertion.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void click(View root, int id) {
		root.findViewById(id).performClick();
		idle();
	}

	private static int shownImage(View root, int id) {
		return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Clicking the button shows a custom dialog. The root view of its RadioGroup01 gives access to
	 * that dialog's radio buttons and OK and cancel buttons.
	 */
	private static View dialogOf(ClockConfig activity, int buttonId) {
		activity.findViewById(buttonId).performClick();
		return ShadowDialog.getLatestDialog().findViewById(R.id.RadioGroup01).getRootView();
	}

	/**
	 * Returns the offer so the caller can press Yes or No on it.
	 */
	private static AlertDialog proOffer() {
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(offer != null && offer.isShowing());
		assertTrue(shadowOf(offer).getMessage().toString().contains("Pro version"));
		return offer;
	}

	@Test
	public void previewShowsSavedSettingsAndTodaysWordWithMeaningAndExample() {
		// DATEFORMAT 3 gives the "Dec 24" form. PREVERBMEANINGNUM picks which meaning of the saved
		// word to show, and row 14 is the saved word's row.
		settings.edit().putInt(KEY, 1).putInt(KEY + "TEXTCOLOR", 0xFF00FF00).putInt(KEY + "HOURFORMAT", 2)
				.putInt(KEY + "TIMESECONDFORMAT", 2).putInt(KEY + "ENABLEENG", 1).putInt(KEY + "DATEFORMAT", 3)
				.putInt(KEY + "BACKGROUND", 2).putString(KEY + "PREVERB", "turn down sth")
				.putLong(KEY + "PREVERBMEANINGNUM", 2).putLong(KEY + "PREVERBROWID", 14).commit();
		View root = open(WIDGET).getWindow().getDecorView();

		// The fixed sample time 17:45:20 in 12-hour form without seconds.
		assertEquals("05:45 PM", text(root, R.id.widget4x1configlabel));
		assertEquals(0xFF00FF00, ((TextView) root.findViewById(R.id.widget4x1configlabel)).getCurrentTextColor());
		assertEquals("Dec 24", text(root, R.id.widget4x1configdatelabel));
		assertEquals(View.VISIBLE, root.findViewById(R.id.widget4x1configenglabel).getVisibility());
		assertEquals(R.drawable.image2, shownImage(root, R.id.widget4x1clockconfigmyImageView));
		// The word box joins the saved word, the chosen meaning and its example under "Meaning:"
		// and "Example:" headings; trim drops padding around them.
		assertEquals("turn down sth\nMeaning:\nto reduce the sound, heat or strength of a machine\n"
				+ "Example:\nPlease turn down the music; the baby is asleep.", text(root, R.id.engtoday).trim());
	}

	@Test
	public void savedWordWithNoExampleOpensWithoutOne() {
		// Only meaning number 3 is saved, and the word box must open empty.
		settings.edit().putLong(KEY + "PREVERBMEANINGNUM", 3).commit();
		assertEquals("", text(open(WIDGET).getWindow().getDecorView(), R.id.engtoday));
	}

	@Test
	public void refreshSavesANewWordAndEveryFifthPressOffersPro() {
		ClockConfig activity = open(WIDGET);
		View root = activity.getWindow().getDecorView();
		// Each press picks and saves a new word from above row 3 and shows it with its meaning and
		// example.
		click(root, R.id.todayengbutton);
		long row = settings.getLong(KEY + "PREVERBROWID", 1);
		assertTrue(row > 3);
		String word = settings.getString(KEY + "PREVERB", "");
		assertTrue(text(root, R.id.engtoday).startsWith(word + "\nMeaning:\n"));
		assertTrue(text(root, R.id.engtoday).contains("\nExample:\n"));

		// Presses two to four raise no dialog; the fifth press must show the Pro offer.
		for (int press = 2; press <= 4; press++) {
			click(root, R.id.todayengbutton);
		}
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		click(root, R.id.todayengbutton);
		proOffer();
	}

	@Test
	public void colourPickerOkSavesAndTintsAtOnceAndCancelChangesNothing() {
		ClockConfig activity = open(WIDGET);
		TextView time = (TextView) activity.findViewById(R.id.widget4x1configlabel);
		// With no colour saved, the time is tinted 0xFFF535AA.
		assertEquals(0xFFF535AA, time.getCurrentTextColor());

		// The picker opens on the saved colour; OK must write it back.
		settings.edit().putInt(KEY + "TEXTCOLOR", 0xFF00FF00).commit();
		activity.findViewById(R.id.textcolorButton).performClick();
		// Removing the key after the picker opens proves that OK writes the picker's colour back,
		// rather than leaving the old entry.
		settings.edit().remove(KEY + "TEXTCOLOR").commit();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0xFF00FF00, settings.getInt(KEY + "TEXTCOLOR", 0));
		assertEquals(0xFF00FF00, time.getCurrentTextColor());

		settings.edit().putInt(KEY + "TEXTCOLOR", 0xFF0000FF).commit();
		activity.findViewById(R.id.textcolorButton).performClick();
		// Cancel must leave the stored blue untouched and keep the preview green.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(0xFF0000FF, settings.getInt(KEY + "TEXTCOLOR", 0));
		assertEquals(0xFF00FF00, time.getCurrentTextColor());
	}

	@Test
	public void checkBoxesChangeThePreview() {
		ClockConfig activity = open(WIDGET);
		View root = activity.getWindow().getDecorView();
		// Defaults are 24-hour time with seconds and the English line hidden; each checkbox flips
		// one of these in the preview.
		assertEquals("17:45:20", text(root, R.id.widget4x1configlabel));
		click(root, R.id.hourformatcheckBox);
		assertEquals("05:45:20 PM", text(root, R.id.widget4x1configlabel));
		click(root, R.id.timesecondcheckBox);
		assertEquals("05:45 PM", text(root, R.id.widget4x1configlabel));
		assertEquals(View.GONE, root.findViewById(R.id.widget4x1configenglabel).getVisibility());
		click(root, R.id.enableEngcheckBox);
		assertEquals(View.VISIBLE, root.findViewById(R.id.widget4x1configenglabel).getVisibility());
	}

	@Test
	public void backgroundDialogTakesImageTwoAndOffersProForTheOthers() {
		ClockConfig activity = open(WIDGET);
		View root = activity.getWindow().getDecorView();
		View dialog = dialogOf(activity, R.id.backgroundimage);
		click(dialog, R.id.RadioButton02);
		click(dialog, R.id.OKbutton);
		// The button shows the small image2s thumbnail while the preview shows the full image2.
		assertEquals(R.drawable.image2s, shownImage(root, R.id.backgroundimage));
		assertEquals(R.drawable.image2, shownImage(root, R.id.widget4x1clockconfigmyImageView));

		dialog = dialogOf(activity, R.id.backgroundimage);
		click(dialog, R.id.RadioButton03);
		proOffer();
		// After the Pro offer the selection reverts to image 2, so OK keeps image2s.
		assertEquals(R.id.RadioButton02, ((RadioGroup) dialog.findViewById(R.id.RadioGroup01)).getCheckedRadioButtonId());
		click(dialog, R.id.OKbutton);
		assertEquals(R.drawable.image2s, shownImage(root, R.id.backgroundimage));

		dialog = dialogOf(activity, R.id.backgroundimage);
		click(dialog, R.id.cancelbutton);
		// Cancel closes the dialog without changing the background.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void dateFormatDialogSetsButtonAndPreview() {
		ClockConfig activity = open(WIDGET);
		View root = activity.getWindow().getDecorView();
		View dialog = dialogOf(activity, R.id.dateformatbutton);
		// The date dialog opens with option 1 checked. Option 6 shows as dd/MM/yyyy on both the
		// button and the preview.
		assertEquals(R.id.RadioButton01, ((RadioGroup) dialog.findViewById(R.id.RadioGroup01)).getCheckedRadioButtonId());
		click(dialog, R.id.RadioButton06);
		click(dialog, R.id.OKbutton);
		assertEquals("24/12/2012", text(root, R.id.dateformatbutton));
		assertEquals("24/12/2012", text(root, R.id.widget4x1configdatelabel));
	}

	@Test
	public void updateSavesEverySettingAndTheWidgetShowsThem() {
		ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(app));
		int id = host.createWidget(ClockAppWidgetProvider.class, R.layout.widget4x1);
		host.getViewFor(id).findViewById(R.id.widget4x1relativelayout).performClick();
		Intent tap = shadowOf(app).getNextStartedActivity();
		ClockConfig activity = Robolectric.buildActivity(ClockConfig.class, tap).setup().get();
		View root = activity.getWindow().getDecorView();
		click(root, R.id.hourformatcheckBox);
		click(root, R.id.timesecondcheckBox);
		click(root, R.id.enableEngcheckBox);
		View dates = dialogOf(activity, R.id.dateformatbutton);
		click(dates, R.id.RadioButton05);
		click(dates, R.id.OKbutton);
		click(root, R.id.updatebutton);
		assertTrue(activity.isFinishing());

		String key = "WIDGETID" + id;
		assertEquals(1, settings.getInt(key, 0));
		// The background was never changed, so its default of 1 is saved.
		assertEquals(1, settings.getInt(key + "BACKGROUND", 0));
		assertEquals(2, settings.getInt(key + "HOURFORMAT", 0));
		assertEquals(2, settings.getInt(key + "TIMESECONDFORMAT", 0));
		assertEquals(5, settings.getInt(key + "DATEFORMAT", 0));
		assertEquals(1, settings.getInt(key + "ENABLEENG", 0));

		ClockAppWidgetProvider.updateAppWidget(app, AppWidgetManager.getInstance(app), id);
		View widget = host.getViewFor(id);
		assertTrue(text(widget, R.id.widget4x1label).matches("\\d\\d:\\d\\d [AP]M"));
		assertTrue(text(widget, R.id.widget4x1datelabel).matches("\\d{4}/\\d\\d/\\d\\d"));
		assertEquals(View.VISIBLE, widget.findViewById(R.id.widget4x1englabel).getVisibility());
	}

	@Test
	public void proOfferYesOpensTheStorePageAndNoOpensNothing() {
		ClockConfig activity = open(WIDGET);
		// Options 7 and 4 are both outside the free set, so each raises the offer.
		click(dialogOf(activity, R.id.backgroundimage), R.id.RadioButton07);
		proOffer().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// Yes opens the store page through an ACTION_VIEW intent whose URI ends with the expected
		// id query.
		assertTrue(store.getData().toString().endsWith("id=tc.engsoft.engclock"));

		click(dialogOf(activity, R.id.backgroundimage), R.id.RadioButton04);
		AlertDialog offer = proOffer();
		offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(offer.isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
