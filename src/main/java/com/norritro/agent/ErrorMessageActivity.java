/*
 * Shows an error screen. onCreate inflates the layout, logs a warning and styles the first error
 * text view. The text view gets a font loaded from the asset path held in a string resource, and
 * is drawn bold, red and at size 32. Each warning text is built by decodeString from the static
 * byte table, and onClick closes the screen with finish.
 */
package com.norritro.agent;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norritro.agent.android.R;

public class ErrorMessageActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.v2_errormessage);

		// The three arguments are read from buf, so the logged text depends on the table contents
		// as well as on these index expressions.
		LogDispatcher.logCallerWarning (decodeString(buf[30],buf[33],buf[40] - 1).intern());

		TextView errorMessageField1 = (TextView) findViewById(R.id.textView_error_message_1);
		if (errorMessageField1 == null) {
			LogDispatcher.logCallerWarning (decodeString(buf[40] - 1,buf[18],buf[9]).intern());
		}

		// createFromAsset opens the asset whose path is the string resource, so that resource must
		// name a font file shipped in the app's assets.
		Typeface font = Typeface.createFromAsset(getAssets(), getString(R.string.font)); 

		if (font == null) {
			LogDispatcher.logCallerWarning (decodeString(buf[40],-buf[40],buf[22]).intern());
		}	

		errorMessageField1.setTypeface(font, Typeface.BOLD);
		// 0xFFFF0000 is ARGB: full alpha, full red, and no green or blue.
		errorMessageField1.setTextColor (0xFFFF0000);
		errorMessageField1.setTextSize (32f);		

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Closes the activity whose view was clicked.
	 */
	public void onClick (View v) {
		finish();
	}	

	private static int seed = 159;
	/**
	 * Step table read by decodeString: each character after the first is the previous one plus an
	 * entry here minus 5, so changing one entry alters every string that walks across it.
	 */
	private static final byte[] buf = {
	     (byte)111  
	    ,(byte)-43  
	    ,(byte)72  
	    ,(byte)84  
	    ,(byte)14  
	    ,(byte)4  
	    ,(byte)11  
	    ,(byte)-79  
	    ,(byte)78  
	    ,(byte)15  
	    ,(byte)-78  
	    ,(byte)83  
	    ,(byte)12  
	    ,(byte)-4  
	    ,(byte)5  
	    ,(byte)-31  
	    ,(byte)50  
	    ,(byte)-12  
	    ,(byte)38  
	    ,(byte)4  
	    ,(byte)-4  
	    ,(byte)20  
	    ,(byte)8  
	    ,(byte)-3  
	    ,(byte)8  
	    ,(byte)-2  
	    ,(byte)-37  
	    ,(byte)39  
	    ,(byte)22  
	    ,(byte)-6  
	    ,(byte)18  
	    ,(byte)-8  
	    ,(byte)16  
	    ,(byte)10  
	    ,(byte)-84  
	    ,(byte)84  
	    ,(byte)4  
	    ,(byte)-38  
	    ,(byte)52  
	    ,(byte)-8  
	    ,(byte)1  
	    ,(byte)24  
	    ,(byte)-10  
	    ,(byte)9  
	    ,(byte)1  
	    ,(byte)-79  
		,(byte)78  
		,(byte)15  
		,(byte)-78  
		,(byte)83  
		,(byte)12  
		,(byte)-4  
		,(byte)5  
	  };
	
    /**
     * Builds 11 + x bytes. The first byte is z * 2 + 86, and each later byte adds buf at the next
     * index (starting at 5 + y) and then subtracts 5. For x = 0 that gives 11 characters, reading
     * buf[5 + y] through buf[14 + y].
     */
    private static String decodeString(int x, int y, int z) {
        
    	int diff = z * 2 + 86;
    	       	
    	byte[] dst = new byte[11 + x];
    	
        int i = 0;
 
	int diffIndex = 4 + y;
	if (buf == null) {
		diff = diffIndex + diff - 5;
	}
	while(true)	 		 		
	{	
		dst[i]=(byte)diff;
		
		++diffIndex;  
                
                // The length check comes before the next table read, so exactly dst.length - 1
                // entries of buf are consumed; the hi-byte String constructor maps each byte to a
                // char from 0 to 255.
                if(++i == dst.length) return new String(dst,0);	
                
                diff += (buf[diffIndex]);
                diff -= 5;                
                
 	}
	
    	
    }		

}
