/*
 * Binds one page of the answer sheet to list rows, filling each row's three TextViews with the
 * question number, selected option and status at the same position. The row count comes from the
 * selected array passed to ArrayAdapter, so qnNumber and status must be at least as long as it.
 */
package com.bw.jambpq;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class PracticeStatsAdapter extends ArrayAdapter<String> {
	private final Context context;
	private final String[] qnNumber;
	private final String[] selected;
	private final String[] status;
	StateActivity stateActivity;

	public PracticeStatsAdapter(Context context, String[] qnNumber,
			String[] selected, String[] status) {
		// Because selected backs the ArrayAdapter, getCount equals selected.length. A shorter
		// qnNumber or status array makes getView throw ArrayIndexOutOfBoundsException on the
		// missing positions.
		super(context, R.layout.activity_play_statistics_setup, selected);
		this.context = context;
		this.qnNumber = qnNumber;
		this.selected = selected;
		this.status = status;
		stateActivity = StateActivity.getInstance();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		stateActivity = StateActivity.getInstance();

		// A fresh row is inflated on every call, and convertView is not reused.
		View rowView = inflater.inflate(R.layout.activity_play_statistics_setup,
				parent, false);

		TextView txtQn1 = (TextView) rowView.findViewById(R.id.txtQn1);
		txtQn1.setText(qnNumber[position]);

		TextView txtSelected1 = (TextView) rowView
				.findViewById(R.id.txtSelected1);
		txtSelected1.setText(selected[position]);

		TextView txtStatus1 = (TextView) rowView.findViewById(R.id.txtStatus1);
		txtStatus1.setText(status[position]);

		return rowView;
	}
}
