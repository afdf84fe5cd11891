/*
 * Shows a text field and a search button, with the current city's description above them. On a
 * press it starts MySearch, passing the typed text as "input" and "MySearchLaunch" as "from".
 * MySearch checks "from" to decide that it should search on "input".
 */
package com.js.guide.venice2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class MySearchLaunch extends Activity    {

	 private EditText queryField;
	  private Button searchButton;
	    
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_launch);
		
		
		queryField = findViewById(R.id.edit_text);

        TextView tw = findViewById(R.id.textView7);
        // The description is looked up by cityIndex, which must lie within the bounds of
        // cityDescriptions.
        tw.setText(JsGuideV.cityDescriptions[JsGuideV.cityIndex]);
		
         searchButton = findViewById(R.id.btnSearch);
         searchButton.setOnClickListener(new View.OnClickListener() {    
      	   public void onClick(View v ) {
      		   
      		   // The text is read at press time. An empty field is sent as an empty string.
      		   String query = queryField.getText().toString();
                 Intent myIntent = new Intent(MySearchLaunch.this, MySearch.class);
                 myIntent.putExtra("input", query);
                 myIntent.putExtra("from", "MySearchLaunch");  
                 
                 startActivity(myIntent);
				
                 
             } 
                 
         });
         
		
	}//

}
