/*
 * Shows the user manual as scrollable text, read line by line from a raw resource chosen by the
 * device language: English for "en", the other manual otherwise.
 */
package com.privelor.toeflwords;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;

public class UserManualWnd extends Activity {
/** Called when the activity is first created. */

@Override
public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.usermanualwnd);
    TextView tv = findViewById(R.id.tvum);
    tv.setMovementMethod(ScrollingMovementMethod.getInstance());
    Locale l = Locale.getDefault();
    String s = l.getLanguage();    
    StringBuilder            buffer = new StringBuilder();
     BufferedReader in;
	 try {
		 int resId;
		 // Only the exact language code "en" selects the English manual; every other language gets
		 // the other file.
		 if (s.compareTo("en") == 0) {resId = R.raw.leeego_usermanual_en;} 
	    else {resId = R.raw.leeego_usermanual_cn;}
		in = new BufferedReader(new InputStreamReader(getResources()
		 .openRawResource(resId))); 
		 String line;               
		 while ((line = in.readLine()) != null)                         
			 buffer.append(line).append('\n');                
		 in.close();        
		 } catch (IOException e) { ; }     
	 tv.setText(buffer);
	 // The click listener does nothing.
	 tv.setOnClickListener(new View.OnClickListener(){

		public void onClick(View arg0) {
		}});
}
}
