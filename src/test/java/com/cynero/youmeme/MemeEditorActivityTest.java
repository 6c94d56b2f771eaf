/*
 * Robolectric tests that drive the meme editor the way a user reaches it: through the main menu
 * and the template list, through a camera capture, or through an image pick. Helpers build the
 * editor from the intent a tap starts, read the bitmap shown in its editor view, and count changed
 * pixels in a band of rows. Text drawing is therefore checked against a copy of the picture taken
 * before typing. The Media provider is registered under the media authority; it records the path
 * the editor passes to call and returns it from queries, so capture and pick tests can put a real
 * JPEG where the editor looks. Native graphics mode makes drawing produce real pixels.
 */
package com.cynero.youmeme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MemeEditorActivityTest {

	/** The phone's media provider: answers the framework's scan_file call and the DATA column of the scanned or picked file */
	public static class Media extends ContentProvider {
		/**
		 * The last path passed to call, or a path a test sets directly; query returns it as the
		 * single DATA row, and it is null until one of these happens.
		 */
		String path;

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			path = arg;
			Bundle result = new Bundle();
			// Every call answers with the same content URI under EXTRA_STREAM, whatever the method
			// or argument.
			result.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return result;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// A one-column cursor with one row, regardless of uri, projection or selection, so any
			// lookup of the DATA column finds path.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		@Override
		public boolean onCreate() { return true; }
		@Override
		public String getType(Uri uri) { return null; }
		@Override
		public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
	}

	/**
	 * Writes a solid-colour JPEG of the given size to path and returns path, so callers can create
	 * and record a file in one expression.
	 */
	static String write(String path, int width, int height) throws IOException {
		Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xff336699);
		FileOutputStream out = new FileOutputStream(path);
		photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return path;
	}

	/** The picture that the editor shows */
	static Bitmap picture(Activity editor) {
		// The casts throw if the editor view holds anything other than a BitmapDrawable.
		return ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.editor)).getDrawable()).getBitmap();
	}

	/** How many pixels of the rows from top to bottom differ */
	private static int changed(Bitmap before, Bitmap after, int top, int bottom) {
		// Rows run from top inclusive to bottom exclusive across the full width of before; both
		// bitmaps must be at least that large.
		int count = 0;
		for (int y = top; y < bottom; y++) {
			for (int x = 0; x < before.getWidth(); x++) {
				if (before.getPixel(x, y) != after.getPixel(x, y)) {
					count++;
				}
			}
		}
		return count;
	}

	private static MemeEditorActivity editor(Intent intent) {
		return Robolectric.buildActivity(MemeEditorActivity.class, intent).setup().get();
	}

	/** Opens the template list from the main menu, taps the row of courage-wolf.jpg and returns the intent it starts */
	private static Intent tapCourageWolf() {
		// tap(0) is the main menu's first item, which starts the template list.
		MemeListActivity list = Robolectric.buildActivity(MemeListActivity.class, YouMemeActivityTest.tap(0)).setup().get();
		ListView rows = list.getListView();
		ListAdapter adapter = rows.getAdapter();
		// The template list is expected to hold exactly four rows.
		assertEquals(4, adapter.getCount());
		for (int i = 0; i < adapter.getCount(); i++) {
			// Rows are built from the adapter rather than taken from the ListView's children;
			// clicking the matching row starts the activity read back below.
			View row = adapter.getView(i, null, rows);
			if (((TextView) row.findViewById(R.id.title)).getText().toString().equals("COURAGE WOLF")) {
				row.performClick();
			}
		}
		return shadowOf(list).getNextStartedActivity();
	}

	@Test
	public void templateListRowOpensEditorOnItsTemplate() {
		Intent open = tapCourageWolf();
		assertEquals("courage-wolf.jpg", open.getStringExtra(MemeEditorActivity.FILENAME));
		// The courage wolf template is expected to load 400 pixels wide.
		assertEquals(400, picture(editor(open)).getWidth());
	}

	@Test
	public void typedTextsAreDrawnAndForwardAndRevertSwitchFields() {
		MemeEditorActivity editor = editor(tapCourageWolf());
		// An immutable copy of the picture before any text, used as the baseline for changed.
		Bitmap blank = picture(editor).copy(Bitmap.Config.ARGB_8888, false);
		int height = blank.getHeight();
		EditText upper = (EditText) editor.findViewById(R.id.upper);
		EditText lower = (EditText) editor.findViewById(R.id.lower);
		// A lone newline draws nothing, so the whole picture must still match the baseline.
		upper.setText("\n");
		assertEquals(0, changed(blank, picture(editor), 0, height));
		upper.setText("TOP\nTEXT");
		// Upper text must change pixels in the top quarter and leave the lower half untouched.
		assertTrue(changed(blank, picture(editor), 0, height / 4) > 0);
		assertEquals(0, changed(blank, picture(editor), height / 2, height));

		// Forward hides the upper field and shows share; the lower field then draws into the
		// bottom quarter.
		editor.findViewById(R.id.forward).performClick();
		assertEquals(View.GONE, upper.getVisibility());
		assertEquals(View.VISIBLE, editor.findViewById(R.id.share).getVisibility());
		lower.setText("\n");
		assertEquals(0, changed(blank, picture(editor), height / 2, height));
		lower.setText("BOTTOM");
		assertTrue(changed(blank, picture(editor), height * 3 / 4, height) > 0);

		// The first revert goes back to the upper field; the second, with no earlier step left,
		// finishes the editor.
		editor.findViewById(R.id.revert).performClick();
		assertEquals(View.VISIBLE, upper.getVisibility());
		assertEquals(View.GONE, lower.getVisibility());
		assertFalse(editor.isFinishing());
		editor.findViewById(R.id.revert).performClick();
		assertTrue(editor.isFinishing());
	}

	private static void saveAndShare(MemeEditorActivity editor) {
		editor.findViewById(R.id.forward).performClick();
		editor.findViewById(R.id.share).performClick();
		// The tests use the dialog's negative button as the choice that saves and shares; idling
		// the main looper runs posted work, so the toast and chooser exist before the assertions.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void saveAndShareWritesTheMemeAndOpensChooser() throws IOException {
		MemeEditorActivity editor = editor(tapCourageWolf());
		((EditText) editor.findViewById(R.id.upper)).setText("One does not?");
		((EditText) editor.findViewById(R.id.lower)).setText("simply\nshare");
		saveAndShare(editor);
		// The expected name joins the two texts with a hyphen, drops the question mark and turns
		// the newline into a hyphen: "One does not?" and "simply\nshare" give One does
		// not-simply-share.jpg.
		File saved = new File(MemeEditorActivity.SAVED_FOLDER + "One does not-simply-share.jpg");
		assertEquals("File saved as: " + saved, ShadowToast.getTextOfLatestToast());

		Intent chooser = shadowOf(editor).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the ACTION_SEND intent under EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		// The stream URI must resolve through the content resolver to a readable image 400 pixels
		// wide.
		assertEquals(400, BitmapFactory.decodeStream(editor.getContentResolver().openInputStream(stream)).getWidth());
	}

	@Test
	public void failedSaveToastsAndOpensNoChooser() {
		MemeEditorActivity editor = editor(tapCourageWolf());
		File folder = new File(MemeEditorActivity.SAVED_FOLDER);
		// tapCourageWolf started the main screen, which the main menu test shows creates this
		// folder, so listFiles is not null here; removing the folder's files and then the folder
		// makes the save fail.
		for (File file : folder.listFiles()) {
			file.delete();
		}
		folder.delete();
		saveAndShare(editor);
		assertEquals("Saving file faild", ShadowToast.getTextOfLatestToast());
		// No chooser is started when saving fails.
		assertNull(shadowOf(editor).getNextStartedActivity());
	}

	@Test
	public void cameraPhotoLoadsScaledDownAndTakesText() throws IOException {
		// Registers Media under the media authority for this test and keeps the instance so the
		// recorded path can be read.
		Media media = Robolectric.setupContentProvider(Media.class, "media");
		MemeEditorActivity editor = editor(YouMemeActivityTest.tap(1));
		Intent capture = shadowOf(editor).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// Before the capture returns, the editor has already passed the provider a path inside the
		// custom template folder.
		assertTrue(media.path.startsWith(MemeEditorActivity.CUSTOM_TEMPLATE_FOLDER));
		// The test acts as the camera by writing a 1600x1200 photo at that path.
		write(media.path, 1600, 1200);
		shadowOf(editor).receiveResult(capture, Activity.RESULT_OK, null);
		Bitmap blank = picture(editor).copy(Bitmap.Config.ARGB_8888, false);
		// A 1600x1200 photo is expected to show as 400x300, a quarter of each side.
		assertEquals(400, blank.getWidth());
		assertEquals(300, blank.getHeight());
		((EditText) editor.findViewById(R.id.upper)).setText("SAY CHEESE");
		// 75 is a quarter of the 300-pixel height, the band where the upper text lands.
		assertTrue(changed(blank, picture(editor), 0, 75) > 0);
	}

	@Test
	public void pickedImageIsFoundThroughMediaProviderAndLoaded() throws IOException {
		Media media = Robolectric.setupContentProvider(Media.class, "media");
		MemeEditorActivity editor = editor(YouMemeActivityTest.tap(2));
		Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals("image/*", pick.getType());
		// The path is set directly because the pick result's URI is resolved through query; the
		// 700x500 image is expected at full size, unlike the 1600x1200 camera photo.
		media.path = write(new File(editor.getCacheDir(), "picked.jpg").getPath(), 700, 500);
		shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		assertEquals(700, picture(editor).getWidth());
		assertEquals(500, picture(editor).getHeight());
	}

	@Test
	public void cancelledCaptureOrPickClosesEditor() {
		Robolectric.setupContentProvider(Media.class, "media");
		// Positions 1 and 2 are the camera and pick items; a cancelled result must finish the
		// editor in both flows.
		for (int position = 1; position <= 2; position++) {
			MemeEditorActivity editor = editor(YouMemeActivityTest.tap(position));
			shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
			assertTrue(editor.isFinishing());
		}
	}
}
