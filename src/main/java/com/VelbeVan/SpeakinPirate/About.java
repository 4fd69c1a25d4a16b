/*
 * Shows the about screen by laying out the about resource on creation, with no further behaviour.
 */
package com.VelbeVan.SpeakinPirate;

import android.app.Activity;
import android.os.Bundle;

public class About extends Activity 
{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
	}
}
