/*
 * Copies the bundled "myengdb" asset into the app's database directory, records success in private
 * preferences, and then shows a widget setup guide as HTML with tappable links, in a language
 * picked from a string resource. CopyDB does the byte copy and closes both streams. The OK button
 * closes the activity.
 */
package tc.engsoft.engclock_lite;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EngClockActivity extends Activity {
	/**
	 * Private preferences file "PREF_SETTINGS", assigned in onCreate before the copy uses its
	 * editor.
	 */
	SharedPreferences settings;
	   @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_eng_clock);
	    	settings = getSharedPreferences("PREF_SETTINGS", MODE_PRIVATE);
	        
	        // This runs on every onCreate, and FileOutputStream truncates an existing file, so the
	        // database is replaced each time the activity opens. COPYDB is set to 1 only when the
	        // copy finishes, because any IOException jumps past the editor lines.
	        try{
			  //copy the bundled database file to the internal storage where the db can be accessible
		        final String internaldb=getDatabasePath("myengdb").getPath();
		        // The databases directory may not exist on first launch, and FileOutputStream
		        // throws FileNotFoundException when the parent directory is missing. The boolean
		        // that mkdirs returns is ignored, so an existing directory is fine.
		        File fi = getDatabasePath("myengdb").getParentFile();
				fi.mkdirs();
		        InputStream fis = getBaseContext().getAssets().open("myengdb");
		        FileOutputStream fos = new FileOutputStream(internaldb);
		    	CopyDB(fis, fos);
		    	SharedPreferences.Editor editor = settings.edit();
	            editor.putInt("COPYDB", 1);
	            // Commit the edits!
	            editor.commit();
			}catch(FileNotFoundException ex) {
				// Copy failures are only logged. The guide below is still built and shown either
				// way.
				ex.printStackTrace();
			}catch(IOException ex){
				ex.printStackTrace();
			}

		// The button's only job is to finish this activity.
		Button okbtn = (Button) this.findViewById(R.id.OKbutton);
        okbtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
        TextView guideln = (TextView) this.findViewById(R.id.guideline);
        // The resource string must hold an integer, or parseInt throws NumberFormatException. A
        // value of 1 selects the traditional-script Chinese text and 2 the simplified-script text.
        // Any other value falls through to the English text, so "3" gives the English guide
        // without the links block.
        int langset = Integer.parseInt(this.getString(R.string.lang));
        String guidelineinList= "";
        switch(langset){
        case 1:
        	guidelineinList="如何把這小工具放置在主螢幕上:<p>Android 4.0 或以上:<br>"
        			+"1. 在主螢幕上輕觸 [所有應用程式] 圖示。<br>"
        			+"2. 輕觸畫面頂端的 [小工具]。<br>3. 輕觸並按住"
        			+"小工具“Clock+English(4x1)"
        			+"”的圖示，然後將手指滑動到要放置小工具的位置，再放開手指。<p>"
        			+"Android 2.2 或以上:<br>"
        			+"1. 開啟您要新增項目的主螢幕。<br>"
        			+"2. 輕觸並按住主螢幕上的空白位置。<br>"
        			+"3. 在開啟的選單中，輕觸小工具。<br>"
        			+"4. 輕觸Clock+English(4x1)”。<p>"
        			+"想每天提高英語水平？可瀏覽我們的天天英語(每天更新、有中文翻譯的啊！)：<br>"
        			+"網誌： <a href=http://clockblog.example>clockblog.example</a><br>"
        			+"Facebook： <a href=http://www.facebook.com/pages/clockpage/100000000000001>"
					+"www.facebook.com/pages/clockpage/100000000000001</a><br>"
        			+"Twitter： <a href=http://twitter.com/clockpage>twitter.com/clockpage</a><br>"
        			+"微博： <a href=http://weibo.com/clockpage>weibo.com/clockpage</a>";
        	break;
        case 2:
        	guidelineinList="如何把这小工具放置在主屏幕上:<p>Android 4.0 或以上:<br>"
        			+"1. 在主屏幕上轻触 [所有应用程序] 图标。<br>"
        			+"2. 轻触画面顶端的 [小工具]。<br>3. 轻触并按住"
        			+"小工具“Clock+English(4x1)"
        			+"”的图示，然后将手指滑动到要放置小工具的位置，再放开手指。<p>"
        			+"Android 2.2 或以上:<br>"
        			+"1. 开启您要新增项目的主屏幕。<br>"
        			+"2. 轻触并按住主屏幕上的空白位置。<br>"
        			+"3. 在开启的选单中，轻触小工具。<br>"
        			+"4. 轻触Clock+English(4x1)”。<p>"
        			+"想每天提高英语水平？可浏览我们的天天英语(每天更新、有中文翻译的啊！)：<br>"
        			+"网志： <a href=http://clockblog.example>clockblog.example</a><br>"
        			+"Facebook： <a href=http://www.facebook.com/pages/clockpage/100000000000001>"
					+"www.facebook.com/pages/clockpage/100000000000001</a><br>"
        			+"Twitter： <a href=http://twitter.com/clockpage>twitter.com/clockpage</a><br>"
        			+"微博： <a href=http://weibo.com/clockpage>weibo.com/clockpage</a>";
        	break;
        case 0:
        default:
        	guidelineinList="To add this widget to your home screen:<p>";
        			guidelineinList=guidelineinList+"For android 4.0+:<br>"
        			+"1. Touch the “All Apps” icon on your Home screen.<br>2. Touch Widgets at the top of the screen.<br>"
        			+"3. Touch and hold the widget “Clock+English(4x1)"
        					+"” icon, slide your finger where you want to place it, and lift your finger.<p>"
        			+"For android 2.2+:<br>1. Open the Home screen where you want to add the item.<br>"
        			+"2. Touch an empty location and hold your finger there (long press) until the menu appears.<br>"
        			+"3. Touch the menu item labeled “Widgets”.<br>"
        			+"4. Touch “Clock+English(4x1)"
        				+"”.";
        			
        			// only the English setting gets the links; other values show the plain guide
        			if(langset==0){
        			guidelineinList=guidelineinList+"<p>Want to improve English every day? " +
        					"Find us on EVERYDAY ENGLISH (Update EVERY DAY! With translation!):<br>"
        			+"Blog: <a href=http://clockblog.example>clockblog.example</a><br>"
					+"Facebook: <a href=http://www.facebook.com/pages/clockpage/100000000000001>"
					+"www.facebook.com/pages/clockpage/100000000000001</a><br>"
					+"Twitter: <a href=http://twitter.com/clockpage>twitter.com/clockpage</a><br>"
					+"Weibo : <a href=http://weibo.com/clockpage>weibo.com/clockpage</a>";
        			}
        	break;
        }
        // Html.fromHtml turns the p, br and anchor tags into styled text with URL spans.
        guideln.setText(Html.fromHtml(guidelineinList));
		// Without this movement method, the anchors are drawn as links but taps on them do
		// nothing.
		guideln.setMovementMethod(LinkMovementMethod.getInstance());
	   }
	   /**
	    * Reads at most 1024 bytes per call and writes only the count actually read. The loop ends
	    * when read returns -1 at end of stream. For example, a 2500-byte asset is written as 1024,
	    * 1024 and 452 bytes.
	    */
	   public void CopyDB(InputStream inputStream, OutputStream outputStream) throws IOException {
		    //---copy 1K bytes at a time---
		    byte[] buffer = new byte[1024];
		    int length;
		    try {
		        while ((length = inputStream.read(buffer)) > 0) {
		            outputStream.write(buffer, 0, length);
		        }
		    } finally {
		        // Both streams are closed here, so callers must not reuse them, also when read or
		        // write throws.
		        inputStream.close();
		        outputStream.close();
		    }
		}
}
