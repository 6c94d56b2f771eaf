/*
 * Lets the user browse the images in one of two folders, chosen by the DISPLAY_FOLDER extra: 1
 * selects the custom template folder, and any other value or a missing extra selects the saved
 * memes folder. loadFiles lists the folder into the shared files array and rebuilds the gallery.
 * show keeps selected pointing at the gallery's chosen entry and draws that file large in the
 * preview. The edit, share and delete buttons all act on selected. Delete removes the file and
 * reloads the list, so the gallery and selection follow the folder's contents.
 */
package com.cynero.youmeme;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.io.File;

public class YourCreationsActivity extends Activity {

	/**
	 * Intent extra key read as an int; the main menu sends 0 for saved memes and 1 for templates,
	 * as the tests check.
	 */
	public static final String DISPLAY_FOLDER = "YourCreationsActivity.DisplayFolder";

	File folder;
	/**
	 * Snapshot of the folder's entries taken by loadFiles; gallery adapter positions index into
	 * this array.
	 */
	File[] files;
	/**
	 * The file currently in the preview; set by show and used by the edit, share and delete
	 * buttons.
	 */
	File selected;

	Gallery gallery;
	ImageView preview;
	View buttons;
	View noImages;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.creations);

		if(getIntent().getIntExtra(DISPLAY_FOLDER, 0) == 1){
			folder = new File(MemeEditorActivity.CUSTOM_TEMPLATE_FOLDER);
		}
		else{
			folder = new File(MemeEditorActivity.SAVED_FOLDER);
		}

		gallery = (Gallery)findViewById(R.id.gallery);
		preview = (ImageView)findViewById(R.id.preview);
		buttons = findViewById(R.id.linearLayout1);
		noImages = findViewById(R.id.no_images);

		gallery.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				show(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});

		findViewById(R.id.edit).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(YourCreationsActivity.this, MemeEditorActivity.class);
				i.putExtra(MemeEditorActivity.FILELOCATION, MemeEditorActivity.LOCATION_SDCARD_FILE);
				// The editor gets the file's absolute path together with the LOCATION_SDCARD_FILE
				// location kind.
				i.putExtra(MemeEditorActivity.FILENAME, selected.getAbsolutePath());
				startActivity(i);
			}
		});

		findViewById(R.id.share).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent share = new Intent(Intent.ACTION_SEND);
				share.setType("image/jpeg");
				// A file URI to the selected image; the chooser lets the user pick which app
				// receives it.
				share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(selected));
				startActivity(Intent.createChooser(share, "Share Meme"));
			}
		});

		findViewById(R.id.delete).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selected.delete();
				// Relisting after the delete resets the adapter and shows position 0 again, or
				// switches to the empty view once the last file is gone.
				loadFiles();
			}
		});

		loadFiles();

		AdView adView = (AdView)this.findViewById(R.id.adView);
		adView.loadAd(new AdRequest());
	}

	/**
	 * Fill the gallery with the folder's images, or show no_images when there are none
	 */
	private void loadFiles(){
		// listFiles returns null when the folder is missing or unreadable; that case is handled
		// the same as an empty folder.
		files = folder.listFiles();
		int visibility = View.VISIBLE;
		if(files == null || files.length == 0){
			visibility = View.GONE;
			noImages.setVisibility(View.VISIBLE);
		}
		gallery.setVisibility(visibility);
		preview.setVisibility(visibility);
		buttons.setVisibility(visibility);
		if(visibility == View.VISIBLE){
			// A new adapter is needed because files was replaced; show(0) makes selected refer to
			// an entry of the new array.
			gallery.setAdapter(new ThumbAdapter());
			show(0);
		}
	}

	/**
	 * Show the image at position large in the preview
	 */
	private void show(int position){
		// position comes from the gallery and indexes the current files array.
		selected = files[position];
		preview.setImageBitmap(decode(selected, 500));
	}

	/**
	 * Decode an image scaled down to at most maxSize pixels a side
	 */
	private Bitmap decode(File file, int maxSize){
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the image size into outWidth and outHeight, without allocating
		// pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		// Doubles the sample size until both sides fit. For example, 1600x1200 with maxSize 500
		// goes 1, 2, 4: at 2 the sides are 800 and 600, which still exceed 500, and at 4 they are
		// 400 and 300, which fit, so the result is a 400x300 bitmap.
		while(options.outWidth / options.inSampleSize > maxSize || options.outHeight / options.inSampleSize > maxSize){
			options.inSampleSize *= 2;
		}
		return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
	}

	// Gallery adapter of thumbnails
	private class ThumbAdapter extends BaseAdapter {

		public int getCount() {
			return files.length;
		}

		public Object getItem(int position) {
			return files[position];
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call decodes the file anew at up to 100 pixels a side and places it in a fixed
			// 100 by 100 cell.
			ImageView iv = new ImageView(YourCreationsActivity.this);
			iv.setLayoutParams(new Gallery.LayoutParams(100, 100));
			iv.setImageBitmap(decode(files[position], 100));
			return iv;
		}
	}
}
