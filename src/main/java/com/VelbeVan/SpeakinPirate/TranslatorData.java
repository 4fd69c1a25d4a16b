/*
 * Creates and fills the SQLite database that holds the word lists. When the database is first
 * opened, SQLiteOpenHelper calls onCreate, which builds the dictionary and endings tables, loads
 * rows from two raw resource files through populateDB, and then adds indexes. onUpgrade drops
 * every index and table and reruns onCreate. Each resource line is spliced in as the VALUES list
 * of an INSERT, so the columns in each line must follow that insert's column order.
 */
package com.VelbeVan.SpeakinPirate;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class TranslatorData extends SQLiteOpenHelper {
	
	private static final String DATABASE_NAME = "speakinPirate.db";
	public static final int DATABASE_VERSION = 1;
	
	private static final int DB_RAW_RESOURCES_ID = R.raw.dataset;
	private static final int DB_RAW_RESOURCES_ENDINGS_ID = R.raw.endings;
	
	/**
	 * Kept so that populateDB can open the raw resources.
	 */
	private Context context;
	
	public TranslatorData(Context context)
	{
		super(context, TranslatorData.DATABASE_NAME, null, TranslatorData.DATABASE_VERSION );
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) 
	{
		StringBuffer sb = new StringBuffer();
		// COLLATE NOCASE on input_words makes comparisons and the unique index on it ignore letter
		// case.
		sb.append("CREATE TABLE " ).append( Constants.TABLE_NAME ).append( " (" ).append(Constants._ID).append( " INTEGER PRIMARY KEY AUTOINCREMENT, " )
		.append( Constants.LANGUAGE_ID ).append( " INTEGER NOT NULL, " )
		.append( Constants.IS_VARIANT ).append( " INTEGER NOT NULL, " )
		.append( Constants.INPUT_WORDS ).append( " TEXT NOT NULL COLLATE NOCASE, " )
		.append( Constants.INPUT_WORD_COUNT ).append( " INTEGER NOT NULL, " )
		.append( Constants.OUTPUT_WORDS ).append( " TEXT NOT NULL" )
		.append( ");" );
		db.execSQL(sb.toString() );
		
		String endingsStringBuild = "CREATE TABLE " +Constants.ENDING_TABLE_NAME +" (" +Constants._ID +" INTEGER PRIMARY KEY AUTOINCREMENT, "
				+Constants.LANGUAGE_ID +" INTEGER NOT NULL, "
				+Constants.INPUT_WORDS +" TEXT NOT NULL COLLATE NOCASE, " 
				+Constants.OUTPUT_WORDS +" TEXT NOT NULL" +");";
		db.execSQL(endingsStringBuild);
		
		// Rows are inserted before the indexes exist; the unique index built next requires that no
		// two rows share is_variant, language_id and input_words, ignoring case.
		populateDB(db);

		db.execSQL( "CREATE UNIQUE INDEX IF NOT EXISTS LANG_INPUT_IDX ON " + Constants.TABLE_NAME + " (" +
				Constants.IS_VARIANT + ", " +Constants.LANGUAGE_ID +", "+Constants.INPUT_WORDS  + ");" );
		
		db.execSQL( "CREATE INDEX IF NOT EXISTS INPUT_WORD_COUNT_IDX ON " + Constants.TABLE_NAME + " (" +
				Constants.INPUT_WORD_COUNT + ");" );

		db.execSQL( "CREATE INDEX IF NOT EXISTS VARIANT_LANG_IDX ON " + Constants.TABLE_NAME + " (" +
				Constants.IS_VARIANT + ", " +	Constants.LANGUAGE_ID + ");" );

		String endIndex = "CREATE INDEX IF NOT EXISTS END_LANG_IDX ON " +Constants.ENDING_TABLE_NAME +" (" +Constants.LANGUAGE_ID +");";
	    db.execSQL(endIndex);
	}

	private void populateDB(SQLiteDatabase db) 
	{
		try
		{
			String line ="";
			InputStream dis = context.getResources().openRawResource(DB_RAW_RESOURCES_ID);
			BufferedReader br = new BufferedReader(new InputStreamReader(dis));
			
			while ((line = br.readLine()) != null) 
			{
				// Each dataset line gives, in order: is_variant, language_id, output_words,
				// input_words, input_word_count.
				String executeString = "INSERT INTO " +Constants.TABLE_NAME +" ("
						+Constants.IS_VARIANT + ", "
						+Constants.LANGUAGE_ID +", "
						+Constants.OUTPUT_WORDS +", "
						+Constants.INPUT_WORDS  +", "
						+Constants.INPUT_WORD_COUNT + ") VALUES ("+line+");";
				db.execSQL(executeString);
			}
			br.close();
			dis.close();
			
			dis = context.getResources().openRawResource(DB_RAW_RESOURCES_ENDINGS_ID);
			br = new BufferedReader(new InputStreamReader(dis));
			
			while((line = br.readLine()) != null)
			{
				// Endings lines give only language_id, output_words and input_words, in that
				// order.
				String executeString = "INSERT INTO " +Constants.ENDING_TABLE_NAME +" ("
				+Constants.LANGUAGE_ID +", "
				+Constants.OUTPUT_WORDS +", "
				+Constants.INPUT_WORDS  +") VALUES ("+line +");";
				db.execSQL(executeString);
			}
			
			br.close();
			dis.close();
		}
		catch(Exception e)
		{
			// Any read or SQL failure is printed and swallowed, so onCreate still goes on to build
			// the indexes over whatever rows were inserted.
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		// Indexes are dropped before their tables; onCreate then rebuilds the schema and reloads
		// both resources from scratch.
		db.execSQL( "DROP INDEX IF EXISTS VARIANT_LANG_IDX;" );
		db.execSQL( "DROP INDEX IF EXISTS INPUT_WORD_COUNT_IDX;" );
		db.execSQL( "DROP INDEX IF EXISTS LANG_INPUT_IDX;" );
		db.execSQL( "DROP TABLE IF EXISTS " + Constants.TABLE_NAME + ";" );
		
		db.execSQL( "DROP INDEX IF EXISTS END_LANG_IDX;" ); 
		db.execSQL( "DROP TABLE IF EXISTS " + Constants.ENDING_TABLE_NAME + ";"); 
		
		onCreate(db);
	}
}
