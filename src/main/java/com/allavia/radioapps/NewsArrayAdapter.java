/*
 * Binds an array of strings to list rows, drawing each one from the listelement layout in black
 * text with a font bundled in the assets.
 */
package com.allavia.radioapps;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class NewsArrayAdapter extends ArrayAdapter<String> {

	Context currContext;
	/**
	 * The same array given to the superclass, indexed directly by position in getView.
	 */
	String[] currItems;
		
	public NewsArrayAdapter(Context context, int textViewResourceId,
			String[] items) {
		super(context, textViewResourceId, items);
		currContext = context;
		currItems = items;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) currContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Each call inflates a new row and loads the typeface again, so convertView is not used.
		View rowView = inflater.inflate(R.layout.listelement, parent, false);
		TextView textView = (TextView) rowView.findViewById(R.id.textView1);
		Typeface custom_font = Typeface.createFromAsset(currContext.getAssets(),  "font/lte51252.ttf");
		textView.setTypeface(custom_font, Typeface.NORMAL);
		textView.setTextColor(Color.BLACK);
		textView.setText(currItems[position]);
		return rowView;
	}

}
