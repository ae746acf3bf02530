/*
 * Fills each list row with three parallel string arrays: the subject and year, the practice date,
 * and the score at the same position. The superclass gets subjectYear, so its length sets the row
 * count, and the other two arrays must be at least that long.
 */
package com.bw.jambpq;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class PracticeHistoryAdapter extends ArrayAdapter<String> {
	  private final Context context;
	  private final String[] subjectYear;
	  private final String[] practiceDate;
	  private final String[] score;

	  public PracticeHistoryAdapter(Context context, String[] subjectYear, String[] practiceDate, String[] score) {
	    // The same row layout is passed here and inflated in getView.
	    super(context, R.layout.activity_select_practice_history, subjectYear);
	    this.context = context;
	    this.subjectYear = subjectYear;
	    this.practiceDate = practiceDate;
	    this.score = score;
	  }

	  @Override
	  public View getView(int position, View convertView, ViewGroup parent) {
	    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // A new row view is inflated on every call, and the three text fields are filled by
	    // position.
	    View rowView = inflater.inflate(R.layout.activity_select_practice_history, parent, false);
		  
	    /** Subject Year Display **/
	    TextView subjectYearTextView = (TextView) rowView.findViewById(R.id.txtSubjectYear);
	    subjectYearTextView.setText(subjectYear[position]);
	    
	    /** Practice Date **/
	    TextView practiceDateTextView = (TextView) rowView.findViewById(R.id.txtDate);
	    practiceDateTextView.setText(practiceDate[position]);

	    /** Score **/
	    TextView scoreTextView = (TextView) rowView.findViewById(R.id.txtScore);
	    scoreTextView.setText(score[position]);
	    
	    return rowView;
	  }
	}
