/*
 * Lists every image in the templates asset folder, each row showing the image and a title derived
 * from its file name, and opens the editor on a tapped template. Only FILENAME is passed, so the
 * editor's location extra falls back to 0, which loads the template from assets.
 */
package com.cynero.youmeme;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.io.IOException;

public class MemeListActivity extends ListActivity{

	private Typeface impact;
	private MemesAdapter adapter; 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meme_list);

		impact = Typeface.createFromAsset(getAssets(), "fonts/impact.ttf");

		String[] files = null;
		try {
			files = getAssets().list("templates");
		} catch (IOException e) {
			e.printStackTrace();
		}	

		adapter = new MemesAdapter(this, R.layout.row, files);
		setListAdapter(adapter);

		AdView adView = (AdView)this.findViewById(R.id.adView);
		adView.loadAd(new AdRequest());  
	}

	/**
	 * Keeps its own reference to the array so getView can read the file name for each position.
	 */
	private class MemesAdapter extends ArrayAdapter<String> {

		private String[] items;

		public MemesAdapter(Context context, int textViewResourceId, String[] items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled row views are reused, and the image and title are set again for the new
			// position.
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.row, null);
			}
			final String it = items[position];
			if (it != null) {

				ImageView iv = (ImageView)v.findViewById(R.id.photo);
				if(iv != null){
					Drawable d = null;
					try {
						d = Drawable.createFromStream( getAssets().open("templates/" + it), null );
					} catch (IOException e) {
						e.printStackTrace();
					}
					iv.setImageDrawable(d);            
				}

				TextView tv = (TextView) v.findViewById(R.id.title);
				// Titles come from the file name, e.g. "some-name.jpg" becomes "SOME NAME".
				String ts = it.replace(".jpg", "");
				ts = ts.replace("-", " ");
				ts = ts.toUpperCase();
				tv.setTypeface(impact);
				tv.setText(ts);
			}
			// The listener is replaced on each bind, so a recycled row opens the template now
			// shown in it.
			v.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent i = new Intent(MemeListActivity.this, MemeEditorActivity.class);
					i.putExtra(MemeEditorActivity.FILENAME, it);
					startActivity(i);
				}
			});
			return v;
		}
	}
}
