/*
 * Translates text typed into an input field into a language chosen from a cover-flow gallery,
 * using phrase and ending tables read from a SQLite database, and can speak the result with
 * text-to-speech. onCreate queues database initialisation, builds the gallery and restores saved
 * state. Selecting a gallery item re-themes the screen, then queues a phrase load and a
 * translation. Tapping an item translates and optionally speaks. Phrase tables and the language
 * choice live in static fields, so they outlive a recreated activity; onPause and restore carry
 * the sound flag, message and language through preferences. Phrase loading waits until isDbInit is
 * set, so initDb must have run first.
 */
package com.VelbeVan.SpeakinPirate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import com.VelbeVan.SpeakinTongues.CoverAdapterView;
import com.VelbeVan.SpeakinTongues.CoverFlow;

import java.lang.ref.WeakReference;
import java.util.Hashtable;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Translator extends Activity implements View.OnClickListener, TextToSpeech.OnInitListener, CoverAdapterView.OnItemSelectedListener, CoverAdapterView.OnItemClickListener, TextWatcher {
	/**
	 * Request code that ties the TTS data check started in CheckTTS to its result in
	 * onActivityResult.
	 */
	private static final int MY_DATA_CHECK_CODE = 111;
	private TextToSpeech mTts;
	/**
	 * Only true after a TTS engine has been created: toggleSound and onActivityResult both turn it
	 * on only once mTts exists.
	 */
	private boolean useSound;
	private MenuItem soundMenu;
	private boolean isLandscape;
	private Handler mHandler = new Handler();
	/**
	 * Debounced language switch; onItemSelected reposts it with a delay so a fling through several
	 * items switches only once.
	 */
	private Runnable mUpdateView = new Runnable(){
		public void run(){
			SwitchLanguage();			
		}
	};
	private Handler mInitHandler = new Handler();
	/**
	 * Queued in onCreate. Runnables later posted to the same handler by SwitchLanguage run after
	 * it, so the database is ready before phrases load.
	 */
	private Runnable mInitDb = new Runnable(){
		public void run(){
			initDb();
		}
	};
	/**
	 * Set by initDb. LoadLanguagePhrases and the SwitchLanguage runnable poll it every 150 ms
	 * before touching the database.
	 */
	private boolean isDbInit;
    /**
     * True until the first SwitchLanguage, so the first selection during start-up switches
     * immediately instead of after the delay.
     */
    private boolean onLoad;
    private static TranslatorData languages;
    /**
     * Lowercased input phrase mapped to its translation for the selected language, filled by
     * LoadLanguagePhrases and read by GetReplaceWordsMem.
     */
    private static Hashtable<String, String> phrases;
    /**
     * Base-language phrases, filled only when the selected language is a variant and consulted
     * only after phrases misses.
     */
    private static Hashtable<String, String> altPhrases;
    private static LanguageEnum selectedLanguage;
	/**
	 * Language whose phrases are currently loaded. The UNUSED value set in onCreate differs from
	 * any real selection, so the first translation always loads phrases.
	 */
	private static LanguageEnum lastUsedLanguage;
    /**
     * Drawable id of the selected gallery item's view, set in onItemSelected and switched on in
     * SwitchLanguage.
     */
    private static int languageIdToUse;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        onLoad = true;
        // Posted rather than called, so the layout and gallery are set up first and the database
        // work runs on a later turn of the same thread.
        mInitHandler.post(mInitDb);
        if (lastUsedLanguage == null)
    		{ lastUsedLanguage = LanguageEnum.UNUSED; }
        CoverFlow gallery = initGallery();         
        initListeners();
        restore(gallery);
        // useSound was restored from preferences just above; CheckTTS recreates the engine,
        // because mTts does not survive a new activity.
        if (useSound)
        	{ CheckTTS(); }
    }
    /**
     * Opens the database through the TranslatorData helper, which is created once and kept in a
     * static field, runs a query on the dictionary table, then sets isDbInit and closes the cursor
     * and database.
     */
    private void initDb() {
    	if (languages == null)
        	{ languages =  new TranslatorData(this); }
        SQLiteDatabase db = languages.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT MAX (_id) FROM dictionary", null);
        if (cursor.moveToNext())
        	{ cursor.getInt(0); }
        
        isDbInit = true;
        cursor.close();
        db.close();
    }    
    
    /**
     * Sizes are given in dp and scaled by screen density. At density 1.5 items are 135 px square,
     * spacing around the selection is 22 px, and the spacing of (int)(-82.5) = -82 px makes
     * neighbouring covers overlap.
     */
    private CoverFlow initGallery() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		ImageAdapter coverImageAdapter = new ImageAdapter(this);
		coverImageAdapter.dips = (int) (90 * displaymetrics.density);
		CoverFlow gallery = (CoverFlow)findViewById(R.id.TranslateGallery);
		gallery.setAdapter(coverImageAdapter);
		gallery.setSpacingAroundSelected((int)(15 * displaymetrics.density));
		gallery.setSpacing((int)(-55 * displaymetrics.density));
		gallery.setCallbackDuringFling(true);
		gallery.setOnItemSelectedListener(this);
		gallery.setOnItemClickListener(this);
		return gallery;
    }
    private void initListeners() {
        EditText output = (EditText)findViewById(R.id.OutputText);
        // A null key listener keeps the output field read-only while its text can still be set and
        // selected.
        output.setKeyListener(null);
        EditText input = (EditText)findViewById(R.id.InputText);
        // The activity itself is the watcher; afterTextChanged empties the output so it never
        // shows a translation of older input.
        input.addTextChangedListener(this);
        ImageView background = (ImageView) findViewById(R.id.Background);
        background.setOnClickListener(this);
        ImageView clear = (ImageView) findViewById(R.id.ClearButton);
        clear.setOnClickListener(this);
    }
    /**
     * Reads orientation for the themed background, restores sound, message and language from
     * preferences, and selects the matching gallery item, which leads on to the first
     * SwitchLanguage.
     */
    private void restore(CoverFlow gallery) {
    	isLandscape = this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    	SharedPreferences prefs = getPreferences(Activity.MODE_PRIVATE);
    	// The field's current value is the fallback when no preference has been saved yet.
    	useSound = prefs.getBoolean("useSound", useSound);
    	ImageView background = (ImageView)findViewById(R.id.Background);
    	ImageView title = (ImageView)findViewById(R.id.TitleView);
    	ImageView clear = (ImageView)findViewById(R.id.ClearButton);
    	EditText input = (EditText)findViewById(R.id.InputText);
        EditText output = (EditText)findViewById(R.id.OutputText);
    	// Detaches the current drawables before SwitchPirate sets new ones.
    	ClearDrawables(background, title, input, output, clear);
    	input.setText(prefs.getString("message", ""));
    	// Only read from preferences when the static field is empty, so a language chosen earlier
    	// in the same process takes precedence.
    	if (selectedLanguage == null)
    		{ selectedLanguage = LanguageEnum.valueOf(prefs.getString("selectedLanguage", LanguageEnum.PIRATE.toString())); }
    	ImageAdapter adp = (ImageAdapter)gallery.getAdapter();
    	int galleryIndex = adp.getLanguageIndex(selectedLanguage);
    	gallery.setSelection(galleryIndex);
    	
    }

    
    /**
     * Saves state for restore. selectedLanguage is always set by this point, because restore fills
     * it during onCreate.
     */
    @Override
    public void onPause(){
    	super.onPause();
    	EditText input = (EditText)findViewById(R.id.InputText);
    	SharedPreferences prefs = getPreferences(Activity.MODE_PRIVATE);
    	SharedPreferences.Editor edits = prefs.edit();
		edits.putBoolean("useSound", useSound);
		edits.putString("message", input.getText().toString());
		edits.putString("selectedLanguage", selectedLanguage.toString());
		edits.commit();
    }
    
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // SMS and email both share the current output text through a chooser; the sound item
        // toggles speech; about opens the About activity.
        switch(item.getItemId()) {
        case R.id.sms:
        	String smsmsg = ((EditText)findViewById(R.id.OutputText)).getText().toString();
        	Intent smsIntent = new Intent(Intent.ACTION_VIEW);
	        smsIntent.setType("vnd.android-dir/mms-sms");
	        smsIntent.putExtra("sms_body",smsmsg);
	        startActivity(Intent.createChooser(smsIntent, "Select SMS application."));
	        result = true;
        	break;
        case R.id.email:
        	String message = ((EditText)findViewById(R.id.OutputText)).getText().toString();
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.setType("message/rfc822");
            emailIntent.putExtra(Intent.EXTRA_TEXT, message);
            startActivity(Intent.createChooser(emailIntent, "Select email application."));
            result = true;
            break;
        case R.id.sound:
            // Kept so that setSoundMenuIcon can later update this item's icon and title.
            soundMenu = item;
        	toggleSound();
            result = true;
            break;
        case R.id.about:
        	Intent i = new Intent(this, About.class);
            startActivity(i);
        	result = true;
            break;
        default:
            result = false;
        }
        return result;
    }
    private void setSoundMenuIcon() {
    	if (soundMenu != null)
    	{
	    	if (useSound)
	    	{
	    		soundMenu.setIcon(R.drawable.sound_on);
	    		soundMenu.setTitle(R.string.menu_sound_on);
	    	}
	    	else
	    	{
	    		soundMenu.setIcon(R.drawable.sound_off);
	    		soundMenu.setTitle(R.string.menu_sound_off);
	    	}
    	}
    }
    /**
     * Turning sound on without an engine starts the TTS data check, and onActivityResult enables
     * sound only if it passes; with an engine it simply flips the flag and the menu icon.
     */
    private void toggleSound() {
    	if (useSound) { useSound = false; setSoundMenuIcon(); }
    	else if (mTts == null) { CheckTTS(); }
    	else 
    	{ 
    		useSound = true; 
    		setSoundMenuIcon();
    	}    	
    }
    private void CheckTTS(){
    	Intent checkIntent = new Intent();
        checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
        startActivityForResult(checkIntent, MY_DATA_CHECK_CODE);
    }
	/**
	 * Speaks the output text, replacing anything still queued. For PIRATE the pitch is lowered to
	 * 0.75 and the rate raised to 1.1, and US English is used when isLanguageAvailable returns a
	 * non-negative code.
	 */
	private void Speakin() {
		String msg = ((EditText)findViewById(R.id.OutputText)).getText().toString();
		if (msg != null && msg.length() > 0)
	    {
    		switch (selectedLanguage)
    		{
	          	case PIRATE:
	          		mTts.setPitch(0.75f);
	          		mTts.setSpeechRate(1.1f);
	          		if (mTts.isLanguageAvailable(Locale.US) >= 0)
	          		{ mTts.setLanguage(Locale.US); }
	          		break;
	    		}	          
	    	mTts.speak(msg,
	            TextToSpeech.QUEUE_FLUSH,  // Drop all pending entries in the playback queue.
	            null);
	    }        
	}
    @Override
    public void onDestroy() {
        // Releases the TTS engine, then detaches drawable callbacks from the menu icon and the
        // themed views.
        if (mTts != null)
        	{ mTts.shutdown(); }
        if (soundMenu != null)
        {
        	Drawable menuIcon = soundMenu.getIcon();
        	if (menuIcon != null)
        		{ menuIcon.setCallback(null); }
        }	
    	ImageView background = (ImageView)findViewById(R.id.Background);
    	ImageView title = (ImageView)findViewById(R.id.TitleView);
    	ImageView clear = (ImageView)findViewById(R.id.ClearButton);
    	EditText input = (EditText)findViewById(R.id.InputText);
        EditText output = (EditText)findViewById(R.id.OutputText);
    	ClearDrawables(background, title, input, output, clear);
        super.onDestroy();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	super.onCreateOptionsMenu(menu);    	
        getMenuInflater().inflate(R.menu.menu, menu);
        // The item is looked up only once, so its icon reflects the restored useSound value when
        // the menu is first built.
        if (soundMenu == null)
        	{ soundMenu = menu.findItem(R.id.sound); setSoundMenuIcon();}
        return true;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == MY_DATA_CHECK_CODE) {
            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                // The activity is also the init listener; useSound is set at once, without waiting
                // for onInit.
                mTts =  new TextToSpeech(this, this);
                useSound = true;
                setSoundMenuIcon();
            }
            else {
                // missing data, install it
                useSound = false;
                setSoundMenuIcon();
                   
                Resources res = getResources();
                String title = res.getString(R.string.TTSAlertTitle);
                String msg = res.getString(R.string.TTSAlertMessage);
                String btnLbl = res.getString(R.string.TTSAlertButtonLabel);
                new AlertDialog.Builder(this)
                    .setTitle(title)
                    .setMessage(msg)
                    .setPositiveButton(btnLbl, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {                            
                            Intent installIntent = new Intent();
                            installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                            startActivity(installIntent);
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener(){
					public void onCancel(DialogInterface dialog) {
					}})
                    .show();
            }
        }
    }
    public void onInit(int status) {
    }    
    /**
     * Supplies one ImageView per language cover. Each view's id is set to its drawable id, and
     * onItemSelected reads that id back to tell which language was picked.
     */
    class ImageAdapter extends BaseAdapter {
            /**
             * Item edge length in pixels; initGallery overwrites the default with 90 dp scaled by
             * density.
             */
            public int dips = 90;
            /**
             * Weak, so the adapter does not hold the activity alive; getView needs the activity to
             * be alive.
             */
            private WeakReference<Context> context;
            private ImageView[] images;
            
            private int[] imageIds = { 
                    R.drawable.pirate_translate
            };
            public ImageAdapter(Context c){
            	this.context = new WeakReference<Context>(c);
            	images = new ImageView[imageIds.length];
            }
            /**
             * Maps a language to its drawable id and returns that drawable's position in imageIds.
             * It returns 0 when the language has no cover, so the first item is selected.
             */
            public int getLanguageIndex(LanguageEnum lang)
            {
            	int idToFind = 0;
            	switch (lang)
            	{
            		case PIRATE:
            			idToFind = R.drawable.pirate_translate;
            			break;
            	}
            	int i;
            	int idCount = imageIds.length;
            	for (i = 0;i<idCount;i++)
            	{
            		if (imageIds[i] == idToFind)
            		{ return i; }
            	}
            	return 0;
            }
            public void dispose() {
			    for (ImageView i : images) {
			    	if (i != null) 
			    	{
			    		Drawable d = i.getDrawable();
			    		if (d != null)
				            { d.setCallback(null); }
				        i.setBackgroundDrawable(null);
			    	}			        
			    }
			    context.clear();
			}

            public int getCount() {
                return imageIds.length;
            }
            
            public Object getItem(int position) {
                return position;
            }
            
            public long getItemId(int position) {
                return position;
            }
            
            /**
             * Builds a new view on every call and does not reuse convertView.
             */
            public View getView(int position, View convertView, ViewGroup parent) {                
                ImageView i = new ImageView(context.get());
                i.setId(imageIds[position]);
                i.setImageResource(imageIds[position]);
                i.setScaleType(ImageView.ScaleType.MATRIX);
                i.setLayoutParams(new CoverFlow.LayoutParams(dips, dips));
                return i;
            }
    }
	/**
	 * A tap on the background hides the soft keyboard; the clear button plays the depress
	 * animation and empties both text fields.
	 */
	public void onClick(View v) {
		switch (v.getId())
		{		
			case R.id.Background:
		     	hideKeyboard(v);
		     	break;
			case R.id.ClearButton:
				Animation anim = AnimationUtils.loadAnimation(this, R.anim.depress);
				v.startAnimation(anim);
				EditText input = (EditText)findViewById( R.id.InputText);
	            EditText output = (EditText)findViewById( R.id.OutputText);
	    		input.setText("");
	    		output.setText("");
	    		break;
			default:
				break;
		}		
	}
	/**
	 * Waits for isDbInit, then refills the static tables in place. Selected-language rows matching
	 * its is_variant flag go into phrases with lowercased keys. For a variant, the same
	 * language_id's non-variant rows go into altPhrases. lastUsedLanguage is recorded at the end.
	 * If interrupted while waiting, it returns with the tables unchanged.
	 */
	private void LoadLanguagePhrases() {
		while (!isDbInit)
		{
			try {
				Thread.sleep(150);
			} catch (InterruptedException e) {
				e.printStackTrace();
				return;
			}
		}
		if (phrases != null)
			{ phrases.clear(); }
		else
		{ phrases = new Hashtable<String, String>(); }
		if (altPhrases != null)
			{ altPhrases.clear(); }
		else
			{ altPhrases = new Hashtable<String, String>(); }
		
		SQLiteDatabase db = languages.getReadableDatabase();
		String[] args = new String[2];
		String sql = "SELECT input_words, output_words FROM dictionary WHERE is_variant = ? and language_id = ?;";
		args[0] = selectedLanguage.isVariant ? "1" : "0";
        args[1] = String.valueOf(selectedLanguage.id);
        Cursor cursor = db.rawQuery(sql, args);
        while(cursor.moveToNext()) 
        {              	
        	// Keys are lowercased because GetReplaceWordsMem lowercases its lookup key; with a
        	// duplicate key, the later row wins.
        	phrases.put(cursor.getString(0).toLowerCase(), cursor.getString(1));
        }
        cursor.close();
        if (selectedLanguage.isVariant == false)
        {
        	db.close();
        	lastUsedLanguage = selectedLanguage;
        	return;
        }
        // variants fall back to the base language's phrases
        args[0] = "0";
        cursor = db.rawQuery(sql, args);
        while(cursor.moveToNext()) 
        {              	
        	altPhrases.put(cursor.getString(0).toLowerCase(), cursor.getString(1));
        }
        cursor.close();
        db.close();
        lastUsedLanguage = selectedLanguage;
	}
    /**
     * Longest input phrase, in words, for the selected language; Translate starts matching at this
     * length. A result of 0 skips matching, and every word is left as typed.
     */
    private int GetMaxLanguageWordCount(){
    	int result = 0;
    	SQLiteDatabase db = languages.getReadableDatabase();        	
        Cursor cursor = db.rawQuery("SELECT MAX(input_word_count) FROM dictionary WHERE language_id = " + selectedLanguage.id, null);    	
        if (cursor.moveToFirst()) {
	 	     result = cursor.getInt(0);
	 	}
        cursor.close();
        db.close();
        return result;
    }
    /**
     * Trims and lowercases the phrase, then looks it up in phrases and falls back to altPhrases. A
     * miss in both returns an empty string.
     */
    private String GetReplaceWordsMem(String origWords) {
    	String key = origWords.trim().toLowerCase();   
    	String result = "";
    	if (phrases.containsKey(key))
    		{ result = phrases.get(key); }
    	else if (altPhrases.containsKey(key))
    	   { result = altPhrases.get(key); }
    	return result;
    }
    /**
     * The caller owns the cursor and must close it. Each row pairs a pattern (input_words) with
     * its replacement (output_words).
     */
    private Cursor GetEndings() {
    	String[] args = new String[] { String.valueOf(selectedLanguage.id) };
    	SQLiteDatabase db = languages.getReadableDatabase();
    	return db.rawQuery("SELECT output_words, input_words FROM endings WHERE language_id = ?", args);
    }
    /**
     * Translates in stages: it splits the input into word tokens, replaces the longest phrases
     * first, rebuilds the sentence, applies the ending patterns, and re-attaches punctuation. An
     * empty or blank input returns "" without loading anything.
     */
    private String Translate() {
		String newmessage;
		String message = ((EditText)findViewById(R.id.InputText)).getText().toString();
        if (message == null || message.trim().length() == 0)
        { return ""; }
        if (lastUsedLanguage != selectedLanguage || phrases == null || phrases.size() == 0)
        	{ LoadLanguagePhrases(); }
        newmessage = message;
        // Any character other than letters, digits, hyphen, apostrophe or whitespace, and also a
        // newline, becomes its own token. puncWSpace later removes the space placed before it.
        Pattern puncOnly = Pattern.compile("([^a-zA-Z0-9-'\\s]|\\n)");
        Pattern puncWSpace = Pattern.compile(" ([^a-zA-Z0-9-'\\s]|\\n) ");
        Matcher m = puncOnly.matcher(newmessage);
        // "Hello, friend!" becomes "Hello ,  friend ! "; splitting on single spaces gives
        // ["Hello", ",", "", "friend", "!"], because trailing empty strings are dropped.
        newmessage = m.replaceAll(" $1 ");
        String[] tempWordList = newmessage.split(" ");
        WordToken[] wordList = new WordToken[tempWordList.length];
        int i = 0;
        int skipCount = 0;
        for (String tempWord : tempWordList)
        {
        	// Empty pieces are skipped and the tokens are packed to the front, so in the example
        	// wordList is Hello, comma, friend, bang, then one null slot and skipCount 1.
        	if (tempWord.length() == 0)
        	{ i++; skipCount++; }                	
        	else
        	{ wordList[i-skipCount] = new WordToken(tempWord); i++; }
        }
        // match the longest phrases first, down to single words
        int wordCount = GetMaxLanguageWordCount();
        int j;
        int iCount;
        for (; wordCount > 0; wordCount--)
        {
        	// Excluding the skipCount null slots keeps each window inside the filled tokens. With
        	// 5 slots, skipCount 1 and wordCount 2, i runs 0 to 2 and i+j reaches at most index 3.
        	iCount = wordList.length - wordCount - skipCount;
        	for (i = 0;i <= iCount;i++)
            {
            	StringBuilder searchWords = new StringBuilder();
            	boolean searchWord = true;                        
            	for (j=0;j<wordCount;j++)
            	{
            		// A window that contains an already converted token is not looked up, so a
            		// shorter phrase cannot split a longer phrase matched earlier.
            		searchWord = !wordList[i+j].getIsConverted();
            		if (!searchWord)
            			{ break; }
            		searchWords.append(wordList[i+j].getOrigWord());
            		searchWords.append(" ");            			
            	}
            	if (searchWord)
            	{
            		// The key is each word followed by a space, for example "Hello , ";
            		// GetReplaceWordsMem trims and lowercases it to "hello ,".
            		String replaceWords = GetReplaceWordsMem(searchWords.toString());                        
            		if (replaceWords != null && replaceWords != "")
            		{           				
            			// The whole translation goes on the window's first token. The other tokens
            			// are only marked converted, so the rebuild step emits nothing for them.
            			wordList[i].setReplaceWords(replaceWords);
            			for (j=0;j<wordCount;j++) {
	            			wordList[i+j].setIsConverted(true);
	            		}                        			
            		}
            	}
            }                
        }
        StringBuilder newstring = new StringBuilder();
        for (WordToken token : wordList)
        {
        	// Null slots left by skipped empty pieces are passed over; every emitted token gets a
        	// trailing space.
        	if (token != null && token.getOrigWord() != "")
        	{
        		if (token.getIsConverted() && token.getReplaceWords() != null && token.getReplaceWords() != "")
    	    	{
    	    		newstring.append(token.getReplaceWords());
    	    		newstring.append(" ");
    	    	}
    	        else if (!token.getIsConverted())
    	        {
    	        	newstring.append(token.getOrigWord());
    	        	newstring.append(" ");
    	        }
        	}                	
        } 
        newmessage = newstring.toString();
        Cursor endings = GetEndings();
        Matcher endMatcher;
        while (endings.moveToNext())
        {
        	// Each ending row is a case-insensitive regex applied to the whole sentence, in cursor
        	// order, so a later pattern sees the output of earlier ones.
        	endMatcher = Pattern.compile(endings.getString(1), Pattern.CASE_INSENSITIVE).matcher(newmessage);
			newmessage = endMatcher.replaceAll(endings.getString(0));
        }
        endings.close();
        m = puncWSpace.matcher(newmessage);
        // "Ahoy , matey ! " becomes "Ahoy, matey! " by dropping the space before each punctuation
        // token; trim then removes the last space.
        newmessage = m.replaceAll("$1 ");
        return newmessage.trim();
    }
    
	public void afterTextChanged(Editable s) {
		((EditText)findViewById(R.id.OutputText)).setText("");		
	}
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
	}
	/**
	 * A tap on a cover translates the current input and, when sound is on, speaks it; phrases are
	 * reloaded first if the loaded language differs from the selection.
	 */
	public void onItemClick(CoverAdapterView<?> parent, View v, int position, long id) {
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.depress);
		v.startAnimation(anim);
		if (lastUsedLanguage != selectedLanguage) 
			{ LoadLanguagePhrases(); }
		((EditText)findViewById(R.id.OutputText)).setText(Translate());		
		if (useSound)
			{ Speakin(); }
	}
	public void onItemSelected(CoverAdapterView<?> parent, View imageView, int position,
			long id) {
		// Records the chosen view's id. During start-up the language switches at once; afterwards
		// any pending switch is cancelled and reposted 300 ms later.
		parent.setSelection(position);		
		languageIdToUse = imageView.getId();
		if (onLoad)
			{ SwitchLanguage(); }
		else
		{
			mHandler.removeCallbacks(mUpdateView);
			mHandler.postDelayed(mUpdateView, 300);
		}
	}
	public void onNothingSelected(CoverAdapterView<?> parent) { }
	
	private void hideKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    	imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
	
	/**
	 * For each non-null view, detaches the callbacks of its image drawable (ImageViews only) and
	 * its background drawable, then removes the background.
	 */
	private void ClearDrawables(ImageView background, ImageView title, EditText input, EditText output, ImageView clear)
	{
		if (background != null)
    	{
    		Drawable d = background.getDrawable();
    		if (d != null )
	            { d.setCallback(null); }
    		d = background.getBackground();
    		if (d != null) 
	            { d.setCallback(null); }
    		background.setBackgroundDrawable(null);
    	}
		if (title != null)
    	{
    		Drawable d = title.getDrawable();
    		if (d != null )
	            { d.setCallback(null); }
    		d = title.getBackground();
    		if (d != null) 
	            { d.setCallback(null); }
    		title.setBackgroundDrawable(null);
    	}
		if (clear != null)
    	{
    		Drawable d = clear.getDrawable();
    		if (d != null )
	            { d.setCallback(null); }
    		d = clear.getBackground();
    		if (d != null) 
	            { d.setCallback(null); }
    		clear.setBackgroundDrawable(null);
    	}
		if (input != null)
    	{
    		Drawable d = input.getBackground();
    		if (d != null)
	            { d.setCallback(null); }
    		input.setBackgroundDrawable(null);
    	}
		if (output != null)
    	{
    		Drawable d = output.getBackground();
    		if (d!= null) { d.setCallback(null); }
    		output.setBackgroundDrawable(null);
    	}
	}
	/**
	 * Clears the start-up flag, re-themes the views for languageIdToUse, then queues a runnable on
	 * mInitHandler that waits for the database, loads phrases and writes a fresh translation into
	 * the output field.
	 */
	private void SwitchLanguage() {
		onLoad = false;
		ImageView background = (ImageView)findViewById(R.id.Background);
    	ImageView title = (ImageView)findViewById(R.id.TitleView);
    	ImageView clear = (ImageView)findViewById(R.id.ClearButton);
    	EditText input = (EditText)findViewById(R.id.InputText);
        EditText output = (EditText)findViewById(R.id.OutputText);
    	ClearDrawables(background, title, input, output, clear);
		switch (languageIdToUse)
		{
			case R.drawable.pirate_translate:
				SwitchPirate(background, title, input, output, clear);
				break;
		}
        
        mInitHandler.post(new Runnable(){
			public void run(){
				while (!isDbInit)
				{
					try {
						Thread.sleep(150);
					} catch (InterruptedException e) {
						e.printStackTrace();
						return;
					}
				}
		        LoadLanguagePhrases();
		        EditText output = (EditText)findViewById(R.id.OutputText);
		        output.setText(Translate());
			}
		});
	}
	/**
	 * Sets the selected language that phrase loading and translation read, and applies the pirate
	 * images, border and text colour. The background image depends on the orientation captured in
	 * restore.
	 */
	private void SwitchPirate(ImageView background, ImageView title, EditText input, EditText output, ImageView clear) {
		selectedLanguage = LanguageEnum.PIRATE;
		int textColor = getResources().getColor(R.color.alt_text_color);
		background.setImageResource(isLandscape ? R.drawable.pirate_bg_land : R.drawable.pirate_bg);
		title.setImageResource(R.drawable.pirate_title);
		clear.setImageResource(R.drawable.pirate_clear);
		input.setBackgroundResource(R.drawable.pirate_border);
        input.setTextColor(textColor);
        output.setBackgroundResource(R.drawable.pirate_border);
        output.setTextColor(textColor);		
	}	
}
