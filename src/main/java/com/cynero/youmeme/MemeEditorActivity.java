/*
 * Loads a base image, lets the user type a top and a bottom caption, draws them onto a copy of the
 * image and saves the result as a JPEG that can then be shared. onCreate builds the caption
 * watcher, calls _initGui, then loadImage. loadImage either decodes the image at once (assets or a
 * given file) or starts a picker or camera activity whose result comes back in onActivityResult.
 * Both paths end in setupCanvas, and after that every caption edit redraws the untouched original
 * and paints both captions over it. The forward and revert buttons switch between an upper-caption
 * step and a lower-caption-plus-share step.
 */
package com.cynero.youmeme;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MemeEditorActivity extends Activity {

	/**
	 * Request codes that onActivityResult uses to tell a camera result from a gallery pick.
	 */
	private static final int CAMERA_PIC_REQUEST = 0;
	private static final int SDCARD_PIC_REQUEST = 1;

	/**
	 * Intent extra keys read by loadImage; FILELOCATION takes one of the LOCATION_ values below.
	 */
	public static final String FILENAME = "MemeEditorActivity.FileName";
	public static final String FILELOCATION = "MemeEditorActivity.FileLocation";
	public static final int LOCATION_ASSETS = 0;
	public static final int LOCATION_SDCARD_PICK = 1;
	public static final int LOCATION_CAMERA = 2;
	public static final int LOCATION_SDCARD_FILE = 3;

	private static final String BASE_FOLDER = Environment.getExternalStorageDirectory() + "/YouMeme/";
	static final String CUSTOM_TEMPLATE_FOLDER = Environment.getExternalStorageDirectory() + "/YouMeme/Custom Templates/";
	static final String SAVED_FOLDER = Environment.getExternalStorageDirectory() + "/YouMeme/Saved/";

	/**
	 * originalBitmap is never drawn on, so captions can be erased by repainting it; copyBitmap is
	 * the mutable image that is drawn on, shown and saved.
	 */
	Bitmap originalBitmap;
	Bitmap copyBitmap;

	Typeface impactFont;

	EditText upper;
	EditText lower;

	ImageView revert;
	ImageView forward;
	ImageView share;
	ImageView iv;

	Canvas canvas;
	
	String fileName;
	private String _path;

	TextWatcher tw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.meme_editor);
		
		mkSDDirs();

		// Before a picked or captured image arrives, canvas is still null, so the watcher skips
		// redrawing until setupCanvas has run.
		tw = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if(originalBitmap != null && canvas != null){
					updateText();
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		};

		_initGui();
		
		loadImage();
		
		AdView adView = (AdView)this.findViewById(R.id.adView);
        adView.loadAd(new AdRequest());		
	}
	
	/**
	 * Static so the main menu can create the same folders; the .nomedia file tells the Android
	 * media scanner to skip the base folder.
	 */
	public static void mkSDDirs(){

		File f = new File(CUSTOM_TEMPLATE_FOLDER);
		if(!f.exists()){
			f.mkdirs();
		}
		
		File sf = new File(SAVED_FOLDER);
		if(!sf.exists()){
			sf.mkdirs();
		}
		
		File f2 = new File(BASE_FOLDER + ".nomedia");
		if(!f2.exists()){
			try {
				f2.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
	}

	/**
	 * Init GUI references
	 */
	private void _initGui()
	{

		iv = (ImageView)findViewById(R.id.editor);

		impactFont = Typeface.createFromAsset(getAssets(), "fonts/impact.ttf");

		upper = (EditText)findViewById(R.id.upper);
		lower = (EditText)findViewById(R.id.lower);

		revert = (ImageView)findViewById(R.id.revert);
		share = (ImageView)findViewById(R.id.share);
		forward = (ImageView)findViewById(R.id.forward);

		upper.addTextChangedListener(tw);
		lower.addTextChangedListener(tw);

		// The editor starts on the upper-caption step: lower caption and share stay hidden until
		// forward is pressed.
		lower.setVisibility(View.GONE);
		share.setVisibility(View.GONE);

		revert.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				revert();
			}
		});

		forward.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				forward();

			}
		});


		share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				share();
			}
		});
	}

	/**
	 * Revert
	 */
	private void revert()
	{

		// A visible forward button means the user is on the first step, so back leaves the editor;
		// otherwise it undoes forward by toggling the same four views again.
		if(forward.getVisibility() == View.VISIBLE){
			finish();
		}
		else{

			toggleVisibility(forward);
			toggleVisibility(upper);
			toggleVisibility(lower);
			toggleVisibility(share);
		}



	}
	
	/**
	 * Forward
	 */
	private void forward()
	{
		// Each view flips between VISIBLE and GONE, so calling this again from revert restores the
		// first step.
		toggleVisibility(forward);
		toggleVisibility(upper);
		toggleVisibility(lower);
		toggleVisibility(share);

	}

	/**
	 * Share
	 */
	private void share()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Save or share?")
		.setCancelable(true)
		.setPositiveButton("Save", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				save();
			}
		})
		.setNegativeButton("Save & share", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				Uri uri = save();
				if(uri != null){
					share(uri);
				}
			}
		});
		AlertDialog alert = builder.create();
		alert.show();

	}

	private void toggleVisibility(View v){
		if(v.getVisibility() == View.VISIBLE){
			v.setVisibility(View.GONE);
		}
		else{
			v.setVisibility(View.VISIBLE);
		}
	}


	/**
	 * Load image depending on location parameter
	 */
	private void loadImage(){
		// A missing FILELOCATION extra gives 0, the assets case, so callers that pass only
		// FILENAME open a bundled template.
		switch (getIntent().getIntExtra(FILELOCATION, 0)) {
		case LOCATION_ASSETS:
			try {
				fileName = getIntent().getStringExtra(FILENAME);
				originalBitmap = BitmapFactory.decodeStream(getAssets().open("templates/" + fileName));				
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;

		case LOCATION_SDCARD_PICK:
			Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
			photoPickerIntent.setType("image/*");
			// The picker and camera cases return at once with originalBitmap still null; loading
			// finishes in onActivityResult.
			startActivityForResult(photoPickerIntent, SDCARD_PIC_REQUEST);
			break;

		case LOCATION_CAMERA:
			// The capture is written to a timestamped file in the custom template folder; _path is
			// kept so onActivityResult can decode the same file.
			_path = CUSTOM_TEMPLATE_FOLDER + System.currentTimeMillis() + ".jpg";
			File file = new File(_path);
			Uri outputFileUri = Uri.fromFile(file);			
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);			
			intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
			startActivityForResult(intent, CAMERA_PIC_REQUEST);

			break;
		case LOCATION_SDCARD_FILE:
			BitmapFactory.Options bOptions = new Options();
			// The first decode reads only the image size into bOptions, which getScaledOptions
			// needs in order to pick a sample size.
			bOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(getIntent().getExtras().getString(FILENAME), bOptions);
			originalBitmap = BitmapFactory.decodeFile(getIntent().getExtras().getString(FILENAME), getScaledOptions(bOptions));
		default:
			break;
		}
		// Images 10 pixels high or less are not set up here, so the canvas stays null and caption
		// edits draw nothing.
		if(originalBitmap != null && originalBitmap.getHeight() > 10){
			setupCanvas();
		}
	}

	/**
	 * Sets up bitmap and canvas used to draw texts etc. onto
	 */
	private void setupCanvas(){
		// Decoded bitmaps are not mutable by default, so a blank bitmap of the same size is made
		// to back the Canvas; a null config falls back to ARGB_8888.
		if(originalBitmap.getConfig() != null){
			copyBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), originalBitmap.getConfig());
		}
		else{
			copyBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), Config.ARGB_8888);
		}
		canvas = new Canvas(copyBitmap);
		canvas.drawBitmap(originalBitmap, 0, 0, null);
		iv.setImageBitmap(copyBitmap);
	}
	
	/**
	 * Handles results of startActivityForResult(...)
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		
		// A cancelled request leaves originalBitmap null, which ends the activity below.
		if (resultCode == RESULT_OK) {
			if(requestCode == CAMERA_PIC_REQUEST){
				File file = new File(_path);
				if(file.exists()){
					BitmapFactory.decodeFile(_path, options);
					originalBitmap = BitmapFactory.decodeFile(_path, getScaledOptions(options));
				}			
			}
			if(requestCode == SDCARD_PIC_REQUEST){
				// The picked content URI is turned into a file path via the media store so it can
				// be decoded as a file, again bounds first and then scaled.
				Uri selectedImageUri = data.getData();
				BitmapFactory.decodeFile(getPath(selectedImageUri), options);
				originalBitmap = BitmapFactory.decodeFile(getPath(selectedImageUri), getScaledOptions(options));
			}
		}
		if(originalBitmap != null){
			setupCanvas();
		}
		else{
			finish();
		}
	}
	
	/**
	 * Calculate correct scaling for bitmap to avoid memory problems
	 * @return Options object with inSampleSize specified
	 */
	private Options getScaledOptions(BitmapFactory.Options orgOptions){
		int inSampleSize = 1;
		orgOptions.inJustDecodeBounds = false;
		while((orgOptions.outHeight / inSampleSize) > 500 && (orgOptions.outWidth / inSampleSize) > 500){
			inSampleSize *= 2;
		}
		orgOptions.inSampleSize = inSampleSize;
		return orgOptions;
	}

	/**
	 * Save meme
	 */
	public Uri save(){

		// The file name is built from the captions, e.g. upper "HELLO\nWORLD" and lower "BYE!"
		// become "HELLO-WORLD-BYE.jpg" once the regex drops the "!". Empty captions give "-.jpg",
		// and equal captions overwrite the same file.
		String name = upper.getText().toString().replace("\n", "-");
		name = name + "-";
		name = name + lower.getText().toString().replace("\n", "-");
		name = name.replaceAll("[^A-Za-z0-9 åäöÅÄÖ\\-]", "");
		name = SAVED_FOLDER + name + ".jpg"; 

		Uri uri;

		if(saveOnSD(name)){
			Toast.makeText(this, "File saved as: " + name, 4).show();
			uri = Uri.fromFile(new File(name));
		}
		else{
			Toast.makeText(this, "Saving file faild", 4).show();
			uri = null;
		}
		return uri;
	}

	/**
	 * Open sharing intent for meme at provided uri
	 */	
	public void share(Uri uri){
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/jpeg");
		share.putExtra(Intent.EXTRA_STREAM, uri);
		startActivity(Intent.createChooser(share, "Share Meme"));
	}

	/**
	 * Reads the file path from the media store DATA column of the first row; returns null when the
	 * query gives no cursor.
	 */
	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		String path = null;
		if(cursor != null){
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			path = cursor.getString(column_index);
		}
		return path;
	}

	/**
	 * Writes copyBitmap as JPEG at quality 90. Any exception, including a null copyBitmap when no
	 * canvas was ever set up, is reported as false.
	 */
	public boolean saveOnSD(String fileName){
		try{
			FileOutputStream out = new FileOutputStream(fileName);
			copyBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
			return true;
		}
		catch(Exception e){
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Calculate maximum text size available by measuring texts
	 */	
	public void setTextSize(Paint p, String[] s, int maxWidth, int maxHeight){
		// Despite its name, padding is the usable width: 90% of maxWidth.
		int padding = (int) (maxWidth * 0.9f);
		// Initial scale based on available height
		float scale = maxHeight / p.getFontSpacing();

		// With one row this stays at MAX_VALUE, so it never wins the minimum below.
		float rowScaleTwo = Float.MAX_VALUE;
		if(s.length > 1){
			// If two rows of text introduce row 2 scale
			rowScaleTwo = ( padding / p.measureText(s[1]) );
			// Also update scaling for two rows of text
			scale = scale / 2;
		}

		// Find minimum scale from measured text. Based on both width and height
		float rowScaleOne = ( padding / p.measureText(s[0]) );
		// All scales are ratios to the current size, because measureText and getFontSpacing grow
		// with it, so the same Paint can be resized again for the lower caption. Example: 450
		// usable width, first row 90 wide gives 5; maxHeight 100 over spacing 14 gives about 7.1,
		// so the size is multiplied by 5. An empty row measures 0 and yields Infinity, leaving
		// height to decide.
		float minScale = Math.min(rowScaleOne, rowScaleTwo);
		minScale = Math.min(minScale, scale);

		// Set text size based on minimum scale calc above
		p.setTextSize(p.getTextSize() * minScale);		
	}

	/**
	 * Write texts to meme
	 */	
	public void updateText(){
		// Repainting the original first wipes the previous captions before the new ones are drawn.
		canvas.drawBitmap(originalBitmap, 0, 0, null);


		Paint p = new Paint();
		p.setTypeface(impactFont);

		p.setAntiAlias(true);
		p.setTextAlign(Align.CENTER);

		// A caption of only "\n" splits to an empty array, since trailing empty strings are
		// dropped; the one-empty-row fallback keeps s[0] and string[0] valid.
		String[] sU = upper.getText().toString().split("\n");		
		if(sU.length == 0) sU = new String[] { "" };
		// Each caption may fill at most a quarter of the image height. The upper baseline sits one
		// line spacing from the top, and the lower one sits one text size below the three-quarter
		// mark.
		setTextSize(p, sU, originalBitmap.getWidth(), originalBitmap.getHeight() / 4);
		paintText(sU, p, originalBitmap.getWidth() / 2, p.getFontSpacing(), p.getFontSpacing());

		String[] sL = lower.getText().toString().split("\n");
		if(sL.length == 0) sL = new String[] { "" };
		setTextSize(p, sL, originalBitmap.getWidth(), originalBitmap.getHeight() / 4);
		paintText(sL, p, originalBitmap.getWidth()/2, (originalBitmap.getHeight() * 3/4) + p.getTextSize(), p.getFontSpacing());

		iv.setImageBitmap(copyBitmap);

	}

	// Render text strings
	private void paintText(String[] string, Paint paint, float x, float y, float lineSpacing){

		// Drawing a black stroke 10% of the text size wide first and then white fill on top gives
		// outlined text. Only the first two rows are drawn; further rows are ignored.
		paint.setStyle(Style.STROKE);
		paint.setColor(Color.BLACK);
		paint.setStrokeWidth(paint.getTextSize() * 0.10f);
		canvas.drawText(string[0], x, y, paint);
		if(string.length > 1) canvas.drawText(string[1], x, y + lineSpacing, paint);
		paint.setColor(Color.WHITE);
		paint.setStyle(Style.FILL);
		canvas.drawText(string[0], x, y, paint);
		if(string.length > 1)canvas.drawText(string[1], x, y + lineSpacing, paint);
	}


}
