/*
 * Drives the translator app end to end under Robolectric: the loading screen, the Translator
 * activity with its cover strip, menus and sound, state saved between starts, and the WordToken
 * and TranslatorData helpers. Every test begins with newProcess clearing Translator's static
 * fields and drains the main looper after each action, so posted work finishes before anything is
 * asserted. The helpers chain together: translate sets the input and calls tapCover, which taps
 * the centre of the selected cover and reads the output field. chooseMenu opens the options panel
 * and performs one item, and shareTranslationOfHello combines these and unwraps the chooser.
 */
package com.VelbeVan.SpeakinPirate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import com.VelbeVan.SpeakinTongues.CoverFlow;
import java.lang.reflect.Field;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class TranslatorTest {

	/** Each test is a new process: Translator keeps its tables and language in static fields. */
	@Before
	public void newProcess() throws Exception {
		// Each name must match a static field of Translator exactly, since getDeclaredField throws
		// NoSuchFieldException otherwise and every test would fail; passing null as the target
		// works only because the fields are static.
		for (String name : new String[] {"languages", "phrases", "altPhrases", "selectedLanguage", "lastUsedLanguage"}) {
			Field field = Translator.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	private static void idle() {
		// Runs only main-looper tasks already due, so delayed work stays queued; the loading test
		// advances the clock with idleFor for that reason.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Translator start() {
		// setup takes the activity through create, start and resume, and the idle afterwards lets
		// startup work such as translating restored input run.
		Translator activity = Robolectric.buildActivity(Translator.class).setup().get();
		idle();
		return activity;
	}

	private static EditText input(Translator activity) {
		return activity.findViewById(R.id.InputText);
	}

	private static String output(Translator activity) {
		return ((EditText) activity.findViewById(R.id.OutputText)).getText().toString();
	}

	private static int drawableOf(View view) {
		return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
	}

	/** Types the text and taps the selected cover. */
	private static String translate(Translator activity, String text) {
		input(activity).setText(text);
		return tapCover(activity);
	}

	private static String tapCover(Translator activity) {
		CoverFlow gallery = activity.findViewById(R.id.TranslateGallery);
		// Assumes a cover is selected; with an empty gallery getSelectedView returns null and the
		// next line throws NullPointerException.
		View cover = gallery.getSelectedView();
		// Child bounds are in the gallery's coordinates, which dispatchTouchEvent expects; a cover
		// with left 40 and width 100 gives x = 90.
		float x = cover.getLeft() + cover.getWidth() / 2f;
		float y = cover.getTop() + cover.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		// Down and up share one time and point, so Gallery sees a single tap with no movement and
		// reports a click on that cover.
		gallery.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		gallery.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
		idle();
		return output(activity);
	}

	/** Opens the options menu and picks an item. */
	private static MenuItem chooseMenu(Translator activity, int itemId) {
		// Opening the panel makes the activity build its options menu, which the shadow can only
		// return once it exists.
		activity.getWindow().openPanel(Window.FEATURE_OPTIONS_PANEL, null);
		shadowOf(activity).getOptionsMenu().performIdentifierAction(itemId, 0);
		idle();
		// Returning the item lets tests check the title and icon it was given after the action.
		return shadowOf(activity).getOptionsMenu().findItem(itemId);
	}

	/** Translates "Hello", picks the share item and returns the intent offered in its chooser. */
	private static Intent shareTranslationOfHello(int itemId) {
		Translator activity = start();
		translate(activity, "Hello");
		chooseMenu(activity, itemId);
		// Share items start a chooser whose EXTRA_INTENT holds the real intent, so the action is
		// checked before unwrapping.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void firstStartBuildsDatabaseAndLaterStartGoesStraightToTranslator() {
		ActivityController<Loading> first = Robolectric.buildActivity(Loading.class).setup();
		ImageView background = first.get().findViewById(R.id.LoadingBackground);
		assertEquals(R.drawable.loading, drawableOf(background));
		// Nothing is started at once; the jump to Translator comes only after the clock moves on
		// by 500 ms.
		assertNull(shadowOf(first.get()).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		Intent opened = shadowOf(first.get()).getNextStartedActivity();
		assertEquals(Translator.class.getName(), opened.getComponent().getClassName());
		// A separate helper opens the database Loading built; the key is stored upper case, as
		// "HELLO" maps to "ahoy".
		SQLiteDatabase db = new TranslatorData(first.get()).getReadableDatabase();
		assertEquals("ahoy", DatabaseUtils.stringForQuery(db,
				"SELECT output_words FROM dictionary WHERE input_words = ?", new String[] {"HELLO"}));
		db.close();
		first.pause().stop();

		// The second start finds the database ready, hides the background and opens Translator
		// without waiting.
		Loading later = Robolectric.buildActivity(Loading.class).setup().get();
		assertEquals(View.INVISIBLE, later.findViewById(R.id.LoadingBackground).getVisibility());
		assertEquals(Translator.class.getName(),
				shadowOf(later).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void tappingTheCoverTranslatesTheInput() {
		Translator activity = start();
		assertEquals("Ahoy me hearty, be ye comin'?", translate(activity, "Hello my friend, are you coming?"));
		// Empty input with stale output must yield an empty output rather than keep "stale".
		input(activity).setText("");
		((EditText) activity.findViewById(R.id.OutputText)).setText("stale");
		assertEquals("", tapCover(activity));
	}

	@Test
	public void pirateCoverAtStartAppliesThemeAndTranslatesSavedInput() {
		// getPreferences(0) in the activity reads the file named after its class, "Translator", so
		// this saved message is restored at start.
		RuntimeEnvironment.getApplication().getSharedPreferences("Translator", 0).edit()
				.putString("message", "Hello friend").commit();
		Translator activity = start();
		// A fresh start has the pirate cover selected, so its background, title, clear button and
		// text colour apply, and the saved "Hello friend" becomes "Ahoy matey" with no tap.
		assertEquals(R.drawable.pirate_bg, drawableOf(activity.findViewById(R.id.Background)));
		assertEquals(R.drawable.pirate_title, drawableOf(activity.findViewById(R.id.TitleView)));
		assertEquals(R.drawable.pirate_clear, drawableOf(activity.findViewById(R.id.ClearButton)));
		assertEquals(activity.getResources().getColor(R.color.alt_text_color), input(activity).getCurrentTextColor());
		assertEquals("Ahoy matey", output(activity));
	}

	@Test
	public void clearButtonEmptiesInputAndOutput() {
		Translator activity = start();
		translate(activity, "Hello");
		activity.findViewById(R.id.ClearButton).performClick();
		assertEquals("", input(activity).getText().toString());
		assertEquals("", output(activity));
	}

	@Test
	public void tappingTheBackgroundHidesTheKeyboard() {
		Translator activity = start();
		// The shadow input manager records visibility, so showing and then clicking the background
		// checks that the keyboard is hidden.
		InputMethodManager imm = activity.getSystemService(InputMethodManager.class);
		imm.showSoftInput(input(activity), 0);
		assertTrue(shadowOf(imm).isSoftInputVisible());
		activity.findViewById(R.id.Background).performClick();
		assertFalse(shadowOf(imm).isSoftInputVisible());
	}

	@Test
	public void editingTheInputClearsTheOutput() {
		Translator activity = start();
		assertEquals("Ahoy", translate(activity, "Hello"));
		// Any edit after a translation empties the output, so a translation never stays beside
		// text it does not match.
		input(activity).append(" there");
		assertEquals("", output(activity));
	}

	@Test
	public void smsMenuOffersTheTranslation() {
		Intent sms = shareTranslationOfHello(R.id.sms);
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertEquals("Ahoy", sms.getStringExtra("sms_body"));
	}

	@Test
	public void emailMenuOffersTheTranslation() {
		Intent email = shareTranslationOfHello(R.id.email);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals("Ahoy", email.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void soundMenuChecksVoiceDataThenSpeaksTranslations() {
		Translator activity = start();
		MenuItem sound = chooseMenu(activity, R.id.sound);
		// Turning sound on first starts a voice-data check for a result; only the PASS reply
		// switches the title and icon to on, and later translations are spoken.
		IntentForResult check = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.intent.getAction());
		shadowOf(activity).receiveResult(check.intent, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
		assertEquals(activity.getString(R.string.menu_sound_on), sound.getTitle().toString());
		assertEquals(R.drawable.sound_on, shadowOf(sound.getIcon()).getCreatedFromResId());
		translate(activity, "Hello");
		assertEquals("Ahoy", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());

		// A second choice of the same item turns sound off again.
		chooseMenu(activity, R.id.sound);
		assertEquals(activity.getString(R.string.menu_sound_off), sound.getTitle().toString());
	}

	@Test
	public void failedVoiceDataCheckLeavesSoundOffAndOffersInstall() {
		Translator activity = start();
		MenuItem sound = chooseMenu(activity, R.id.sound);
		IntentForResult check = shadowOf(activity).getNextStartedActivityForResult();
		// A FAIL reply keeps sound off, shows a dialog whose positive button asks to install voice
		// data, and no speech engine is ever created.
		shadowOf(activity).receiveResult(check.intent, TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL, null);
		assertEquals(activity.getString(R.string.menu_sound_off), sound.getTitle().toString());
		assertEquals(R.drawable.sound_off, shadowOf(sound.getIcon()).getCreatedFromResId());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.TTSAlertTitle), shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, shadowOf(activity).getNextStartedActivity().getAction());
		translate(activity, "Hello");
		assertNull(ShadowTextToSpeech.getLastTextToSpeechInstance());
	}

	@Test
	public void aboutMenuOpensAbout() {
		Translator activity = start();
		chooseMenu(activity, R.id.about);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(About.class.getName(), opened.getComponent().getClassName());
		// The About activity is built from the intent Translator sent, so the test also checks it
		// lays out its background.
		About about = Robolectric.buildActivity(About.class, opened).setup().get();
		assertEquals(R.drawable.about, drawableOf(about.findViewById(R.id.AboutBackground)));
	}

	@Test
	public void leavingSavesSoundMessageAndLanguageForTheNextStart() throws Exception {
		ActivityController<Translator> controller = Robolectric.buildActivity(Translator.class).setup();
		idle();
		Translator activity = controller.get();
		chooseMenu(activity, R.id.sound);
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
				TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, null);
		input(activity).setText("Hello");
		// Taking the activity down to destroy is what writes sound, message and language to its
		// preferences.
		controller.pause().stop().destroy();
		SharedPreferences prefs = activity.getPreferences(0);
		assertEquals("PIRATE", prefs.getString("selectedLanguage", null));

		// Clearing the statics makes the next start depend only on preferences: it restores
		// "Hello", translates it and repeats the voice-data check because sound was on.
		newProcess();
		Translator next = start();
		assertEquals("Hello", input(next).getText().toString());
		assertEquals("Ahoy", output(next));
		assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA,
				shadowOf(next).getNextStartedActivityForResult().intent.getAction());
	}

	@Test
	public void translateMatchesLongestPhrasesFirstAndKeepsCaseEndingsAndPunctuation() {
		Translator activity = start();
		// "How are you" matches a longer phrase than "are you", so it gives "How be ye farin'" and
		// not "How be ye".
		assertEquals("How be ye farin'", translate(activity, "How are you"));
		assertEquals("I be here, be ye?", translate(activity, "I am here, are you?"));
		// Lower, title and all-caps words keep a leading capital only, so "HELLO" gives "Ahoy",
		// not "AHOY".
		assertEquals("ahoy Ahoy Ahoy", translate(activity, "hello Hello HELLO"));
		// Endings are swapped too, as "Singing" gives "Singin'".
		assertEquals("Singin' an' dancin' o' th' swabs", translate(activity, "Singing and dancing of the men"));
	}

	@Test
	public void wordTokenRejectsNullAndEmptyWords() {
		WordToken token = new WordToken("Hello");
		// Null replacement or original words are rejected, and an empty or null original word
		// fails once a replacement is set.
		assertThrows(IllegalArgumentException.class, () -> token.setReplaceWords(null));
		assertThrows(IllegalArgumentException.class, () -> token.setOrigWord(null));
		assertThrows(IllegalArgumentException.class, () -> new WordToken("").setReplaceWords("ahoy"));
		assertThrows(IllegalArgumentException.class, () -> new WordToken(null).setReplaceWords("ahoy"));
	}

	@Test
	public void upgradeRebuildsTablesFromRawData() {
		TranslatorData data = new TranslatorData(RuntimeEnvironment.getApplication());
		SQLiteDatabase db = data.getWritableDatabase();
		// Counts taken before deleting show that the upgrade refills both tables to the same sizes
		// from raw data.
		long words = DatabaseUtils.queryNumEntries(db, "dictionary");
		long endings = DatabaseUtils.queryNumEntries(db, "endings");
		assertTrue(words > 0 && endings > 0);
		db.execSQL("DELETE FROM dictionary");
		db.execSQL("DELETE FROM endings");
		// Calling onUpgrade directly with one version higher rebuilds the tables without reopening
		// the database.
		data.onUpgrade(db, TranslatorData.DATABASE_VERSION, TranslatorData.DATABASE_VERSION + 1);
		assertEquals(words, DatabaseUtils.queryNumEntries(db, "dictionary"));
		assertEquals(endings, DatabaseUtils.queryNumEntries(db, "endings"));
		db.close();
	}
}
