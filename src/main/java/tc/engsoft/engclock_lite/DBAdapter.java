/*
 * Wraps an SQLite database opened by name and returns cursors over two tables: word rows in "read"
 * and example sentences in "sentence". Callers construct the adapter, call open before any query,
 * and call close when done. Each query method moves its cursor to the first row before returning
 * it. The helper's create and upgrade hooks do nothing, so the tables must already exist in the
 * database file.
 */
package tc.engsoft.engclock_lite;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBAdapter {
    /////////////////////////////////////////////////////////////////////
    //    Constants & Data
    /////////////////////////////////////////////////////////////////////
    
    // DB Fields
    public static final String KEY_RE_ID = "re_id";
    public static final String KEY_VERB = "verb";
    public static final String KEY_PH_VERB = "ph_verb";
    public static final String KEY_MEANING = "meaning";
    public static final String KEY_MEANING_NUM = "meaning_num";
    
    /**
     * Columns of the sentence table; ph_verb and meaning_num share their names with columns of the
     * read table.
     */
    public static final String KEY_QID = "qid";
    public static final String KEY_QUESTION = "question";
    public static final String KEY_Q_PH_VERB = "ph_verb";
    public static final String KEY_Q_MEANING_NUM = "meaning_num";
    
    // DB info: the tables we are using.
    private static final String DATABASE_READ_TABLE = "read";
    private static final String DATABASE_SENTENCE_TABLE = "sentence";
    // Track DB version if a new version of your app changes the format.
    private static final int DATABASE_VERSION = 1; 
    
    /**
     * Created in the constructor. db stays null until open is called, so every query needs open
     * first.
     */
    private DatabaseHelper DBHelper;
    private SQLiteDatabase db;  
    private final Context context;   
    
    // Create the helper for the named database.
    public DBAdapter(Context ctx, String name) {
        this.context = ctx;
        DBHelper = new DatabaseHelper(context, name);
    }

    // Open the database connection.
    public DBAdapter open() throws SQLException{
        db = DBHelper.getWritableDatabase();
        return this;
    }
    // Close the database connection.    
    public void close() {        
        // Closing the helper closes the database it opened.
        DBHelper.close();    
    }

    // Get all records whose re_id is more than 2 away from the given one
    public Cursor getEnglish(long re_id) throws SQLException {
    	Cursor c = null;
    	// Runs a distinct query, with re_id inlined as a number. For re_id 10 the filter is
    	// re_id>12 OR re_id<8, which leaves out 8 through 12.
    	c = db.query(true, DATABASE_READ_TABLE, new String[] { KEY_RE_ID, KEY_VERB, KEY_PH_VERB, KEY_MEANING, KEY_MEANING_NUM},  
                KEY_RE_ID+">"+(re_id+2)+" OR "+KEY_RE_ID+"<"+(re_id-2), null, null, null, null, null);
  	
    	if (c != null) {
            c.moveToFirst();
        }
        return c;
    }    
    
    // Get the sentences for a phrasal verb and meaning number
    public Cursor getSentence(long meaning_num, String ph_verb) throws SQLException {
    	Cursor c = null;
    	// meaning_num is inlined as a number, while ph_verb is passed through a ? argument.
    	c = db.query(true, DATABASE_SENTENCE_TABLE, new String[] { KEY_QID, KEY_QUESTION, KEY_Q_PH_VERB, KEY_Q_MEANING_NUM},  
                KEY_Q_MEANING_NUM+"="+meaning_num+" AND "+ KEY_Q_PH_VERB + "=?", new String[] { ph_verb }, null, null, null, null);
    	if (c != null) {
            c.moveToFirst();
        }
        return c;
    }  
    
    // Get a specific record    
    public  Cursor getEnglishAtRow(long rowId) throws SQLException {  
    	Cursor c = null;
    	// Matches re_id exactly; the cursor is empty when no row has that id.
    	c = db.query(true, DATABASE_READ_TABLE, new String[] { KEY_RE_ID, KEY_VERB, KEY_PH_VERB, KEY_MEANING, KEY_MEANING_NUM},  
                KEY_RE_ID+"="+rowId, null, null, null, null, null);
    	if (c != null) {
            c.moveToFirst();
        }
        return c;    
    }    

 
    /**
     * Uses version 1 and no cursor factory. With empty hooks, it neither builds nor migrates the
     * schema.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {    
        DatabaseHelper(Context context, String name) {
            super(context, name, null, DATABASE_VERSION);
        }    
        
        @Override        
        public void onCreate(SQLiteDatabase db) {           
        }       
            
        @Override        
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {           
        }
    }    
}
