/*
 * Supplies one row view per SetupModel, showing the subject text and giving selected entries a
 * green background. Rows are reused through a ViewHolder kept in the view's tag. Each checkbox
 * carries its current row position in its own tag, so its listener writes the checked state back
 * to the matching model. The checkbox is hidden and disabled, so the highlight always comes from
 * the model's selected flag.
 */
package com.bw.jambpq;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.List;

public class SubjectArrayAdapter extends ArrayAdapter<SetupModel>{

	private final Activity context;
	private final List<SetupModel> subjects;
	
	public SubjectArrayAdapter(Activity context, List<SetupModel> subjects){
		super(context, R.layout.activity_select_subject_setup, subjects);
		this.context = context;
		this.subjects = subjects;
	}
	
	static class ViewHolder {
	    protected TextView text;
	    protected CheckBox checkbox;
	  }
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		View view = null;
		
		if (convertView == null) {
		      LayoutInflater inflator = context.getLayoutInflater();
		      
		      view = inflator.inflate(R.layout.activity_select_subject_setup, null);
		      
		      final ViewHolder viewHolder = new ViewHolder();
		      viewHolder.text = (TextView) view.findViewById(R.id.txtSubject);
		      viewHolder.checkbox = (CheckBox) view.findViewById(R.id.subjectCheckBox);
		      viewHolder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		          @Override
		          public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		              // Reads the position last stored in getView rather than the one at creation,
		              // so a reused row updates the model it currently shows.
		              int getPosition = (Integer) buttonView.getTag();
		              subjects.get(getPosition).setSelected(buttonView.isChecked());
		          }
		      });
		      view.setTag(viewHolder);
		      view.setTag(R.id.txtSubject, viewHolder.text);
		      view.setTag(R.id.subjectCheckBox, viewHolder.checkbox);
		    } else {
		      view = convertView;
		    }
		    ViewHolder holder = (ViewHolder) view.getTag();
		    holder.checkbox.setTag(position);
		    holder.text.setText(subjects.get(position).getSubject());
		    holder.checkbox.setEnabled(false);
		    holder.checkbox.setVisibility(View.GONE);
		    // setChecked fires the listener above, which reads the position tag and writes the
		    // same value back to the model, so the tag must be set before this call.
		    holder.checkbox.setChecked(subjects.get(position).isSelected());
		    
		    if(subjects.get(position).isSelected()){
		    	view.setBackgroundColor(Color.parseColor("#9cc626"));
		    }
		    else{
		    	view.setBackgroundColor(Color.TRANSPARENT);
		    }
		    //  now return the properly populated view
		    	return view;	
		
	}

		
}
