/*
 * Configuration screen for one home-screen clock widget. On creation it copies the bundled word
 * database asset into the app's database folder, shows a word with its meaning and a random
 * example sentence, and loads the widget's saved look from shared preferences into a live preview.
 * Every per-widget setting sits in the PREF_SETTINGS file under a key built as "WIDGETID" + widget
 * id + suffix; for example, widget 42 keeps its date format under "WIDGETID42DATEFORMAT".
 * Checkboxes and the background and date dialogs change only the preview and the
 * backgroundimage/dateformat fields until Update writes them and closes the screen. Text color is
 * the exception: it is saved as soon as it is picked.
 */
package tc.engsoft.engclock_lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

import yuku.ambilwarna.AmbilWarnaDialog;

public class ClockConfig extends Activity
{
	/**
	 * Id of the widget being configured, read from the "EXTRA_APPWIDGET_ID" intent extra. It forms
	 * the middle of every per-widget preference key.
	 */
	int widgetId;
	/**
	 * Chosen background index. Loading accepts 1 to 7 from preferences, while the picker dialog
	 * can only set 1 or 2. Update stores it as the BACKGROUND value.
	 */
	int backgroundimage=1;
	/**
	 * Chosen date format, 1 to 7, matching the cases in the load switch and the date dialog. It
	 * stays at 1 if the stored value is outside that range.
	 */
	int dateformat=1;
	CheckBox hourformatCheckbox;
	CheckBox timesecondCheckbox;
	ImageButton backgroundimageButton;
	ImageView backgroundimageView;
	Button dateformatButton;
	ImageButton textcolorButton;
	SharedPreferences settings;
	ImageButton iButtonQA;
	ImageButton iButtonQA2;
	TextView hour;
	TextView date;
	TextView eng;
	TextView engToday;
	CheckBox enableEngCheckbox;
	/**
	 * Adapter for the copied word database. It is opened before each query block and closed after
	 * it, not held open.
	 */
	DBAdapter clockconfigdb;
	/**
	 * These cursors are reused by the load path and the refresh handler, and each block closes
	 * them when it is done.
	 */
	Cursor sentenceCursor;
	Cursor englishCursor;
	
	/**
	 * Releases both cursors and the adapter.
	 */
	public void onDestory() {
		sentenceCursor.close();
		englishCursor.close();
		clockconfigdb.close();
	}

	public void onResume() {
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clockconfig);

		// Shared by onCreate and the refresh listener; the Update listener fetches the same
		// preferences file again before editing.
		settings = getSharedPreferences("PREF_SETTINGS", MODE_PRIVATE);
		//Copy Database: myengdb at project/assets folder to default databases folder
		try {
			// This runs on every creation, so the asset always overwrites the database file at
			// this path. The parent folder may not exist on first run, so mkdirs comes before the
			// output stream is opened.
			String outputFile=getDatabasePath("myengdb").getPath();
			File folder = getDatabasePath("myengdb").getParentFile();
			folder.mkdirs();
			InputStream myInput  = this.getBaseContext().getAssets().open("myengdb");
			
			OutputStream myOutput = new FileOutputStream(outputFile);
			
			CopyDB(myInput,myOutput);
			// COPYDB is set to 1 only when CopyDB returns without throwing. An I/O failure skips
			// this and is only printed, so the screen still loads.
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt("COPYDB", 1);
			editor.commit();
		}
		catch (FileNotFoundException e) { e.printStackTrace(); }
		catch (IOException e) { e.printStackTrace(); }

		backgroundimageButton = (ImageButton) findViewById(R.id.backgroundimage); 
		backgroundimageView = (ImageView) findViewById(R.id.widget4x1clockconfigmyImageView); 
		hourformatCheckbox = (CheckBox) findViewById(R.id.hourformatcheckBox);
		hour = (TextView) findViewById(R.id.widget4x1configlabel);

		timesecondCheckbox = (CheckBox) findViewById(R.id.timesecondcheckBox);

		textcolorButton = (ImageButton) findViewById(R.id.textcolorButton);
		eng = (TextView) findViewById(R.id.widget4x1configenglabel);
		date = (TextView) findViewById(R.id.widget4x1configdatelabel);
		engToday = (TextView) findViewById(R.id.engtoday);
		enableEngCheckbox = (CheckBox) findViewById(R.id.enableEngcheckBox);

		widgetId = getIntent().getExtras().getInt("EXTRA_APPWIDGET_ID");
		Button updateButton = (Button) findViewById(R.id.updatebutton);
		
		
		Button todayengButton = (Button) findViewById(R.id.todayengbutton);
		dateformatButton = (Button) findViewById(R.id.dateformatbutton);
		
		String preverb;
		long preverbmeaningnum;
		long preverbrowid;
		clockconfigdb = new DBAdapter(this,"myengdb");

		clockconfigdb.open();
		// The last chosen word, its meaning number and its row id. When nothing is stored yet, the
		// defaults "abide by sth", 1 and 1 are used.
		preverb = settings.getString("WIDGETID"+Integer.toString(widgetId)+"PREVERB","abide by sth");
		preverbmeaningnum = settings.getLong("WIDGETID"+Integer.toString(widgetId)+"PREVERBMEANINGNUM",1);
		preverbrowid = settings.getLong("WIDGETID"+Integer.toString(widgetId)+"PREVERBROWID",1);
		// Example sentences are looked up by meaning number plus word text, while the meaning
		// itself comes from the word row fetched by row id.
		sentenceCursor = clockconfigdb.getSentence(preverbmeaningnum,preverb);
		// This block runs only when the sentence query returns at least one row; otherwise the
		// engtoday label keeps its layout text.
		if((sentenceCursor != null) && (!sentenceCursor.isAfterLast()) && (!sentenceCursor.isBeforeFirst()) && (sentenceCursor.getCount() > 0) )
		{
			englishCursor = clockconfigdb.getEnglishAtRow(preverbrowid);
			sentenceCursor.moveToFirst();
			// nextInt(n) yields 0 to n-1, so with 3 sentences the shown one is at position 0, 1 or
			// 2. The count check above keeps n above zero.
			int randomint = new Random().nextInt(sentenceCursor.getCount());
			sentenceCursor.moveToPosition(randomint);

			String todayeng;
			// The parts are joined with <br> breaks and rendered through Html.fromHtml: word,
			// "Meaning:", column 3 of the word row, "Example:", then column 1 of the sentence row.
			todayeng=preverb+"<br>"+"Meaning:"+"<br>"+englishCursor.getString(3)+"<br>"+"Example:"+"<br>"+sentenceCursor.getString(1);
			engToday.setText(Html.fromHtml(todayeng));
		}
		// The adapter is closed again here; the refresh handler reopens it on each click.
		if (englishCursor != null) englishCursor.close();
		sentenceCursor.close();
		clockconfigdb.close();


		// Fallback ARGB color used when this widget has no saved TEXTCOLOR. The color picker
		// listener repeats the same value.
		int defaulttextcolor = 0xfff535aa;
		int textcolor = settings.getInt("WIDGETID"+Integer.toString(widgetId) + "TEXTCOLOR", defaulttextcolor);
		//Set default text color
		eng.setTextColor(textcolor);
		hour.setTextColor(textcolor);
		date.setTextColor(textcolor);
		//Show text color on button
		textcolorButton.setBackgroundColor(textcolor);

		// A stored 1 means 24-hour and show seconds; Update writes 2 for the unchecked state, and
		// loading treats any value but 1 as unchecked. For example, HOURFORMAT 2 with
		// TIMESECONDFORMAT 1 previews "05:45:20 PM".
		int checkhourformat = settings.getInt("WIDGETID"+Integer.toString(widgetId) + "HOURFORMAT", 1);
		int checktimesecondformat = settings.getInt("WIDGETID"+Integer.toString(widgetId) + "TIMESECONDFORMAT", 1);
		if (checkhourformat == 1) {
			if (checktimesecondformat == 1) {
				hour.setText("17:45:20");
				timesecondCheckbox.setChecked(true);
			}
			else {
				hour.setText("17:45");
				timesecondCheckbox.setChecked(false);
			}
			hourformatCheckbox.setChecked(true);
		}
		else {
			if (checktimesecondformat == 1) {
				hour.setText("05:45:20 PM");
				timesecondCheckbox.setChecked(true);
			}
			else {
				hour.setText("05:45 PM");
				timesecondCheckbox.setChecked(false);
			}
			hourformatCheckbox.setChecked(false);
		}


		// With the word line enabled, the clock and date shrink to make room (17 and 12).
		// Disabled, the word line is removed from layout and set to size 1, while clock and date
		// grow to 20 and 15. The checkbox listener below applies the same sizes.
		int enableEngInt = settings.getInt("WIDGETID"+Integer.toString(widgetId) + "ENABLEENG", 0);
		if (enableEngInt == 1) {
			enableEngCheckbox.setChecked(true);
			eng.setTextSize(12);
			hour.setTextSize(17);
			date.setTextSize(12);
			eng.setVisibility(View.VISIBLE);
		}
		else {
			enableEngCheckbox.setChecked(false);
			eng.setTextSize(1);
			hour.setTextSize(20);
			date.setTextSize(15);
			eng.setVisibility(View.GONE);
		}

		// Sets both the button caption and the preview date to a fixed sample of the stored
		// format. An unknown value leaves the layout text in place and dateformat at 1.
		switch (settings.getInt("WIDGETID"+Integer.toString(widgetId) + "DATEFORMAT", 1)) {
		case 1:
			dateformatButton.setText("Mon, Dec 24");
			date.setText("Mon, Dec 24");
			dateformat=1;
			break;
		case 2:
			dateformatButton.setText("Mon, 24 Dec");
			date.setText("Mon, 24 Dec");
			dateformat=2;
			break;
		case 3:
			dateformatButton.setText("Dec 24");
			date.setText("Dec 24");
			dateformat=3;
			break;
		case 4:
			dateformatButton.setText("24 Dec");
			date.setText("24 Dec");
			dateformat=4;
			break;
		case 5:
			dateformatButton.setText("2012/12/24");
			date.setText("2012/12/24");
			dateformat=5;
			break;
		case 6:
			dateformatButton.setText("24/12/2012");
			date.setText("24/12/2012");
			dateformat=6;
			break;
		case 7:
			dateformatButton.setText("12/24/2012");
			date.setText("12/24/2012");
			dateformat=7;
			break;
		default:
			break;
		}

		// Update sets the bare "WIDGETID"+id key to 1, so a stored background is restored only for
		// a widget saved at least once. Otherwise the layout's images and index 1 remain.
		if (settings.getInt("WIDGETID"+Integer.toString(widgetId), 0) == 1) {
			switch (settings.getInt("WIDGETID"+Integer.toString(widgetId) + "BACKGROUND", 1)) {
			case 1:
				// Each case pairs the small "s" drawable for the button with the full-size
				// drawable for the preview.
				backgroundimageButton.setImageResource(R.drawable.image1s);
				backgroundimageView.setImageResource(R.drawable.image1);
				backgroundimage=1;
				break;
			case 2:
				backgroundimageButton.setImageResource(R.drawable.image2s);
				backgroundimageView.setImageResource(R.drawable.image2);
				backgroundimage=2;
				break;
			case 3:
				backgroundimageButton.setImageResource(R.drawable.image3s);
				backgroundimageView.setImageResource(R.drawable.image3);
				backgroundimage=3;
				break;
			case 4:
				backgroundimageButton.setImageResource(R.drawable.image4s);
				backgroundimageView.setImageResource(R.drawable.image4);
				backgroundimage=4;
				break;
			case 5:
				backgroundimageButton.setImageResource(R.drawable.image5s);
				backgroundimageView.setImageResource(R.drawable.image5);
				backgroundimage=5;
				break;
			case 6:
				backgroundimageButton.setImageResource(R.drawable.image6s);
				backgroundimageView.setImageResource(R.drawable.image6);
				backgroundimage=6;
				break;
			case 7:
				backgroundimageButton.setImageResource(R.drawable.image7s);
				backgroundimageView.setImageResource(R.drawable.image7);
				backgroundimage=7;
				break;
			default:
				break;
			}
		}

		todayengButton.setOnClickListener(new View.OnClickListener() {
			// Picks a new random word, saves it as this widget's current word, then shows it with
			// a random example sentence the same way the load path does.
			public void onClick(View v) {//**********Refresh word**********
				String preverb;
				long preverbmeaningnum;
				long preverbrowid;
				
				clockconfigdb.open();
				preverbrowid = settings.getLong("WIDGETID"+Integer.toString(widgetId)+"PREVERBROWID",1);
				// Queried with the current row id; any row of the result may become the new word.
				sentenceCursor = clockconfigdb.getEnglish(preverbrowid);
				if((sentenceCursor != null) && (!sentenceCursor.isAfterLast()) && (!sentenceCursor.isBeforeFirst()) && (sentenceCursor.getCount() > 0) )
				{
					sentenceCursor.moveToFirst();
					int randomint = new Random().nextInt(sentenceCursor.getCount());
					sentenceCursor.moveToPosition(randomint);
				
					SharedPreferences.Editor editor = settings.edit();
					// Columns 0, 2 and 4 of the picked row are stored as row id, word and meaning
					// number. These are the keys the load path reads, so the next opening shows
					// this word.
					editor.putLong("WIDGETID" + Integer.toString(widgetId) + "PREVERBROWID", sentenceCursor.getLong(0));
					editor.putString("WIDGETID" + Integer.toString(widgetId) + "PREVERB", sentenceCursor.getString(2));
					editor.putLong("WIDGETID" + Integer.toString(widgetId) + "PREVERBMEANINGNUM", sentenceCursor.getLong(4));
					editor.commit();
					sentenceCursor.close();
					
					// Read back from preferences right after the commit, so these equal the values
					// just stored.
					preverb = settings.getString("WIDGETID"+Integer.toString(widgetId)+"PREVERB","abide by sth");
					preverbmeaningnum = settings.getLong("WIDGETID"+Integer.toString(widgetId)+"PREVERBMEANINGNUM",1);
					preverbrowid = settings.getLong("WIDGETID"+Integer.toString(widgetId)+"PREVERBROWID",1);
					sentenceCursor = clockconfigdb.getSentence(preverbmeaningnum,preverb);
					if((sentenceCursor != null) && (!sentenceCursor.isAfterLast()) && (!sentenceCursor.isBeforeFirst()) && (sentenceCursor.getCount() > 0) )
					{
						englishCursor = clockconfigdb.getEnglishAtRow(preverbrowid);
						sentenceCursor.moveToFirst();
						int randomint1 = new Random().nextInt(sentenceCursor.getCount());
						sentenceCursor.moveToPosition(randomint1);

						String todayeng;
						todayeng = preverb+"<br>"+"Meaning:"+"<br>"+englishCursor.getString(3)+"<br>"+"Example:"+"<br>"+sentenceCursor.getString(1);
						engToday.setText(Html.fromHtml(todayeng));
					}
				}
				if (englishCursor != null) englishCursor.close();
				sentenceCursor.close();
				clockconfigdb.close();
				// Every fifth refresh offers the Pro version
				int todayengclicked = settings.getInt("TODAYENGCLICKED", 0) +1;
				if (todayengclicked == 5) {
					createDialogBoxDownloadFULL("Want more sample sentences?\nUpgrade current version(360 sample sentences) to the Pro version (1500 sample sentences).").show();
					todayengclicked = 0;
				}
				SharedPreferences.Editor editor = settings.edit();
				editor.putInt("TODAYENGCLICKED", todayengclicked);
				editor.commit();
			}});

		//Click "Update" button to apply your widget settings
		updateButton.setOnClickListener(new View.OnClickListener() {
			// Writes the configured marker, background, hour, seconds, date format and word-line
			// flag in one commit, then closes the screen. Text color is not written here because
			// it was saved when picked.
			public void onClick(View v) {//**********Update settings**********
				settings = getSharedPreferences("PREF_SETTINGS", MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();

				editor.putInt("WIDGETID" + Integer.toString(widgetId), 1);
				editor.putInt("WIDGETID" + Integer.toString(widgetId) + "BACKGROUND", backgroundimage);

				// HOURFORMAT and TIMESECONDFORMAT use 1 for checked and 2 for unchecked, while
				// ENABLEENG uses 1 and 0.
				if (hourformatCheckbox.isChecked()) editor.putInt("WIDGETID" + Integer.toString(widgetId) + "HOURFORMAT", 1);
				else editor.putInt("WIDGETID" + Integer.toString(widgetId) + "HOURFORMAT", 2);

				if (timesecondCheckbox.isChecked()) editor.putInt("WIDGETID" + Integer.toString(widgetId) + "TIMESECONDFORMAT", 1);
				else editor.putInt("WIDGETID" + Integer.toString(widgetId) + "TIMESECONDFORMAT", 2);

				editor.putInt("WIDGETID" + Integer.toString(widgetId) + "DATEFORMAT", dateformat);

				if (enableEngCheckbox.isChecked()) editor.putInt("WIDGETID" + Integer.toString(widgetId) + "ENABLEENG", 1);
				else editor.putInt("WIDGETID" + Integer.toString(widgetId) + "ENABLEENG", 0);

				editor.commit();

				finish();}});


		//choose text color
		textcolorButton.setOnClickListener(new View.OnClickListener() {
			//define amcolorPicker settings
			SharedPreferences settings = getSharedPreferences("PREF_SETTINGS", MODE_PRIVATE);
			// The editor is created once with the listener and reused for every pick.
			SharedPreferences.Editor editor = settings.edit();
			public void onClick(View view)
			{//**********Color Picker Dialog**********
				int defaulttextcolor = 0xfff535aa;
				// The picker starts from the saved color, or the default when none is stored.
				int textcolor = settings.getInt("WIDGETID"+Integer.toString(widgetId) + "TEXTCOLOR", defaulttextcolor);

				AmbilWarnaDialog dialog = new AmbilWarnaDialog(ClockConfig.this, textcolor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
					public void onOk(AmbilWarnaDialog dialog, int color) {
						// Saved and committed at once, so the color persists even if the screen is
						// left without pressing Update.
						editor.putInt("WIDGETID" + Integer.toString(widgetId) + "TEXTCOLOR", color);
						textcolorButton.setBackgroundColor(color);//display on button
						eng.setTextColor(color);//display on TextView
						hour.setTextColor(color);//display on TextView
						date.setTextColor(color);//display on TextView
						editor.commit();
					}
					// Cancelling leaves both the preview and the stored color unchanged.
					public void onCancel(AmbilWarnaDialog dialog) {}
				});
				dialog.show();}});



		
		enableEngCheckbox.setOnClickListener(new View.OnClickListener() {// Enable English Quotes
			public void onClick(View v) {//**********Enable English Quotes Checkbox**********
				// Changes only the preview; ENABLEENG is stored from the checkbox state on Update.
				boolean checked = ((CheckBox) v).isChecked();
				if (checked) {
					eng.setTextSize(12);
					hour.setTextSize(17);
					date.setTextSize(12);
					eng.setVisibility(View.VISIBLE);
				}
				else {
					eng.setTextSize(1);
					hour.setTextSize(20);
					date.setTextSize(15);
					eng.setVisibility(View.GONE);
				}
			}});

		hourformatCheckbox.setOnClickListener(new View.OnClickListener() {// choose hour format 
			public void onClick(View v) {//**********choose HH:mm Checkbox**********
				// The sample text depends on both checkboxes together, so this handler and the
				// seconds handler below must produce the same four strings as the load code.
				boolean checked = ((CheckBox) v).isChecked();
				if (checked) {
					if (timesecondCheckbox.isChecked()) hour.setText("17:45:20");
					else hour.setText("17:45");
				}
				else {
					if (timesecondCheckbox.isChecked()) hour.setText("05:45:20 PM");
					else hour.setText("05:45 PM");
				}
			}});

		timesecondCheckbox.setOnClickListener(new View.OnClickListener() {// choose time second format 
			public void onClick(View v) {//**********choose ss Checkbox**********
				boolean checked = ((CheckBox) v).isChecked();
				if (checked) {// Include Seconds
					if (hourformatCheckbox.isChecked()) hour.setText("17:45:20");
					else hour.setText("05:45:20 PM");
				}
				else {// No Seconds
					if (hourformatCheckbox.isChecked()) hour.setText("17:45");
					else hour.setText("05:45 PM");
				}
			}});

		backgroundimageButton.setOnClickListener(new View.OnClickListener() {// background Image Button
			public void onClick(View v) {//**********background Image Button**********
				// Custom Dialog
				final Dialog dialog = new Dialog(ClockConfig.this);
				// The dialog layout holds seven radio buttons, each showing its small background
				// drawable to the right of the label.
				dialog.setContentView(R.layout.clockconfigbackgrounddialog);
				dialog.setTitle("Choose a background image:");
				final RadioGroup rg = (RadioGroup) dialog.findViewById(R.id.RadioGroup01);

				final RadioButton rb1 = (RadioButton) dialog.findViewById(R.id.RadioButton01);
				rb1.setCompoundDrawablesWithIntrinsicBounds(null, null, getBaseContext().getResources().getDrawable(R.drawable.image1s), null);
				final RadioButton rb2 = (RadioButton) dialog.findViewById(R.id.RadioButton02);
				rb2.setCompoundDrawablesWithIntrinsicBounds(null, null, getBaseContext().getResources().getDrawable(R.drawable.image2s), null);
				final RadioButton rb3 = (RadioButton) dialog.findViewById(R.id.RadioButton03);
				rb3.setCompoundDrawablesWithIntrinsicBounds(null, null, getBaseContext().getResources().getDrawable(R.drawable.image3s), null);

				final RadioButton rb4 = (RadioButton) dialog.findViewById(R.id.RadioButton04);
				rb4.setCompoundDrawablesWithIntrinsicBounds(null, null, getBaseContext().getResources().getDrawable(R.drawable.image4s), null);
				final RadioButton rb5 = (RadioButton) dialog.findViewById(R.id.RadioButton05);
				rb5.setCompoundDrawablesWithIntrinsicBounds(null, null, getBaseContext().getResources().getDrawable(R.drawable.image5s), null);
				final RadioButton rb6 = (RadioButton) dialog.findViewById(R.id.RadioButton06);
				rb6.setCompoundDrawablesWithIntrinsicBounds(null, null, getBaseContext().getResources().getDrawable(R.drawable.image6s), null);
				final RadioButton rb7 = (RadioButton) dialog.findViewById(R.id.RadioButton07);
				rb7.setCompoundDrawablesWithIntrinsicBounds(null, null, getBaseContext().getResources().getDrawable(R.drawable.image7s), null);

				// Buttons 3 to 7 never stay checked. Each shows the upgrade prompt and moves the
				// check back to button 1 if the current index is 1, or to button 2 for any other
				// index.
				rb3.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						createDialogBoxDownloadFULL("Want more background images?\nUpgrade current version(2 images) to the Pro version (7 images).").show();
						rb3.setChecked(false);
						if (backgroundimage==1) rb1.setChecked(true);
						else rb2.setChecked(true);
					}
				});
				rb4.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						createDialogBoxDownloadFULL("Want more background images?\nUpgrade current version(2 images) to the Pro version (7 images).").show();
						rb4.setChecked(false);
						if (backgroundimage==1) rb1.setChecked(true);
						else rb2.setChecked(true);
					}
				});
				rb5.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						createDialogBoxDownloadFULL("Want more background images?\nUpgrade current version(2 images) to the Pro version (7 images).").show();
						rb5.setChecked(false);
						if (backgroundimage==1) rb1.setChecked(true);
						else rb2.setChecked(true);
					}
				});
				rb6.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						createDialogBoxDownloadFULL("Want more background images?\nUpgrade current version(2 images) to the Pro version (7 images).").show();
						rb6.setChecked(false);
						if (backgroundimage==1) rb1.setChecked(true);
						else rb2.setChecked(true);
					}
				});
				rb7.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						createDialogBoxDownloadFULL("Want more background images?\nUpgrade current version(2 images) to the Pro version (7 images).").show();
						rb7.setChecked(false);
						if (backgroundimage==1) rb1.setChecked(true);
						else rb2.setChecked(true);
					}
				});

				// Pre-checks the current choice; for an index from 3 to 7 restored from
				// preferences, nothing is checked.
				switch (backgroundimage) {
				case 1:
					rb1.setChecked(true);
					break;
				case 2:
					rb2.setChecked(true);
					break;
				default:
					break;
				}

				dialog.show();

				// Looked up in the dialog's content view, which exists once setContentView has
				// run.
				Button cancelButton = (Button) dialog.findViewById(R.id.cancelbutton);
				Button OKButton = (Button) dialog.findViewById(R.id.OKbutton);

				//if decline button is clicked, close the custom dialog
				cancelButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {// Close dialog
						dialog.cancel();
					}
				});
				//if confirm button is clicked, backgrounds get changed
				OKButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

						// Only buttons 1 and 2 change the preview and the index; with no button
						// checked, the choice stays as it was.
						switch(rg.getCheckedRadioButtonId()){
						case R.id.RadioButton01:
							backgroundimageButton.setImageResource(R.drawable.image1s);
							backgroundimageView.setImageResource(R.drawable.image1);
							backgroundimage=1;
							break;
						case R.id.RadioButton02:
							backgroundimageButton.setImageResource(R.drawable.image2s);
							backgroundimageView.setImageResource(R.drawable.image2);
							backgroundimage=2;
							break;
						default:
							break;
						}

						// Applied to the field only; the BACKGROUND preference changes on Update.
						dialog.dismiss();

					}
				});

			}});


		///////////////////dateformatButton///////////////////
		dateformatButton.setOnClickListener(new View.OnClickListener() {// date format Button
			public void onClick(View v) {//**********date format Button**********
				// Custom Dialog
				final Dialog dialog = new Dialog(ClockConfig.this);
				dialog.setContentView(R.layout.clockconfigdateformatdialog);
				dialog.setTitle("Choose a date format:");
				final RadioGroup rg = (RadioGroup) dialog.findViewById(R.id.RadioGroup01);

				final RadioButton rb1 = (RadioButton) dialog.findViewById(R.id.RadioButton01);
				final RadioButton rb2 = (RadioButton) dialog.findViewById(R.id.RadioButton02);
				final RadioButton rb3 = (RadioButton) dialog.findViewById(R.id.RadioButton03);
				final RadioButton rb4 = (RadioButton) dialog.findViewById(R.id.RadioButton04);
				final RadioButton rb5 = (RadioButton) dialog.findViewById(R.id.RadioButton05);
				final RadioButton rb6 = (RadioButton) dialog.findViewById(R.id.RadioButton06);
				final RadioButton rb7 = (RadioButton) dialog.findViewById(R.id.RadioButton07);

				// Pre-checks the radio button that matches the current format.
				switch (dateformat) {
				case 1:
					rb1.setChecked(true);
					break;
				case 2:
					rb2.setChecked(true);
					break;
				case 3:
					rb3.setChecked(true);
					break;
				case 4:
					rb4.setChecked(true);
					break;
				case 5:
					rb5.setChecked(true);
					break;
				case 6:
					rb6.setChecked(true);
					break;
				case 7:
					rb7.setChecked(true);
					break;
				default:
					break;
				}
				dialog.show();

				Button cancelButton = (Button) dialog.findViewById(R.id.cancelbutton);
				Button OKButton = (Button) dialog.findViewById(R.id.OKbutton);

				//if decline button is clicked, close the custom dialog
				cancelButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {// Close dialog
						dialog.cancel();
					}
				});
				//if confirm button is clicked, date format gets changed
				OKButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

						// Each case sets the button caption, preview text and index exactly as the
						// load switch does for that stored number.
						switch(rg.getCheckedRadioButtonId()){
						case R.id.RadioButton01:
							dateformatButton.setText("Mon, Dec 24");
							date.setText("Mon, Dec 24");
							dateformat=1;
							break;
						case R.id.RadioButton02:
							dateformatButton.setText("Mon, 24 Dec");
							date.setText("Mon, 24 Dec");
							dateformat=2;
							break;
						case R.id.RadioButton03:
							dateformatButton.setText("Dec 24");
							date.setText("Dec 24");
							dateformat=3;
							break;
						case R.id.RadioButton04:
							dateformatButton.setText("24 Dec");
							date.setText("24 Dec");
							dateformat=4;
							break;
						case R.id.RadioButton05:
							dateformatButton.setText("2012/12/24");
							date.setText("2012/12/24");
							dateformat=5;
							break;
						case R.id.RadioButton06:
							dateformatButton.setText("24/12/2012");
							date.setText("24/12/2012");
							dateformat=6;
							break;
						case R.id.RadioButton07:
							dateformatButton.setText("12/24/2012");
							date.setText("12/24/2012");
							dateformat=7;
							break;
						default:
							break;
						}

						// Changes the field only; DATEFORMAT is written on Update.
						dialog.dismiss();
					}
				});

			}});
	}
	
	/**
	 * Copies until read returns 0 or -1, writing only the bytes actually read; for example, a
	 * 2500-byte asset is written as 1024, 1024 and 452 bytes. Both streams are closed in the
	 * finally block even when a read or write throws, and the exception still reaches the caller.
	 */
	public void CopyDB(InputStream inputStream,OutputStream outputStream)
			throws IOException {
			//---copy 1K bytes at a time---
			byte[] buffer = new byte[1024];
			int length;
			try {
				while ((length = inputStream.read(buffer)) > 0)
				{
					outputStream.write(buffer, 0, length);
				}
			} finally {
				inputStream.close();
				outputStream.close();
			}
			}
	
	/**
	 * Builds the prompt without showing it; callers call show(). "Yes" opens the store page given
	 * in the intent through ACTION_VIEW, and "No, thanks." does nothing beyond the dialog closing.
	 */
	private AlertDialog createDialogBoxDownloadFULL(String message) {
		return new AlertDialog.Builder(this) 
		//set message 
		.setMessage(message) 
		.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) { 
				Intent i = new Intent(Intent.ACTION_VIEW, 
						   Uri.parse("https://play.google.com/store/apps/details?id=tc.engsoft.engclock"));
						 startActivity(i);
			} 
	
			}) 
		.setNegativeButton("No, thanks.", new DialogInterface.OnClickListener() { 
		public void onClick(DialogInterface dialog, int which) {
		}            
		})
		.create(); 
		}
	
}
