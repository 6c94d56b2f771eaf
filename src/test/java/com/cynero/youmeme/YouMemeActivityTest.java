/*
 * Tests the main screen and supplies start and tap, which the other test classes use to reach each
 * screen through the intents a user's taps produce. start builds YouMemeActivity from the
 * package's launch intent. tap starts a fresh main screen on every call, clicks one grid child and
 * returns the intent that click started.
 */
package com.cynero.youmeme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class YouMemeActivityTest {

	/** Starts the app as the launcher does */
	static YouMemeActivity start() {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The launch intent is passed along, but the activity class is fixed to YouMemeActivity
		// rather than read from the intent.
		return Robolectric.buildActivity(YouMemeActivity.class, launch).setup().get();
	}

	/** Taps the main menu's item at position and returns the intent that it starts */
	static Intent tap(int position) {
		YouMemeActivity main = start();
		((GridView) main.findViewById(R.id.main_menu)).getChildAt(position).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void mainMenuShowsItsItemsMakesFoldersAndStartsEachScreen() {
		GridView grid = (GridView) start().findViewById(R.id.main_menu);
		// The order matters: tap positions 0 to 4 in every test follow this list.
		String[] labels = { "Create from template", "Create from camera", "Create from image", "Browse creations", "Your templates" };
		assertEquals(labels.length, grid.getChildCount());
		for (int i = 0; i < labels.length; i++) {
			assertEquals(labels[i], ((TextView) grid.getChildAt(i).findViewById(R.id.grid_text)).getText().toString());
		}
		// Starting the main screen must create both folders and a .nomedia file in the saved
		// folder's parent.
		File saved = new File(MemeEditorActivity.SAVED_FOLDER);
		assertTrue(saved.isDirectory());
		assertTrue(new File(MemeEditorActivity.CUSTOM_TEMPLATE_FOLDER).isDirectory());
		assertTrue(new File(saved.getParentFile(), ".nomedia").isFile());

		assertEquals(MemeListActivity.class.getName(), tap(0).getComponent().getClassName());
		Intent camera = tap(1);
		assertEquals(MemeEditorActivity.class.getName(), camera.getComponent().getClassName());
		// The default of -1 tells a missing extra apart from any real value.
		assertEquals(MemeEditorActivity.LOCATION_CAMERA, camera.getIntExtra(MemeEditorActivity.FILELOCATION, -1));
		assertEquals(MemeEditorActivity.LOCATION_SDCARD_PICK, tap(2).getIntExtra(MemeEditorActivity.FILELOCATION, -1));
		Intent creations = tap(3);
		assertEquals(YourCreationsActivity.class.getName(), creations.getComponent().getClassName());
		// Browse creations and Your templates open the same screen, told apart by DISPLAY_FOLDER 0
		// or 1.
		assertEquals(0, creations.getIntExtra(YourCreationsActivity.DISPLAY_FOLDER, -1));
		assertEquals(1, tap(4).getIntExtra(YourCreationsActivity.DISPLAY_FOLDER, -1));
	}

	@Test
	public void aboutItemOpensAboutScreen() {
		YouMemeActivity main = start();
		// The PopupMenu only supplies an empty Menu to inflate the options into; it is never
		// shown.
		Menu menu = new PopupMenu(main, main.findViewById(R.id.app_name)).getMenu();
		main.onCreateOptionsMenu(menu);
		main.onOptionsItemSelected(menu.findItem(R.id.about_button));
		// The started intent is fed to a real AboutActivity so its layout can be checked.
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals(main.getString(R.string.about_text), ((TextView) about.findViewById(R.id.textView2)).getText().toString());
		assertNotNull(((ImageView) about.findViewById(R.id.imageView1)).getDrawable());
	}
}
