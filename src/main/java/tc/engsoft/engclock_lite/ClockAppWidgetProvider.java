/*
 * Drives a home-screen clock widget that shows the time, the date and a word drawn from a local
 * SQLite database. onEnabled schedules a broadcast once per second and onDisabled cancels it. Each
 * tick reaches onReceive, which calls updateAppWidget for every widget id of this provider;
 * onUpdate does the same after attaching a click handler. updateAppWidget reads per-widget
 * settings stored under keys built from "WIDGETID" plus the id and asks DBAdapter for a new word
 * at most once per calendar day. It then pushes one RemoteViews per widget. The static fields hold
 * the preferences, adapter and cursor between calls.
 */
package tc.engsoft.engclock_lite;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

public class ClockAppWidgetProvider  extends AppWidgetProvider {
	/**
	 * Shared by all widget ids and all calls: updateAppWidget reassigns the adapter and cursor on
	 * each daily word refresh and closes both before it returns.
	 */
	static DBAdapter db;
	static Cursor englishCursor;
	static SharedPreferences settings;
	 
    // Time format 
    private static final DateFormat df24hour = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
    private static final DateFormat dfAMPM = new SimpleDateFormat("hh:mm:ss a", Locale.ENGLISH);
    private static final DateFormat df24hournosecond = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
    private static final DateFormat dfAMPMnosecond = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
    // Date format
	private static final DateFormat df1 = new SimpleDateFormat("EEE, MMM dd",Locale.ENGLISH);
	private static final DateFormat df2 = new SimpleDateFormat("EEE, dd MMM",Locale.ENGLISH);
	private static final DateFormat df3 = new SimpleDateFormat("MMM dd",Locale.ENGLISH);
	private static final DateFormat df4 = new SimpleDateFormat("dd MMM",Locale.ENGLISH);
	private static final DateFormat df5 = new SimpleDateFormat("yyyy/MM/dd",Locale.ENGLISH);
	private static final DateFormat df6 = new SimpleDateFormat("dd/MM/yyyy",Locale.ENGLISH);
	private static final DateFormat df7 = new SimpleDateFormat("MM/dd/yyyy",Locale.ENGLISH);
	private static final DateFormat dfdate = new SimpleDateFormat("yyyyMMdd",Locale.ENGLISH);
	
    /**
     * Action of the once-per-second tick broadcast. onReceive matches on this string, and
     * createClockTickIntent builds the same intent so that onDisabled can cancel what onEnabled
     * scheduled.
     */
    public static String CLOCK_WIDGET_UPDATE = "tc.engsoft.engclock_lite.CLOCK_WIDGET_UPDATE";
    public static String CLOCK_WIDGET_CLICK = "tc.engsoft.engclock_lite.CLOCK_WIDGET_CLICK"; 
    
    public void onDestory(){
    	englishCursor.close();
    	db.close();
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
         
        // refresh every widget of this provider on each clock tick
        if (CLOCK_WIDGET_UPDATE.equals(intent.getAction())) {
            // Looks up every widget id placed for this provider class, so one tick refreshes them
            // all; an empty array means nothing is redrawn.
            ComponentName thisWidget = new ComponentName(context.getPackageName(), getClass().getName());
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);  
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
            for (int appWidgetId : appWidgetIds) {
                updateAppWidget(context, appWidgetManager, appWidgetId);
            }       
        }
    }
         
    /**
     * Uses request code 0 and a fixed action, so every call yields an equal intent and the system
     * returns the same PendingIntent. That equality is what lets cancel match the repeating alarm.
     */
    private PendingIntent createClockTickIntent(Context context) {  
        Intent intent = new Intent(CLOCK_WIDGET_UPDATE);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
    @Override
    public void onDisabled(Context context) {  
        super.onDisabled(context);  
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);  
        alarmManager.cancel(createClockTickIntent(context));  
    }  
     
    @Override  
    public void onEnabled(Context context) {  
        super.onEnabled(context);  
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);  
        Calendar calendar = Calendar.getInstance();  
        calendar.setTimeInMillis(System.currentTimeMillis());  
        // The first tick lands one second from now and then repeats every 1000 ms. RTC alarms do
        // not wake a sleeping device, so ticks pause while it sleeps.
        calendar.add(Calendar.SECOND, 1);  
        alarmManager.setRepeating(AlarmManager.RTC,calendar.getTimeInMillis(), 1000, createClockTickIntent(context));  
    }  
     
    @Override  
    // delete settings for specific removed widget
    public void onDeleted(Context context, int[] appWidgetIds) {  
   	 // For each deleted id, removes every per-widget key this class reads or writes, committing
   	 // once per id. The global COPYDB flag is left untouched.
   	 settings = context.getSharedPreferences("PREF_SETTINGS", Context.MODE_PRIVATE);
   	 for (int appWidgetId : appWidgetIds){
	     // delete all settings for that Widget ID
	     SharedPreferences.Editor editor = settings.edit();
	     // Keys are "WIDGETID" + id + suffix; for id 42 this gives "WIDGETID42BACKGROUND", while
	     // the bare "WIDGETID42" is the set-up flag.
	     editor.remove("WIDGETID" + Integer.toString(appWidgetId));
	     editor.remove("WIDGETID" + Integer.toString(appWidgetId) + "BACKGROUND");
	     editor.remove("WIDGETID" + Integer.toString(appWidgetId) + "HOURFORMAT");
	     editor.remove("WIDGETID" + Integer.toString(appWidgetId) + "TIMESECONDFORMAT");
	     editor.remove("WIDGETID" + Integer.toString(appWidgetId) + "DATEFORMAT");
	     editor.remove("WIDGETID" + Integer.toString(appWidgetId) + "TEXTCOLOR");
	     editor.remove("WIDGETID" + Integer.toString(appWidgetId) + "ENABLEENG");
	     editor.remove("WIDGETID" + Integer.toString(appWidgetId) + "PREVERBROWID");
	     editor.remove("WIDGETID" + Integer.toString(appWidgetId) + "PREVERB");
	     editor.remove("WIDGETID" + Integer.toString(appWidgetId) + "PREVERBMEANINGNUM");
	     editor.remove("WIDGETID" + Integer.toString(appWidgetId) + "REFRESHDATE");
	     editor.commit();
   	 }
   }
    
    @Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// Perform this loop procedure for each App Widget that belongs to this provider
		final int N = appWidgetIds.length;
		
		// For 4x1 widget
		for (int i=0; i<N; i++) {
            int appWidgetId = appWidgetIds[i];
            
            // Create an Intent to launch ClockConfig
		    Intent intent = new Intent(context, ClockConfig.class);
		    intent.setAction(CLOCK_WIDGET_CLICK);
            intent.putExtra("EXTRA_APPWIDGET_ID", appWidgetId);
        	// The per-id data URI keeps the intents of different widgets distinct, because intent
        	// equality ignores extras. Without it, all widgets would share one PendingIntent, and
        	// FLAG_UPDATE_CURRENT would overwrite the id extra with the last one.
        	intent.setData(Uri.withAppendedPath(Uri.parse("ENGSOFT://widget/id/"), String.valueOf(appWidgetId)));
		    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		    // Get the layout for the App Widget and attach an on-click listener
		    // to its layout
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget4x1);
		    views.setOnClickPendingIntent(R.id.widget4x1relativelayout, pendingIntent);

		    // Tell the AppWidgetManager to perform an update on the current app widget
		    appWidgetManager.updateAppWidget(appWidgetId, views);
		    
		    // set widget text, time, date...
		    updateAppWidget(context, appWidgetManager, appWidgetId);
        }
	}
    
    /**
     * Rebuilds the whole widget view on each call and pushes it at the end. The steps run in
     * order: default time and date, click intent, daily word, then user styling once the widget is
     * marked as set up. Every part must be set again on each tick because the pushed view replaces
     * the previous one.
     */
    public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        String timeText;
        String dateText;
		
    	settings = context.getSharedPreferences("PREF_SETTINGS", Context.MODE_PRIVATE);
        // The formatters are static and keep whatever zone they were given, so each call resets
        // them to the current default zone to follow time-zone changes. df2 to df7 are reset only
        // in the date switch below.
        df24hour.setTimeZone(TimeZone.getTimeZone(TimeZone.getDefault().getID()));
        df24hournosecond.setTimeZone(TimeZone.getTimeZone(TimeZone.getDefault().getID()));
        dfAMPM.setTimeZone(TimeZone.getTimeZone(TimeZone.getDefault().getID()));
        dfAMPMnosecond.setTimeZone(TimeZone.getTimeZone(TimeZone.getDefault().getID()));
        df1.setTimeZone(TimeZone.getTimeZone(TimeZone.getDefault().getID()));
        dfdate.setTimeZone(TimeZone.getTimeZone(TimeZone.getDefault().getID()));

        // Fallback text is 24-hour time with seconds plus the first date format. It stays on
        // screen while the widget is not yet marked as set up.
        timeText = df24hour.format(new Date());
        dateText = df1.format(new Date());
        
        // For widget4x1
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget4x1);
        views.setTextViewText(R.id.widget4x1label, timeText);
        views.setTextViewText(R.id.widget4x1datelabel, dateText);
        
    	// Create an Intent to launch ClockConfig
        Intent intent = new Intent(context, ClockConfig.class);
		intent.setAction(CLOCK_WIDGET_CLICK);
        intent.putExtra("EXTRA_APPWIDGET_ID", appWidgetId);
      	intent.setData(Uri.withAppendedPath(Uri.parse("ENGSOFT://widget/id/"), String.valueOf(appWidgetId)));
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

	    // Get the layout for the App Widget and attach an on-click listener
	    // to its layout
	    views.setOnClickPendingIntent(R.id.widget4x1relativelayout, pendingIntent);
       
	    // check if the db has been created
		if ( 0 != settings.getInt("COPYDB", 0) ){
			// update ENG words if necessary
        	String refreshDate = settings.getString("WIDGETID" + Integer.toString(appWidgetId) + "REFRESHDATE", "20121224");
        	// updated on a new day
        	if (dfdate.format(new Date()).compareTo(refreshDate) > 0) {
        		// Pick up words from the database
        		long preverbRowId = settings.getLong("WIDGETID" + Integer.toString(appWidgetId) + "PREVERBROWID", 1);
				// Reached only when COPYDB is non-zero and the stored refresh day is older than
				// today in yyyyMMdd form. Equal-length digit strings compare in date order, so a
				// greater string means a later day. The default stored day sorts before today, so
				// a widget with no stored day refreshes on its first tick.
				db = new DBAdapter(context, "myengdb");
        		db.open();
        		// Rows whose re_id lies within 2 of the last shown one are left out. The default
        		// previous id of 1 therefore excludes ids up to 3.
        		englishCursor = db.getEnglish(preverbRowId);
    			// getEnglish has already moved to the first row, so these checks pass only when
    			// the query returned at least one row.
    			if ( englishCursor != null && englishCursor.isAfterLast() !=true){
    				if ( englishCursor.isBeforeFirst() !=true ) {
    					if ( englishCursor.getCount() > 0){
    						englishCursor.moveToFirst(); 
    						// pick a random record
    						int max = englishCursor.getCount(); 
    						Random r = new Random(); 
    						// nextInt(max) yields 0 to max-1, always a valid position; for
    						// example, 50 rows give positions 0 to 49. The count check above keeps
    						// max above zero.
    						int i = r.nextInt(max); 
    						// move cursor to the record of new preverb
    						englishCursor.moveToPosition(i);
       		    	       	// An ENABLEENG value of 1 shows the word at size 10 and shrinks time
       		    	       	// and date to 23 and 18 to make room. Any other value hides the label
       		    	       	// with GONE and enlarges time and date to 26 and 21. The word text is
       		    	       	// set either way.
       		    	       	if ( settings.getInt("WIDGETID" + Integer.toString(appWidgetId)+"ENABLEENG", 0) == 1 ) {
       		    	           	views.setTextViewText (R.id.widget4x1englabel, englishCursor.getString(2)); 
       		    	           	views.setFloat(R.id.widget4x1englabel, "setTextSize", 10);
       		    	         	views.setViewVisibility(R.id.widget4x1englabel, View.VISIBLE);
       		    	           	views.setFloat(R.id.widget4x1label, "setTextSize", 23);
       		    	           	views.setFloat(R.id.widget4x1datelabel, "setTextSize", 18);
       		    	      	}else{
       		    		        views.setTextViewText(R.id.widget4x1englabel, englishCursor.getString(2));
       		    	           	views.setFloat(R.id.widget4x1englabel, "setTextSize", 1);
       		    	           	views.setViewVisibility(R.id.widget4x1englabel, View.GONE); 
       		    	           	views.setFloat(R.id.widget4x1label, "setTextSize", 26);
       		    	           	views.setFloat(R.id.widget4x1datelabel, "setTextSize", 21);
       		    	     	}
       		    	     	SharedPreferences.Editor editor = settings.edit();
       		    	     	// Column indexes follow getEnglish's projection: 0 is re_id, 2 is
       		    	     	// ph_verb and 4 is meaning_num. Saving the row id steers the next
       		    	     	// day's query away from this word. Saving today's day stops further
       		    	     	// picks until the date changes. If no row was found, these keys stay
       		    	     	// unchanged and the pick is retried on the next tick.
       		    	     	editor.putLong("WIDGETID" + Integer.toString(appWidgetId) + "PREVERBROWID", englishCursor.getLong(0));
       		    	     	editor.putString("WIDGETID" + Integer.toString(appWidgetId) + "PREVERB", englishCursor.getString(2));
       		    	     	editor.putLong("WIDGETID" + Integer.toString(appWidgetId) + "PREVERBMEANINGNUM", englishCursor.getLong(4));
       		    	     	editor.putString("WIDGETID" + Integer.toString(appWidgetId) +"REFRESHDATE", dfdate.format(new Date()));
       		    	        editor.commit();
       		    	    }
    		    	}
    	    	} 
    	    	// db close, also when no word was found
    	    	if (englishCursor != null) englishCursor.close();
    	    	// Both are closed on every refresh path, whether or not a word was found.
    	    	db.close(); 

        	}else{ // Reuse the old preverb information
 	    		  // On the same day, the stored word is reused without opening the database. The
 	    		  // same size and visibility rules apply as for a fresh pick, and a fixed fallback
 	    		  // text is used when no word is stored.
 	    		  if ( settings.getInt("WIDGETID" + Integer.toString(appWidgetId)+"ENABLEENG", 0) == 1 ) {
 	    		  	 views.setTextViewText(R.id.widget4x1englabel, settings.getString("WIDGETID" + Integer.toString(appWidgetId)+"PREVERB", "abide by sth"));
 	    	       	 views.setFloat(R.id.widget4x1englabel, "setTextSize", 10);
 	    	       	 views.setViewVisibility(R.id.widget4x1englabel, View.VISIBLE);
 	    	       	 views.setFloat(R.id.widget4x1label, "setTextSize", 23);
 	    	       	 views.setFloat(R.id.widget4x1datelabel, "setTextSize", 18);
 	    		  }else{
 	    		     	views.setTextViewText(R.id.widget4x1englabel, settings.getString("WIDGETID" + Integer.toString(appWidgetId)+"PREVERB", "abide by sth"));
 	    	       	 	views.setFloat(R.id.widget4x1englabel, "setTextSize", 1);
 	    	       	 	views.setViewVisibility(R.id.widget4x1englabel, View.GONE); 
 	    	       	 	views.setFloat(R.id.widget4x1label, "setTextSize", 26);
 	    	       	 	views.setFloat(R.id.widget4x1datelabel, "setTextSize", 21);
 	    		  }
        	}
        }
        // check if the widget has been initiated
        if(settings.getInt("WIDGETID" + Integer.toString(appWidgetId), 0) == 1){
	        // Styling applies only once the bare WIDGETID key is 1. The colour is a packed ARGB
	        // int and falls back to a fixed opaque colour.
	        int color = settings.getInt("WIDGETID" + Integer.toString(appWidgetId) + "TEXTCOLOR", 0xFFF535AA);
	        views.setTextColor(R.id.widget4x1englabel, color);
	        views.setTextColor(R.id.widget4x1label, color);
	        views.setTextColor(R.id.widget4x1datelabel, color);
	        
	        // check time format
	        int tf = settings.getInt("WIDGETID" + Integer.toString(appWidgetId) + "HOURFORMAT", 1);
	        // HOURFORMAT 1 picks 24-hour time, and any other value picks 12-hour time with AM/PM;
	        // TIMESECONDFORMAT 1 adds seconds. Both overwrite the fallback time set above.
	        int sf = settings.getInt("WIDGETID" + Integer.toString(appWidgetId) + "TIMESECONDFORMAT", 1);
	        
	        if(tf == 1){
	        	if(sf == 1){
	        		views.setTextViewText(R.id.widget4x1label, df24hour.format(new Date()));
	           }else{
	        	    views.setTextViewText(R.id.widget4x1label, df24hournosecond.format(new Date()));
	           }	
	        }else{
	        	if(sf == 1){
	        		 views.setTextViewText(R.id.widget4x1label, dfAMPM.format(new Date()));
	        	}else{
	        		views.setTextViewText(R.id.widget4x1label, dfAMPMnosecond.format(new Date()));
	        	}
	        	
	        }
	        // check background image
	        switch (settings.getInt("WIDGETID" + Integer.toString(appWidgetId) + "BACKGROUND", 1)){
	        	// Values outside 1 to 7 match no case, which leaves the image from the layout
	        	// itself.
	        	case 1:
	        		views.setInt(R.id.myImageView,"setImageResource",R.drawable.image1);
	        		break;
	        	case 2:
	        		views.setInt(R.id.myImageView,"setImageResource",R.drawable.image2);
	        		break;
	        	case 3:
	        		views.setInt(R.id.myImageView,"setImageResource",R.drawable.image3);
	        		break;
	        	case 4:
	        		views.setInt(R.id.myImageView,"setImageResource",R.drawable.image4);
	        		break;
	        	case 5:
	        		views.setInt(R.id.myImageView,"setImageResource",R.drawable.image5);
	        		break;
	        	case 6:
	        		views.setInt(R.id.myImageView,"setImageResource",R.drawable.image6);
	        		break;
	        	case 7:
	        		views.setInt(R.id.myImageView,"setImageResource",R.drawable.image7);
	        		break;
	        }
	        // check date format	
	        switch (settings.getInt("WIDGETID" + Integer.toString(appWidgetId) + "DATEFORMAT", 1)){
	    		// Unmatched values keep the df1 fallback text computed at the top. For example, 6
	    		// gives day/month/year separated by slashes.
	    		case 1:
	    			df1.setTimeZone(TimeZone.getTimeZone(TimeZone.getDefault().getID()));
	    			dateText = df1.format(new Date());
	    			break;
	    		case 2:
	    			df2.setTimeZone(TimeZone.getTimeZone(TimeZone.getDefault().getID()));
	    			dateText = df2.format(new Date());
	    			break;
	    		case 3:
	    			df3.setTimeZone(TimeZone.getTimeZone(TimeZone.getDefault().getID()));
	    			dateText = df3.format(new Date());
	    			break;
	    		case 4:
	    			df4.setTimeZone(TimeZone.getTimeZone(TimeZone.getDefault().getID()));
	    			dateText = df4.format(new Date());
	    			break;
	    		case 5:
	    			df5.setTimeZone(TimeZone.getTimeZone(TimeZone.getDefault().getID()));
	    			dateText = df5.format(new Date());
	    			break;
	    		case 6:
	    			df6.setTimeZone(TimeZone.getTimeZone(TimeZone.getDefault().getID()));
	    			dateText = df6.format(new Date());
	    			break;
	    		case 7:
	    			df7.setTimeZone(TimeZone.getTimeZone(TimeZone.getDefault().getID()));
	    			dateText = df7.format(new Date());
	    			break;
	        }
	        views.setTextViewText(R.id.widget4x1datelabel, dateText);
        }
       
        // Pushes the finished view; none of the changes above reach the home screen until this
        // call.
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }
}
