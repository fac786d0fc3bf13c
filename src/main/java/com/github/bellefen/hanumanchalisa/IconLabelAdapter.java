/*
 * Supplies list rows that each show a text label beside an icon, taking the pair for each position
 * from two parallel arrays.
 */
package com.github.bellefen.hanumanchalisa;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class IconLabelAdapter extends ArrayAdapter<String> {
	private final Activity activity;
	private final String[] labels;
	private final Integer[] icons;

	/**
	 * The row count comes from labels, so icons must hold at least as many entries. No element of
	 * icons may be null, because each one is unboxed for setImageResource.
	 */
	public IconLabelAdapter(Activity ctx, String[] labels, Integer[] icons) {
		super(ctx, R.layout.activity_listview, labels);
		this.activity = ctx;
		this.labels = labels;
		this.icons = icons;
	}

	public View getView(int position, View view, ViewGroup parent) {
		LayoutInflater inflater = activity.getLayoutInflater();
		View rowView= inflater.inflate(R.layout.activity_listview, null, true);
		TextView itemLabel = (TextView) rowView.findViewById(R.id.label);
		ImageView itemImage = (ImageView) rowView.findViewById(R.id.icon);

		itemLabel.setText(labels[position]);
		itemImage.setImageResource(icons[position]);

		return rowView;
	}
}
