/*
 * Shows the app's main menu as a grid of five tiles, and the position of the tapped tile picks the
 * next screen: template list, camera, gallery pick, saved creations or custom templates. On start
 * it creates the storage folders through MemeEditorActivity.mkSDDirs and applies the Impact font
 * to the title and the tiles. The options menu leads to an about screen.
 */
package com.cynero.youmeme;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

public class YouMemeActivity extends Activity {

	private Typeface impact;
	GridView gv;
	TextView appTv;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		MemeEditorActivity.mkSDDirs();

		impact = Typeface.createFromAsset(getAssets(), "fonts/impact.ttf");

		appTv = (TextView)findViewById(R.id.app_name);
		appTv.setTypeface(impact);

		gv = (GridView)findViewById(R.id.main_menu);
		gv.setAdapter(new MainMenuAdapter(this));

		AdView adView = (AdView)this.findViewById(R.id.adView);
		adView.loadAd(new AdRequest());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.options_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		boolean ret;
		// Only the about item is handled here; any other item is passed to the default handling.
		if (item.getItemId() == R.id.about_button) {
			Intent i = new Intent(this, AboutActivity.class);
			startActivity(i);
			ret = true;
		}
		else{
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}

	// Main menu grid adapter
	private class MainMenuAdapter extends BaseAdapter {

		// References to our images
		private int[] thumbIds = {
				R.drawable.troll_face,
				R.drawable.digital_camera,
				R.drawable.photos,
				R.drawable.courage_wolf,
				R.drawable.anon
		};
		/**
		 * Paired with thumbIds by position; getCount uses thumbIds' length, so both arrays must
		 * keep the same length and order.
		 */
		private int[] stringIds = {
				R.string.create_from_template,
				R.string.create_from_camera,
				R.string.create_from_image,
				R.string.browse_creations,
				R.string.create_from_your_templates
		};		

		private Context mContext;

		public MainMenuAdapter(Context c) {
			mContext = c;
		}

		public int getCount() {
			return thumbIds.length;
		}

		/**
		 * Clicks are handled by a listener on each tile, so item objects and ids go unused.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			View v;
			if (convertView == null) {  // if it's not recycled, inflate a new item
				LayoutInflater li = LayoutInflater.from(mContext);
				v = li.inflate(R.layout.grid_item,null);
			} else {
				v = convertView;
			}
			ImageView iv = (ImageView)v.findViewById(R.id.grid_image);
			iv.setImageResource(thumbIds[position]);
			TextView tv = (TextView)v.findViewById(R.id.grid_text);
			tv.setTypeface(impact);
			tv.setText(stringIds[position]);

			v.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Each position maps to one action, in the same order as the icon and label
					// arrays: 0 template list, 1 camera, 2 gallery pick, 3 saved creations, 4
					// custom templates.
					if(position == 0){
						memeList();
					}
					if(position == 1){
						memeCamera();
					}
					if(position == 2){
						pickImage();
					}
					if(position == 3){
						browseCreations();
					}
					if(position == 4){
						yourTemplates();
					}

				}
			});

			return v;
		}
	}


	/**
	 * Opens the same screen as browseCreations; the two differ only in the DISPLAY_FOLDER value, 1
	 * here and 0 there.
	 */
	private void yourTemplates(){
		Intent i = new Intent(this, YourCreationsActivity.class);
		i.putExtra(YourCreationsActivity.DISPLAY_FOLDER, 1);
		startActivity(i);
	}

	private void browseCreations(){
		Intent i = new Intent(this, YourCreationsActivity.class);
		i.putExtra(YourCreationsActivity.DISPLAY_FOLDER, 0);
		startActivity(i);
	}

	/**
	 * The editor starts the gallery picker itself when given LOCATION_SDCARD_PICK.
	 */
	private void pickImage(){
		Intent i = new Intent(this, MemeEditorActivity.class);
		i.putExtra(MemeEditorActivity.FILELOCATION, MemeEditorActivity.LOCATION_SDCARD_PICK);
		startActivity(i);
	}

	public void memeList(){
		Intent i = new Intent(this, MemeListActivity.class);
		startActivity(i);
	}

	/**
	 * The editor starts the camera itself and stores the capture in the custom template folder.
	 */
	public void memeCamera(){
		Intent i = new Intent(this, MemeEditorActivity.class);
		i.putExtra(MemeEditorActivity.FILELOCATION, MemeEditorActivity.LOCATION_CAMERA);
		startActivity(i);
	}	
}
