package com.VelbeVan.SpeakinPirate;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

public class Loading extends Activity 
{

	private Handler mInitHandler = new Handler();
	private Runnable mInitDb = new Runnable() {
		public void run() {
			initDb();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);

		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		// onPause writes this same key, so the two must change together.
		boolean firstLoad = prefs.getBoolean("firstLoad1", true);

		//Not the first load? Then just show the main screen
		if (!firstLoad) {

			ImageView bg = (ImageView) findViewById(R.id.LoadingBackground);
			bg.setVisibility(View.INVISIBLE);

			Intent i = new Intent(Loading.this, Translator.class);
			startActivity(i);
		}
		else {
			// The delay lets the loading layout appear before initDb blocks this thread.
			mInitHandler.postDelayed(mInitDb, 500);
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// This runs on every pause, including the one caused by starting Translator, so later
		// launches skip the build.
		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		SharedPreferences.Editor edits = prefs.edit();
		edits.putBoolean("firstLoad1", false);
		edits.commit();
	}

	private void initDb() {
		TranslatorData languages = new TranslatorData(Loading.this);
		// On first run this call creates and fills the tables through TranslatorData.onCreate.
		SQLiteDatabase db = languages.getReadableDatabase();

		//borrowing this as a test
		Cursor c = db.rawQuery("SELECT MAX (_id) FROM dictionary", null);
		if (c.moveToNext()) {
			c.getInt(0);
		}

		//close it up
		c.close();
		db.close();

		//Show the Main screen
		Intent i = new Intent(this, Translator.class);
		startActivity(i);
	}
}
