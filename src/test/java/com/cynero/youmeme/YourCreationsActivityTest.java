/*
 * Tests the creations browser on both of its folders: each test fills a folder with known JPEGs
 * and reaches the screen through the main menu. The first test walks through share and two deletes
 * down to the empty view. The second checks that edit hands the template's path to the editor,
 * which then loads it.
 */
package com.cynero.youmeme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class YourCreationsActivityTest {

	/** Leaves only the named pictures in folder, then opens the screen from the main menu's item at position */
	private static YourCreationsActivity open(int position, String folder, String... names) throws IOException {
		// Called first because listFiles below returns null for a missing folder.
		MemeEditorActivity.mkSDDirs();
		for (File file : new File(folder).listFiles()) {
			file.delete();
		}
		for (String name : names) {
			// Each picture is 300x200, which the editor check below expects back as a width of
			// 300.
			MemeEditorActivityTest.write(folder + name, 300, 200);
		}
		// tap starts a fresh main screen, so the intent carries the same DISPLAY_FOLDER the real
		// menu sends.
		return Robolectric.buildActivity(YourCreationsActivity.class, YouMemeActivityTest.tap(position)).setup().get();
	}

	@Test
	public void browseCreationsShowsSharesAndDeletesSavedMemes() throws IOException {
		YourCreationsActivity screen = open(3, MemeEditorActivity.SAVED_FOLDER, "a-b.jpg", "c-d.jpg");
		Gallery gallery = (Gallery) screen.findViewById(R.id.gallery);
		assertEquals(2, gallery.getAdapter().getCount());
		// The gallery starts on position 0, the same file the screen holds as selected.
		File shown = (File) gallery.getSelectedItem();
		assertNotNull(((ImageView) screen.findViewById(R.id.preview)).getDrawable());

		screen.findViewById(R.id.share).performClick();
		Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		assertEquals(Uri.fromFile(shown), send.getParcelableExtra(Intent.EXTRA_STREAM));

		// Each delete removes the shown file and reloads the list; after the second delete no
		// files remain, and the empty view replaces the gallery and buttons.
		screen.findViewById(R.id.delete).performClick();
		assertFalse(shown.exists());
		assertEquals(1, gallery.getAdapter().getCount());
		screen.findViewById(R.id.delete).performClick();
		assertEquals(0, new File(MemeEditorActivity.SAVED_FOLDER).list().length);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.no_images).getVisibility());
		assertEquals(View.GONE, gallery.getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.linearLayout1).getVisibility());
	}

	@Test
	public void yourTemplatesEditOpensEditorOnThePhoto() throws IOException {
		YourCreationsActivity screen = open(4, MemeEditorActivity.CUSTOM_TEMPLATE_FOLDER, "photo.jpg");
		screen.findViewById(R.id.edit).performClick();
		Intent edit = shadowOf(screen).getNextStartedActivity();
		// The edit intent's path is expected to equal the folder constant plus the name.
		assertEquals(MemeEditorActivity.CUSTOM_TEMPLATE_FOLDER + "photo.jpg", edit.getStringExtra(MemeEditorActivity.FILENAME));
		MemeEditorActivity editor = Robolectric.buildActivity(MemeEditorActivity.class, edit).setup().get();
		// A width of 300 shows the editor loaded the file at its full size.
		assertEquals(300, MemeEditorActivityTest.picture(editor).getWidth());
	}
}
