/*
 * Runs the enrollment sign-in screen. onActivityRun reads stored settings to choose instruction
 * texts and which views are visible, prefills the user field and links the password field's editor
 * action to onContinueClick. onContinueClick swaps the button for the progress bar and passes
 * stored and typed values to doEnrollStart. Its background thread stores them, asks UpdateClient
 * for the server status, then hands off to unEnrollStart, moves to the next activity through the
 * handler, or restores the button with a warning. Every key, constant and log text comes from a
 * decodeString method that rebuilds it from a byte table. The static sharedActivity links the
 * instance to the static enrollUnmanaged.
 */
package com.norritro.agent.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norritro.agent.android.R;
import com.norritro.agent.android.admin.AdminService;
import com.norritro.agent.PrefsStore;
import com.norritro.agent.LaunchCheckTask;
import com.norritro.agent.KeyboardUtils;
import com.norritro.agent.ServiceLocator;
import com.norritro.agent.UpdateClient;
import com.norritro.agent.LogDispatcher;
import com.norritro.agent.FontLoader2;
import com.norritro.agent.ModuleRegistry;
import com.norritro.android.agent.BlueboxAgentApplication;

/**
 * Activity for managed enrollment.
 */
public class V2EnterpriseAuthActivity extends BBActivity {

    
    // encoded string table, read by decodeString
    private static final byte[] cipherBytes = { 45, -123, -52, 79, -26, 9, 6, -16, 16, 71, -67, -7, -4, 17, -11, 84, -87, 12, -4, 5, 84, -31, -32, -15, 13, -11, 19, 20, -36, 13, 13, 69, -78, 17, -16, 2, -2, 10, -1, 16, 56, -11, 12, -12, 5, 8, 7, 56, -57, -3, -4, 17, -7, -4, 72, -53, -17, 6, 4, 19, 53, -67, 13, -5, -1, 0, 19, -16, 3, 72, -30, 15, -10, 10, -10, 4, -1, 17, -11, -9, 50, -25, 44, 28, -3, -1, 15, 3, -9, -41, 44, -39, -2, 5, 5, 2, 78, -49, -31, 21, -15, 0, -26, 4, 10, -13, 14, 1, -3, 9, 73, -85, 20, -7, -4, 86, -85, 7, 5, 3, 9, 59, 2, 2, 16, -70, 9, -11, 12, -6, 41, -43, 2, 5, -1, 70, 2, 16, -65, -7, -1, -2, 16, 71, -63, 0, -15, 13, -11, 15, -9, -3, -7, -4, 17, -11, 4, 0, 11, -8, 16, -24, 32, -18, 3, 14, -21, 13, -3, 11, 13, -45, 2, 82, -49, -31, 7, -1, 15, 71, 2, 2, -53, -50, 3, 14, 21, -28, 16, -11, 38, -17, -10, 10, 45, 28, -26, 9, 6, -16, 16, 71, -67, -7, -4, 17, -11, 84, -87, 12, -4, 5, 84, -42, -33, 14, 4, -9, 78, -63, -18, 3, 14, 74, -78, 17, -16, 2, -2, 10, -1, 16, 56, -15, 7, 6, 5, 8, 4, -17, 17, -18, -8, 11, 5, -12, 86, -49, -19, -5, 1, 2, 13, 71, -51, 5, 8, 20, 28, -11, 12, -12, 5, 8, 7, 56, -57, -3, -4, 17, -7, -4, 72, -53, -17, 6, 4, 19, 53, -67, 13, -5, -1, 0, 19, -16, 3, 72, -25, 8, -10, 3, -15, 15, 15, -12, 6, -4, 5, 17, 0, 2, 2, -1, 2, 15, -12, 5, 33, -39, 5, -5, 82, -11, 2, 15, -83, 5, 8, 78, -71, -8, 85, -67, -6, -1, -2, -3, -11, 12, -12, 5, 8, 7, 56, -57, -3, -4, 17, -7, -4, 72, -49, 0, -15, 13, -4, 3, 66, -38, 15, 6, -16, -13, 11, 2, 0, 15, -10, 10, -6, 14, -6, -1, 45, -33, 2, -12, 58, 28, -1, 14, 4, -9, -13, 11, 2, 32, -17, -10, 10, 45, 28, -39, -4, 17, -11, 4, 0, 11, -8, 16, 38, -50, 3, 14, 41, -32, -15, 13, -11, 15, -9, -3, 4, -13, 50, -31, -15, 15, 8, 0, 38, -33, -7, 6, -3, -15, 15, -24, 10, 20, -24, 12, 9, 11, -7, -2, 5, 5, 2, 5, -3, 9, -10, 4, 65, -49, -11, 12, -12, 5, 8, 7, 56, -60, 13, -18, 9, 13, -3, 5, -11, 70, -49, 0, -15, 13, -4, 3, 66, -25, -3, -3, 1, 21, -9, 2, -17, 14, 13, -5, -1, 0, 19, -16, 3, -29, -16, 16, 26, -21, -7, 46, -45, 9, 49, 28, -63, -1, 2, 15, -12, 5, 33, -39, 5, -5, -26, 9, 6, -16, 16, 71, -67, -7, -4, 17, -11, 84, -87, 12, -4, 5, 84, -42, -33, 14, 4, -9, 78, -63, -18, 3, 14, 74, -65, -13, 15, 3, 1, -7, -4, 13, 10, -9, -5, 71, -7, -4, 17, -11, 4, 0, 11, -8, 16, -24, 32, -18, 3, 14, -21, 13, -3, 11, 13, 13, 28, -10, 4, -1, 17, -11, -9, 18, 7, 4, -1, 18, 9, 43, -39, -2, 5, 5, 2, 27, -31, 21, -15, 0, -6, 14, -6, -1, 13, -1, 2, -12, -7, -2, 5, 5, 2, 25, -23, 3, 14, -11, 15, -4, 4, 3, 62, 1, -50, 3, 14, 26, -15, -16, 2, -2, 10, -1, 16, 44, 28, -29, 2, 2, 2, 2, 2, 2, 2, 2, -11, 12, -12, 5, 8, 7, 56, -57, -3, -4, 17, -7, -4, 72, -53, -17, 6, 4, 19, 53, -67, 13, -5, -1, 0, 19, -16, 3, 72, -25, -3, -4, 17, -7, -4 };
    private static int  cipherKey               = 217;

    /**
     * Points at the instance that last ran onActivityRun or enrollUnmanaged_Actual. onDestroy
     * clears it only when that same instance is destroyed, so enrollUnmanaged needs it set before
     * it is called.
     */
    private static Activity sharedActivity;
    public static final String STRING_ADDITION = " ";

    

    @Override
    public void onBackPressed() {
        
    	// super runs first, so the default back handling has already happened before the check
    	// below decides whether to add the custom transition.
    	super.onBackPressed();
    	
    	// Same key and constant as the check near the end of onActivityRun that shows the unenroll
    	// texts. When they match, the method returns and the fade/slide animation is not applied.
    	final String prefKey = decodeString(-cipherBytes[2], 211, cipherBytes[308]);
    	String currentBrand = PrefsStore.getSetting(prefKey);
    	if(currentBrand!=null && currentBrand.equals(decodeString(cipherBytes[107], cipherBytes[107] | 0x3c, cipherBytes[483]+1)))
    	{
    		return;
    	}

    	overridePendingTransition(R.anim.fade_in, R.anim.slide_out_right_long);
    
    }

    @Override
    public void onDestroy() {
        // Compares identity, so a newer instance that already replaced sharedActivity is not
        // cleared when an older one is destroyed.
        if (sharedActivity == this) {
            sharedActivity = null;
        }
        super.onDestroy();
    }

    @Override
    public void onActivityRun() {
        LogDispatcher.debug(decodeString(cipherBytes[486]-1, (cipherBytes[486]-1) | 0xc5, -cipherBytes[477]));

        sharedActivity = this;
        //name text box
        final TextView nameTextBox = (TextView) findViewById(R.id.authUserNameInstructions);
        if (nameTextBox != null) {
            // Reads the same setting that tokenKindKey names. A null value sends the screen to
            // handleError, which logs and finishes, and the return skips the rest of this method,
            // including focus and font setup.
            final String currentBrand = PrefsStore.getSetting(decodeString(cipherBytes[486]-1, 476, -cipherBytes[21]));
            if(currentBrand==null) {
                handleError();return;
            }
            // Logs only after the null check, unlike the password branch below, where a missing
            // value is logged with the text null appended.
            LogDispatcher.debug(new StringBuilder(decodeString(cipherBytes[486]-1, 90, -cipherBytes[477])).append(currentBrand).toString());
            // When the setting equals this constant, the name instructions get a fixed text, the
            // secondary instruction view is hidden and the unenroll summary gets its local-auth
            // subtitle. Otherwise the secondary view is shown in italics.
            if(currentBrand.equals(decodeString(cipherBytes[130], 258, cipherBytes[483]))){
                nameTextBox.setText(decodeString(cipherBytes[190]-1, 130, cipherBytes[37]));
                final TextView nameTextBoxEas = (TextView) findViewById(R.id.authUserNameInstructionsEas);
                if(nameTextBoxEas!=null)
                {
                    nameTextBoxEas.setVisibility(View.GONE);
                }
                
                final TextView th= (TextView) findViewById(R.id.unenrolltexttitlesummary);
                if (th != null) {
                	th.setText(R.string.act_entauth_info_subtitle_unenroll_local_auth);
                }

                
            } else {
                final TextView nameTextBoxEas = (TextView) findViewById(R.id.authUserNameInstructionsEas);
                if(nameTextBoxEas!=null)
                {
                    nameTextBoxEas.setVisibility(View.VISIBLE);
                    // The font is loaded from the asset whose path is the string resource
                    // fontnormal, and a new Typeface is created on every run.
                    nameTextBoxEas.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.fontnormal)), Typeface.ITALIC);
                }
            }
        }

        //password text box
        final TextView passwordTextBox = (TextView) findViewById(R.id.authPasswordInstructions);
        if (passwordTextBox != null) {
            // Reads the same setting again, so a null result here also ends the method through
            // handleError even when the name view was missing from the layout.
            final String currentBrand =PrefsStore.getSetting( decodeString(cipherBytes[486]-1, 476, -cipherBytes[21]));
            LogDispatcher.debug(new StringBuilder(decodeString(cipherBytes[486]-1, 90, -cipherBytes[477])).append(currentBrand).toString());
            if(currentBrand==null) {
                handleError();
                return;
            } 
            // Same comparison as for the name text. Both branches pass the same length and
            // start-value arguments to decodeString, so the two texts have equal length and are
            // read from different table offsets, 627 - 432 = 195 and 627 - 624 = 3.
            if(currentBrand.equals(decodeString(cipherBytes[130], 258, cipherBytes[483]))){
                passwordTextBox.setText(decodeString(cipherBytes[190]-1, 432, cipherBytes[24]));
            } else {
                passwordTextBox.setText(decodeString(cipherBytes[190]-1, 624, cipherBytes[24]));
            }
        }

        // prefill the user name field if one is stored, otherwise leave it blank
        final EditText editTextUser = (EditText) findViewById(R.id.authUserName);
        if(editTextUser != null)
        {
            // Same key as the second setting read in onContinueClick, so the prefilled name is
            // also the value that method passes on as pAuthEmailAddr. A missing setting leaves the
            // field empty instead of null.
            String user = PrefsStore.getSetting(decodeString(cipherBytes[8], cipherBytes[483], -cipherBytes[213]));
            if(user == null)
            {
                user = "";
            }

            editTextUser.setText(user);
            
            
            final EditText editText = (EditText) findViewById(R.id.authPassword);
            if (editText != null)
            {
                // Focus goes to the password, since the user name field has just been filled from
                // storage.
                editText.requestFocus();
                editText.setOnEditorActionListener(new TextView.OnEditorActionListener()
                {

                    @Override
                    public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
                    {
                        // Accepts three triggers: the enroll action id, the standard Go key, or a
                        // view whose configured IME action id is enroll. Returning true consumes
                        // the event, and false leaves other actions to the editor's default
                        // handling.
                        if ((actionId == R.id.enroll) || (actionId == EditorInfo.IME_ACTION_GO) ||
                                        ((view != null) && (view.getImeActionId() == R.id.enroll)))
                        {
                        	
                        	// Hides the keyboard, then runs the same path as the button, which
                        	// swaps the button for the progress bar.
                        	KeyboardUtils.hideKeyboard(V2EnterpriseAuthActivity.this, view);
                            onContinueClick(view);
                            return true;
                        }
                        return false;
                    }

                });
            }
        }
        
        // Runs after the name branch, so in this mode it overrides the visibility set above: both
        // unenroll texts are shown and the name instructions are hidden. A NullPointerException
        // inside is logged, and setup still goes on to the fonts.
        try
        {
        	final String prefKey = decodeString(-cipherBytes[2], 211, cipherBytes[308]);
        	String currentBrand = PrefsStore.getSetting(prefKey);
        	if(currentBrand!=null && currentBrand.equals(decodeString(cipherBytes[107], cipherBytes[107] | 0x3c, cipherBytes[483]+1)))
        	{
        		final TextView th= (TextView) findViewById(R.id.unenrolltexttitle);
        		if (th != null) {
        			th.setVisibility(View.VISIBLE);
                }
        		final TextView th2= (TextView) findViewById(R.id.unenrolltexttitlesummary);
        		if (th2 != null) {
        			th2.setVisibility(View.VISIBLE);
                }
        		final TextView th3= (TextView) findViewById(R.id.authUserNameInstructions);
        		if (th3 != null) {
        			th3.setVisibility(View.GONE);
                }
        	}
        }
        catch(NullPointerException err)
        {
        	LogDispatcher.logException(err);
        }

        // Reached only on paths without an early return after handleError.
        setViewTypefaces();
    }

    /**
     * Sets the font for views based on view ID.
     */
    private void setViewTypefaces(){
        // Each view is looked up by id and handed to FontLoader2 with the same FIRST_STRING
        // choice. A view missing from the layout is passed as null, and what happens then depends
        // on FontLoader2.
        FontLoader2.applyFont(this, (TextView)findViewById(R.id.unenrolltexttitle), FontLoader2.FIRST_STRING);
    	FontLoader2.applyFont(this, (TextView)findViewById(R.id.unenrolltexttitlesummary), FontLoader2.FIRST_STRING);

    	FontLoader2.applyFont(this, (TextView)findViewById(R.id.authUserNameInstructions), FontLoader2.FIRST_STRING);

        FontLoader2.applyFont(this, (TextView)findViewById(R.id.authUserNameInstructionsEas), FontLoader2.FIRST_STRING);


    	FontLoader2.applyFont(this, (TextView)findViewById(R.id.authPasswordInstructions), FontLoader2.FIRST_STRING);

    	FontLoader2.applyFont(this, (TextView)findViewById(R.id.textWarn1), FontLoader2.FIRST_STRING);

    	FontLoader2.applyFont(this, (Button)findViewById(R.id.button1), FontLoader2.FIRST_STRING);


    	FontLoader2.applyFont(this, (EditText)findViewById(R.id.authUserName), FontLoader2.FIRST_STRING);

    	FontLoader2.applyFont(this, (EditText)findViewById(R.id.authPassword), FontLoader2.FIRST_STRING);

    }
    

    public void onContinueClick(View view)
    {

        final EditText editTextUser = (EditText) findViewById(R.id.authUserName);
        // A missing field yields null rather than an empty string, and the value passes unchanged
        // to doEnrollStart.
        final String strUser = editTextUser != null ? editTextUser.getText().toString() : null;
        final EditText editText = (EditText) findViewById(R.id.authPassword);
        final String strPw = editText != null ? editText.getText().toString() : null;

        ModuleRegistry.getModule(decodeString(cipherBytes[106], 544, cipherBytes[0]));
                
        // turn off button
        final Button submitButton = (Button) findViewById(R.id.button1);
        if (submitButton != null) {
            // The failure runnable in doEnrollStart undoes these changes: it shows the button
            // labelled Retry, shows the warning and hides the progress bar. On success the
            // activity finishes instead.
            submitButton.setVisibility(View.GONE);

		}
        
        final TextView warnText = (TextView) findViewById(R.id.textWarn1);
        if (warnText != null) {
            warnText.setVisibility(View.GONE);
		}
        
        //turn on progress bar
        final ProgressBar pb = (ProgressBar) findViewById(R.id.progressBar1);
    	if (pb != null) {
    		pb.setVisibility(View.VISIBLE);
		}


        LogDispatcher.debug(new StringBuilder(decodeString(107, 448, cipherBytes[308]+1)).append(strUser).toString());

        LogDispatcher.debug(decodeString(-cipherBytes[2], cipherBytes[99]+1, cipherBytes[83]));
        // Reads three stored settings on the UI thread. Any of them may be null, and only the
        // first is replaced by an empty string, in the Runnable's initializer.
        final String pAuthBrand = PrefsStore.getSetting(decodeString(cipherBytes[71], 275, cipherBytes[571]));
        final String pAuthUserName = PrefsStore.getSetting( decodeString(cipherBytes[8], cipherBytes[483], -cipherBytes[213]));
        final String pAuthCompany = PrefsStore.getSetting(decodeString(cipherBytes[565], cipherBytes[31], -cipherBytes[213]));
        LogDispatcher.debug(new StringBuilder(decodeString(cipherBytes[71], 254, cipherBytes[130])).append(pAuthBrand).toString());
        LogDispatcher.debug(new StringBuilder(decodeString(cipherBytes[8], 268, cipherBytes[130]-1)).append(pAuthUserName).toString());
        // With lengthBase 40, decodeString builds 51 - 40 = 11 characters. It starts at table
        // position 627 - 554 = 73 and reads entries 74 to 83 to step from one character to the
        // next.
        LogDispatcher.debug(new StringBuilder(decodeString(cipherBytes[565], 554, 40)).append(pAuthCompany).append(decodeString(107, 327, cipherBytes[486]-1)).toString());
        // Arguments are positional: the stored name setting lands in pAuthEmailAddr, while the
        // typed user name and password land in pAuthUserName and pAuthPassword.
        doEnrollStart( pAuthBrand, pAuthUserName, pAuthCompany , strUser, strPw);
    }

    /**
     * Runs AdminService.handleEnrollment(false) on a new thread, logs one of two messages
     * depending on its result, then finishes the activity either way. It is reached from
     * doEnrollStart after a download URL has been stored.
     */
    private void unEnrollStart()
 {
        LogDispatcher.debug(decodeString(cipherBytes[65], cipherBytes[368], cipherBytes[190]));
        new Thread(new Runnable()
        {
        	// Shadows the outer table: inside this Runnable, cipherBytes, cipherKey and
        	// decodeString all refer to these nested members.
        	private static final byte[] cipherBytes = { 127, -58, 43, -17, 22, -68, 53, 6, 1, -6, -6, -3, -79, 67, -8, 5, 0, -10, -4, 22, -68, 53, 6, 1, -6, -6, -3, -79, 80, -1, -21, -1, -3, -4, -2, -4, };
            private static int  cipherKey               = 5;
            
            // Starts at position 19 - 15*positionBase with length 16 + 2*lengthBase, and each next
            // byte is the previous value plus the table entry plus 3. In run, arguments 1,0,0
            // build 16 bytes from entries 4 to 18, and 0,1,0 build 18 bytes from entries 19 to 35,
            // the table's last entry.
            private static String decodeString(final int positionBase, final int lengthBase, final int valueBase) {
            	final byte[] data = cipherBytes;
            	int index = -1;
            	int position = 19 - positionBase * 15;
            	int value = 85 - valueBase * 3;
            	final int length = lengthBase * 2 + 16;
            	final byte[] decBytes = new byte[length];
            	final int last = length - 1;
            	if (data == null) {
            		value = last + position + 3;
            		position++;
            	}
            	while (true) {
            		index++;
            		decBytes[index] = (byte) value;
            		if (index == last) {
            			// new String(bytes, 0) sets each char's high byte to zero, so every char
            			// is the byte read as unsigned, 0 to 255.
            			return new String(decBytes, 0);
            		}
            		value = value + data[position] + 3;
            		position++;
            	}
            }

            @Override
            public void run()
            {
                // The boolean result only picks the log message. finish follows in both branches.
                if(!AdminService.getInstance().handleEnrollment(false))
                {                	
                    LogDispatcher.info(decodeString (cipherBytes[8],cipherBytes[16], cipherBytes[16]).intern());
                }
                else
                {
                    LogDispatcher.info(decodeString (cipherBytes[16], cipherBytes[8], cipherBytes[16]).intern());
                }
                
                V2EnterpriseAuthActivity.this.finish();
            }
        }).start();
    }

	/**
     * Stores the enrollment details and checks the server status on a background thread,
     * then moves on to the next activity or shows the error.
     */
    private void doEnrollStart(final String pAuthBrand, final String pAuthEmailAddr, final String pAuthCompany, final String pAuthUserName, final String pAuthPassword)
    {

		LogDispatcher.debug (decodeString (cipherBytes[486], 539, cipherBytes[190]-1));

        // The Runnable copies brand, email and company into its fields when it is constructed here
        // on the calling thread. The user name and password are read inside run as captured final
        // parameters.
        new Thread(new Runnable()
        {
        	private static final byte[] cipherBytes = { 70, -78, -36, -59, 17, -13, 26, -8, -18, 26, -10, -7, -9, 9, 4, -3, -3, 0, -3, 5, -7, -39, 41, 10, -51, 46, 7, -9, 0, -44, 47, 3, -50, 37, 8, 3, 4, 5, 20, -1, -12, 8, -15, 18, 0, 0, -14, 15, 0, -11, 5, -7, 12, 20, -1, -12, 23, -11, -5, -4, -6, 9, 17, -10, -7, -9, 9, 4, -3, -3, 0, 27, -4, -6, 9, -78, 77, -4, 10, 0, -10, 5, -7, -59, -12, 67, -2, 13, 0, 1, 5, -84, 85, -7, -9, 9, 4, -3, -3, 0, 20, -1, -12, 12, 5, -9, -11, 15, -9, 0, 2, -13, 12, -8, 17, -13, 26, -8, -18, 26, -10, -7, -9, 9, 4, -3, -3, 0, -3, 5, -7, -39, 41, 10, -51, 83, -4, -2, -8, 15, -12, 1, 5, -7, -71, 69, 7, 7, -14, 17, -13, 26, -8, -18, 26, -10, -7, -9, 9, 4, -3, -3, 0, -3, 5, -7, 27, 8, 3, 9, -3, -13, -69, 73, 5, -78, 83, -14, 7, -6, -70, 69, 9, 4, -3, -3, 0, -76, 83, 1, -15, 11, -80, 17, -7, -1, -12, 13, -13, 6, -2, -1, 2, 6, 3, 8, -11, 9, -10, 5, 5, -7, 6, -9, 9, 12, -2, 3, -15, 13, 11, -16, -5, -2, 3, -16, 20, -1, -12, 13, -2, -14, 13, 1, -14, 15, 0, -11, 5, -7, 12, 17, -13, 26, -8, -18, 26, -10, -7, -9, 9, 4, -3, -3, 0, -3, 5, -7, -39, 41, 10, -51, 84, -2, 3, -16, 8, -12, 8, 3, -11, 3, 0, 14, 43, -1, -71, 77, -84, 67, -2, 17, -13, -57, -12, 75, -6, 0, 11, -80, 71, 8, -6, 5, -7, -71, 65, 19, -84, 84, -12, 1, 10, -83, 84, -11, 4, -8, };
            private static int  cipherKey               = 74;
			String fullName;
			String emailAddr;
			String companyId;
			
			{
				// A null brand is stored as an empty string, while the email and company may stay
				// null.
				this.fullName = pAuthBrand == null ? "" : pAuthBrand;
				this.emailAddr = pAuthEmailAddr;
				this.companyId = pAuthCompany;
			}

			// Builds 36 - lengthBase bytes starting from valueBase + 65, adding the table entries
			// from positionBase + 4 onward to get each next byte.
			private static String decodeString(final int positionBase, final int valueBase, final int lengthBase) {
            	int position = positionBase + 4;
            	int index = 0;
            	final byte[] data = cipherBytes;
            	final int length = 36 - lengthBase;
            	int value = valueBase + 65;
            	final byte[] decBytes = new byte[length];
            	final int last = length - 1;
            	if (data == null) {
            		value += position;
            		position++;
            	}
            	while (true) {
            		decBytes[index] = (byte) value;
            		// The post-increment compares the old index, so the byte at last is written
            		// before the method returns.
            		if (index++ == last) {
            			return new String(decBytes, 0).intern();
            		}
            		value += data[position];
            		position++;
            	}
            }
			
            @Override
            public void run()
            {
            	// All six settings are written before the status call, so they stay stored even
            	// when it fails. The last key is reset to an empty string.
            	PrefsStore.setSetting(decodeString(103, cipherBytes[33], cipherBytes[71]+1), this.fullName);
        		PrefsStore.setSetting( decodeString(262, -cipherBytes[2], cipherBytes[71]), this.emailAddr);
        		PrefsStore.setSetting( decodeString(211, 34, cipherBytes[71]), this.companyId);
    			// This key and the next share valueBase 32 and the same lengthBase, so they have
    			// the same length and first byte. Only the start differs: cipherKey | 0x94 is 74 |
    			// 148 = 222, so reading begins at 226, against 38 for the password key.
    			PrefsStore.setSetting(decodeString(cipherKey | 0x94, 32, cipherBytes[38]), pAuthUserName);
    			PrefsStore.setSetting(decodeString(34, 32, cipherBytes[38]), pAuthPassword);
    			PrefsStore.setSetting(decodeString(cipherKey | 0x80, cipherBytes[30], cipherBytes[6]), "");
    			
    			String url;
    			final UpdateClient.ServerResponse sr = UpdateClient.checkStatus();
    	        // A null response and one with failed set both take the failure branch at the end.
    	        if(sr != null && !sr.failed) {
    	        	url = sr.url;

	    	        try
	    	        {
                        // Only a non-empty stored value equal to the constant below leads to the
                        // unenroll path. A blank value, a different value or an exception is
                        // logged and falls through to the normal success handling.
                        String st = PrefsStore.getSetting(decodeString(145, cipherBytes[17], cipherBytes[43]));
	    	                        	        
	    	        	// make sure the field isn't blank
	    	        	if(st != null && !st.isEmpty())
	    	        	{
                            // cipherKey | 0x91 is 74 | 145 = 219, so this constant is read from
                            // table entry 223 onward.
                            if(st.equals(  decodeString(cipherKey | 0x91, -cipherBytes[24], (-cipherBytes[24]) & 0xe8) ) )
                            {
                                LogDispatcher.info(decodeString(237, cipherBytes[17], cipherBytes[23]));

                                // With a download URL, the URL is stored and unEnrollStart runs.
                                // Without one, handleError logs and finishes. Either way the
                                // return below skips deactivating the session and moving to the
                                // next activity.
                                if(sr.downloadUrl != null)
                                {
                                    PrefsStore.setSetting( decodeString(49, cipherBytes[17], cipherBytes[4]),
                                            sr.downloadUrl);

                                    V2EnterpriseAuthActivity.this.unEnrollStart();
                                }
                                else
                                {
                                    LogDispatcher.info(decodeString(cipherBytes[85], cipherBytes[297], cipherBytes[199]));
                                    V2EnterpriseAuthActivity.this.handleError();
                                }

                                return;
                            }
                            else
                            {
                                LogDispatcher.info(decodeString(cipherKey | 0x24,cipherBytes[17], cipherBytes[17]));
                            }
	    	        	}
	    	        	else
	    	        	{
	    	        		LogDispatcher.info(decodeString(cipherBytes[17], cipherBytes[17], cipherBytes[89]));
	    	        	}
	    	        }
	    	        catch(Exception e)
	    	        {
	    	        	LogDispatcher.info(decodeString(270, cipherBytes[31], cipherBytes[89]));
	    	        	LogDispatcher.logException(e);
	    	        }

    				// Reached when the status call succeeded and the unenroll branch did not
    				// return: the session is marked inactive and a fixed value is stored before
    				// navigation.
    				ServiceLocator.getInstance().getSession().setActive(false);
    				PrefsStore.setSetting( decodeString(96, cipherBytes[17], cipherBytes[17] | 0x1c), decodeString(190, cipherBytes[38], cipherBytes[56]));

    				//Now get the intent and move to the next activity
    		        final Intent next = FlowController.nextActivityIntent(V2EnterpriseAuthActivity.this);
    				handler.postDelayed(new Runnable()
                    {
						@Override
                        public void run()
                        {
                            // Finishes this screen first, then starts the next one from the same
                            // posted Runnable.
                            V2EnterpriseAuthActivity.this.finish();
                            V2EnterpriseAuthActivity.this.startActivity(next);
                        }
                    }, 0);
    	        }
    	        else
    	        {
    	        	// Taken when checkStatus returned null or a response with failed set. Only
    	        	// this log runs on the background thread.
    	        	LogDispatcher.info(decodeString( 162, cipherBytes[19], cipherBytes[26]));

    	        	//UI handler to allow us to update the UI elements here
    	        	handler.postDelayed(new Runnable()
                    {
                    	// A third table, shadowing the enclosing Runnable's. decodeString here
                    	// reads from it.
                    	private static final byte[] cipherBytes = { 80, -60, -68, 104, -26, 9, 6, -16, 16, 71, -67, -7, 15, 1, -8, 9, 71, -63, 67, -76, 11, -13, -1, 10, -1, 9, 77, -65, -10, 3, 2, 11, 4, -15, 13, -4, 3, 80, -82, 7, 81, -63, -18, 3, 14, 5, -7, -4, 13, 8, 4, -17, 17, 57, };
                        private static int  cipherKey               = 97;

                        // Starts with value 2*valueBase + 80 and builds 4*lengthBase + 51 bytes.
                        // Before each read it moves the position forward, then subtracts the entry
                        // from the running value and adds 2.
                        private static String decodeString(final int positionBase, final int lengthBase, final int valueBase) {
                        	int position = positionBase + 4;
                        	int value = valueBase * 2 + 80;
                        	final int length = lengthBase * 4 + 51;
                        	int index = 0;
                        	final byte[] data = cipherBytes;
                        	final byte[] decBytes = new byte[length];
                        	if (data == null) {
                        		value = position + -length + 2;
                        	}
                        	while (true) {
                        		final int current = index;
                        		index++;
                        		decBytes[current] = (byte) value;
                        		position++;
                        		if (index == length) {
                        			return new String(decBytes, 0);
                        		}
                        		value = value + -data[position] + 2;
                        	}
                        }
                        
						@Override
                        public void run()
                        {
                            final Button reloadButton = (Button) findViewById(R.id.button1);
                            final TextView warnText = (TextView) findViewById(R.id.textWarn1);
	    		        	if(warnText != null)
		    		        {
	                            if(!ServiceLocator.getInstance().isNetworkAvailable())
	                            {
	                            	// Arguments are evaluated left to right. Entry 22 is -1, so
	                            	// the call gets -1, then 0 after the increment, then 0. That
	                            	// starts at position 3, builds 51 bytes and reads entries 4 to
	                            	// 53, the last of the 54-entry table.
	                            	byte loopbreak = cipherBytes[ 22];
	                            	warnText.setText(decodeString(loopbreak, ++loopbreak, loopbreak).intern());
	                            	warnText.setVisibility(View.VISIBLE);
	                            }
	                            else 
	                            {
		    		        	    // With a network available, the response's own error text is
		    		        	    // shown. When sr is null the warning keeps its current text
		    		        	    // but is still made visible.
		    		        	    if (sr != null) warnText.setText(sr.errorMessage);
		    		        	    warnText.setVisibility(View.VISIBLE);
	                            }
		    		        	//update some UI elements to show this was not successful
		                        
		    		        	if (reloadButton != null)
		                        {
		    		        		reloadButton.setText(R.string.str_retry);
		                        }
		    		        }
		                    // The Retry label above is set only when the warning view exists. The
		                    // button is made visible regardless.
		                    if(reloadButton != null)
		                    {
		                        reloadButton.setVisibility(View.VISIBLE);
		                    }

		                    final ProgressBar pb = (ProgressBar) findViewById(R.id.progressBar1);
		                    if(pb != null)
		                    {
		                    	pb.setVisibility(View.GONE);
		                    }
                        }
                    }, 0);
                }

            }
        }).start();

    }

    /**
     * Logs a fixed message and finishes. It is called both on the UI thread and from the
     * doEnrollStart background thread.
     */
    private void handleError()
    {
        LogDispatcher.info(decodeString(cipherBytes[308]+1, 526, cipherBytes[65]));
        finish();
    }

    public static void enrollUnmanaged()
    {
        // Static, so it relies on sharedActivity from the last onActivityRun or
        // enrollUnmanaged_Actual. It passes an extra string argument to FlowController and starts
        // the returned intent from that activity.
        final Intent i = FlowController.nextActivityIntent(sharedActivity, decodeString(cipherBytes[106], 224, cipherBytes[190]-1));
        sharedActivity.startActivity(i);
    }

    /** The setting that holds the kind of login the enrollment server asked for. */
    public static String tokenKindKey() { return decodeString(cipherBytes[486]-1, 476, -cipherBytes[21]); }

    public void enrollUnmanaged_Actual()
    {
        LogDispatcher.debug(decodeString(cipherBytes[8], cipherBytes[190], cipherBytes[190]-4));

        // Set before LaunchCheckTask receives it, so enrollUnmanaged can also use this instance.
        sharedActivity = this;

        new LaunchCheckTask().execute(sharedActivity);
    }

	/**
	 * brandWebUrl must not be null, because isEmpty is called on it, and an empty URL only logs
	 * and returns. Otherwise an intent holding the parsed URI becomes an extra of a second intent
	 * that carries three more extras and is broadcast from the application context.
	 */
	private static void createWebShortcutForShoppe(final String brandWebUrl)  {
		LogDispatcher.debug(decodeString(-cipherBytes[254], 151, -cipherBytes[477]));
		if (brandWebUrl.isEmpty()) {
			LogDispatcher.debug(decodeString(cipherBytes[27], 325, cipherBytes[595]));
			return;
		}else{
			LogDispatcher.debug(new StringBuilder(decodeString(cipherBytes[308], 387, cipherBytes[162])).append(brandWebUrl).toString());
		}
	   
    	final Intent shortcutIntent = new Intent(decodeString(cipherBytes[27], 300, cipherBytes[595]), Uri.parse(brandWebUrl));
    	final Intent intent = new Intent();
    	intent.putExtra(decodeString(cipherBytes[27], cipherBytes[65], cipherBytes[71]), shortcutIntent);
    	
    	intent.putExtra(decodeString(cipherBytes[27], 587, cipherBytes[13]), decodeString(-cipherBytes[2], 457, cipherBytes[130]));
    	intent.putExtra(decodeString(cipherBytes[27], 369, cipherBytes[45]), Intent.ShortcutIconResource.fromContext(BlueboxAgentApplication.getContext(), R.drawable.appstore));
    	intent.putExtra(decodeString(cipherBytes[13], 395, -cipherBytes[213]), false);
    	intent.setAction(decodeString(cipherBytes[565], 194, cipherBytes[46]));
    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	
    	// A failure to send the broadcast is logged and not rethrown.
    	try {
    		BlueboxAgentApplication.getContext().sendBroadcast(intent);
    	} catch( Exception e ) {
    		LogDispatcher.logException(e);
    	}
	}
	/**
	 * Throws a NullPointerException with no message when value is null. The name argument is not
	 * used.
	 */
	private void checkNotNull(Object value, final String name) {
		if (value == null) {
			throw new NullPointerException();
		}
	}

	/**
	 * Length is 51 - lengthBase, the first byte is 117 - valueBase, and reading starts at table
	 * entry 628 - positionBase. Each next byte is the previous value minus that entry plus 2, kept
	 * in an int and truncated to a byte when stored.
	 */
	private static String decodeString(final int valueBase, final int positionBase, final int lengthBase) {
		int index = -1;
		final int length = 51 - lengthBase;
		int value = 117 - valueBase;
		int position = 627 - positionBase;
		final byte[] data = cipherBytes;
		final byte[] decBytes = new byte[length];
		final int last = length - 1;
		if (data == null) {
			value = value + -position + 2;
		}
		while (true) {
			index++;
			position++;
			decBytes[index] = (byte) value;
			if (index == last) {
				// Interned, so equal results share one instance. Callers still compare them with
				// equals.
				return new String(decBytes, 0).intern();
			}
			value = value + -data[position] + 2;
		}
	}
}
