/*
 * Inflates one row per menu label and shows that label in the row's txtMenu view.
 */
package com.bw.jambpq;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public	 class MenuArrayAdapter extends ArrayAdapter<String>{

		private final Context context;
		private final String[] menus; 
		public MenuArrayAdapter(Context context, String[] values){
			super(context,R.layout.activity_select_menu,values);
			this.context = context;
			this.menus   = values; 
	   
	    
		}  
		
	 
	  @Override
	  public View getView(int position, View convertView, ViewGroup parent) {
	    LayoutInflater inflater = (LayoutInflater) context
	        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // Each call inflates a new row instead of reusing convertView; with attach set to false
	    // the row takes the list's layout params without being added to it.
	    View rowView = inflater.inflate(R.layout.activity_select_menu, parent, false);
	    TextView textView 	 = (TextView) rowView.findViewById(R.id.txtMenu);
	    
	    // The position indexes the same array given to super, so the row text matches
	    // getItem(position).
	    textView.setText(menus[position]);

	    return rowView;
	  } 
	     
}
