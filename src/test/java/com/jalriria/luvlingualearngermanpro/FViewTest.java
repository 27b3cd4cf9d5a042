/*
 * Tests the favourites screen FView against rows written straight into LangDatabase. The first
 * test walks through one session. The list starts with no selection and the buttons disabled, and
 * a tap selects a row and reveals its German word. Listen plays that word's raw sound, Delete
 * removes the row from both the list and the database, and the seek bar sets the music volume. The
 * second test checks that destroying the activity releases its SoundPool.
 */
package com.jalriria.luvlingualearngermanpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.AudioPlaybackConfiguration;
import android.media.SoundPool;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FViewTest {

	// the row SearchWord writes for a German word picked by a French user (uses_phonetics "no")
	private static void saveLikeSearchWord(LangDatabase db, String en, String de, String fr, String sf) {
		// The last argument is the raw sound name, such as de_katze, that Listen later plays for
		// this row.
		db.insertLang("favorites", "no_id", "no", "no_extra", en, de, "no_appLang2", "no_applang3", "no_romlang", fr, "no_image", sf);
	}

	private static View row(ListView list, int position) {
		// Idles the looper so the list has laid out its children. getChildAt counts only visible
		// rows, hence the offset by the first visible position.
		ShadowLooper.idleMainLooper();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	@Test
	public void listsSelectsPlaysAndDeletesFavourites() {
		Context ctx = RuntimeEnvironment.getApplication();
		LangDatabase db = new LangDatabase(ctx).open();
		saveLikeSearchWord(db, "dog", "Hund", "chien", "de_hund");
		saveLikeSearchWord(db, "cat", "Katze", "chat", "de_katze");
		db.close();

		ActivityController<FView> controller = Robolectric.buildActivity(FView.class).setup();
		FView activity = controller.get();
		ListView list = activity.findViewById(R.id.listView1);
		View listen = activity.findViewById(R.id.bListen);
		View delete = activity.findViewById(R.id.bDelete);
		// Both buttons stay disabled until a row is selected.
		assertEquals(2, list.getAdapter().getCount());
		assertFalse(listen.isEnabled());
		assertFalse(delete.isEnabled());

		// the row shows the user's word; the German word waits for a tap
		View second = row(list, 1);
		TextView foreign = second.findViewById(R.id.foreignlanguage);
		assertEquals("chat", ((TextView) second.findViewById(R.id.nLang)).getText().toString());
		assertEquals("Katze", foreign.getText().toString());
		assertEquals(View.INVISIBLE, foreign.getVisibility());

		// Selecting row 1 reveals Katze and enables Listen and Delete.
		list.performItemClick(second, 1, list.getItemIdAtPosition(1));
		assertEquals(View.VISIBLE, foreign.getVisibility());
		assertTrue(listen.isEnabled());
		assertTrue(delete.isEnabled());

		listen.performClick();
		ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getField(activity, "soundPool"));
		// Only the selected row's sound, de_katze, is played.
		assertTrue(pool.wasResourcePlayed(R.raw.de_katze));
		assertFalse(pool.wasResourcePlayed(R.raw.de_hund));

		// a second tap hides the German word again
		list.performItemClick(second, 1, list.getItemIdAtPosition(1));
		assertEquals(View.INVISIBLE, foreign.getVisibility());

		// delete removes the selected row (row id 2, not list position 1) from list and database
		delete.performClick();
		// After the delete no row is selected, so both buttons are disabled again.
		assertEquals(1, list.getAdapter().getCount());
		assertFalse(listen.isEnabled());
		assertFalse(delete.isEnabled());
		db.open();
		ArrayList<LangEntry> left = db.getAll();
		db.close();
		assertEquals(1, left.size());
		assertEquals("Hund", left.get(0).getEnglish());
		assertEquals("chien", ((TextView) row(list, 0).findViewById(R.id.nLang)).getText().toString());

		// the volume bar sets the music stream
		SeekBar bar = activity.findViewById(R.id.seekBar);
		// Progress 3 becomes a music-stream volume of 3.
		bar.setProgress(3);
		assertEquals(3, ((AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));

		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void leavingTheScreenReleasesItsSoundPool() {
		ActivityController<FView> controller = Robolectric.buildActivity(FView.class).setup();
		SoundPool pool = ReflectionHelpers.getField(controller.get(), "soundPool");
		// Pause, stop and destroy run in lifecycle order. Afterwards the SoundPool's internal
		// mState reads as released.
		controller.pause().stop().destroy();
		assertEquals(AudioPlaybackConfiguration.PLAYER_STATE_RELEASED, (int) ReflectionHelpers.getField(pool, "mState"));
	}
}
