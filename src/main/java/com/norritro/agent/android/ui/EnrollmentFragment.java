/*
 * Runs two pages of a device-enrollment flow: a terms page (position 0 or any unknown position)
 * with accept, decline and link controls, and an email page (position 1) that checks the address
 * and starts enrollment. onCreateView inflates the page and registers this fragment as click
 * listener, and onClick routes each click to a handler. The email page's continue path ends in
 * doEnrollStart, whose background task registers with the server; its onPostExecute then chooses
 * the next activity from the response's error code or token, sometimes through a second task for
 * web or SAML login. Shared state lives in PrefsStore settings and in mIsEnrolling and
 * mEnrollmentTask, and the host activity must implement OnCanPageForwardListener, which onAttach
 * enforces.
 */
package com.norritro.agent.android.ui;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norritro.agent.LaunchCheckTask;
import com.norritro.agent.PrefsStore;
import com.norritro.agent.RegexValidator;
import com.norritro.agent.ServiceLocator;
import com.norritro.agent.UpdateClient;
import com.norritro.agent.AppChecker;
import com.norritro.agent.LogDispatcher;
import com.norritro.agent.FontLoader2;
import com.norritro.agent.PushRegistrar;
import com.norritro.agent.AdminPolicy;
import com.norritro.agent.android.MainDashboardActivity;
import com.norritro.agent.android.R;
import com.norritro.agent.android.admin.AdminService;
import com.norritro.android.agent.BlueboxAgentApplication;

/**
 * The fragment is its own View.OnClickListener, so every page registers this and onClick picks the
 * action by view id; ids it doesn't list do nothing.
 */
public class EnrollmentFragment extends Fragment implements View.OnClickListener {
	
    public static final String POSITION = "com.norritro.agent.android.POSITION";
    protected static final String PAGE_FORWARD = "com.norritro.agent.android.action.PAGE_FORWARD";
    // Encoded string table read by decode()
    private static final byte[] ENCODED = {39, 74, 94, 79, -3, -10, 3, 3, -68, 73, 8, -2, -7, 2, 14, -4, 5, 13, -29, 3, 1, 3,
            12, 5, -14, 0, 6, 3, 6, 0, -20, 15, -7, 16, -11, 8, -10, 13, -1, -62, 53, 11, 10, -15, -2, 14, 10, -73, 52,
            7, -1, 10, 7, -69, 52, 14, -9, 15, -2, -5, -4, -53, 35, 0, 5, -9, 12, -10, 7, 0, 11, -3, -13, 21, 0, -11,
            13, 1, -3, -53, -10, 1, 52, 11, 10, -15, -2, 14, 10, -73, 54, 13, -1, -61, 66, 3, -8, 14, -20, 3, 23, -10,
            21, -6, -10, 6, -25, 24, 20, -3, -50, 35, 18, -10, 14, -12, 12, 6, -55, 46, -4, 5, -11, 20, -14, 0, -30, 29,
            18, -5, 14, -88, 66, 3, 18, -10, 14, -12, 12, 6, -88, 74, 11, -82, 79, 8, -8, 1, -75, 68, -1, 14, -10, 3, 8,
            -2, 6, -6, -70, 66, 3, 18, -10, 14, -12, 12, 6, -88, 77, -10, 21, -6, -10, 6, 78, 9, -1, 2, -83, 74, 5, 4,
            -3, -6, 9, -7, 10, 7, -83, 48, 32, -42, 31, 14, -29, 18, 7, -1, -30, 42, 4, 6, -21, 18, -13, -23, 30, 11, 2,
            -14, 10, -8, 14, 9, -11, 9, 4, -49, 19, 16, 1, -10, 6, -6, -70, 68, 10, -10, 19, 1, -82, 85, -4, -78, 37,
            34, 18, -12, -5, 3, -35, 36, 10, -3, 6, -42, 45, -13, 3, 6, -38, 35, 18, -10, 14, -12, 12, 6, -11, 14, -12,
            7, -1, 0, 3, 7, 4, 9, 1, 1, 44, -41, 42, 5, -2, -2, 1, -75, 52, 34, -18, 18, 3, -83, 70, 9, -11, 9, 4, -75,
            66, 4, 1, 15, -12, 15, 1, -56, -17, 13, 7, 3, -6, -6, 12, -2, 7, -4, -79, 74, -4, -41, -4, 12, 8, -13, 21,
            0, -11, 13, 6, -8, -10, 14, -9, 15, -2, -5, -4, -53, 60, 6, 7, -14, 10, 7, -69, 52, 3, 18, -10, 7, 0, -63,
            41, -12, -3, 19, -10, 21, -6, -10, 6, -25, 24, 20, -3, -50, 35, 18, -10, 14, -12, 12, 6, -55, 46, -4, 5,
            -11, 20, -14, 0, -14, 31, -13, 14, -40, 38, -7, 10, 4, -4, -76, 66, 3, 18, -10, 14, -12, 12, 6, -88, 74, 11,
            -82, 79, 8, -8, 1, -75, 68, -1, 14, -10, 3, 8, -2, 6, -6, -70, 66, 3, 18, -10, 14, -12, 12, 6, -88, 77, -10,
            21, -6, -10, 6, 13, -1, -62, 53, 11, 10, -15, -2, 14, 10, -73, 52, 7, -1, 10, 7, -69, 52, 14, -9, 15, -2,
            -5, -4, -53, 52, 3, 18, -10, 7, 0, -63, 35, -14, 7, -1, 27, -24, 10, 4, 6, -21, 18, -13, 13, -1, -62, 53,
            11, 10, -15, -2, 14, 10, -73, 52, 7, -1, 10, 7, -69, 52, 14, -9, 15, -2, -5, -4, -53, 24, 9, -11, 9, 4, 20,
            -19, -5, 21, 3, -12, 2, 26, -15, 9, -8, -8, 14, 2, -10, 2, 8, 13, 1, -3, -53, -10, 1, 52, 11, 10, -15, -2,
            14, 10, -73, 54, 13, -1, -61, 70, -4, 5, 0, 1, 1, 62, 41, -5, 6, -6, -70, 85, -4, -78, 85, -1, 8, -88, 66,
            14, -9, -67, 72, -1, 16, -83, 66, -64, 52, -17, 13, 0, -43, 54, -2, -5, -43, 88, -13, 12, -11, -45, -47, 0,
            50, 21, 20, 13, -7, -42, 4, 1, 16, -2, -6, 6, 1, -8, 14, 1, 1, 11, 7, -17, 4, 19, 16, -83, 70, 14, 1, -2, 4,
            -81, 78, -7, 15, 1, -17, 7, -1, -68, 68, -1, 12, 1, -6, 0, -67, 67, 20, 0, -83, 85, -11, -2, 14, -12, -68,
            74, 11, -82, 79, 2, -78, 77, 4, 0, -6, -1, 14, -81, 66, -64, 87, -20, 12, -2, -4, -67, 66, 3, 18, -10, 14,
            -12, 12, 6, -76, -11, 78, 7, -11, -70, 30, -28, 1, 30, -25, 42, 5, -2, -2, 1, 2, -7, 10, 7, -45, 45, -16, 7,
            7, -7, 10, 7, 13, -1, 4, -14, 14, 12, -15, -4, 13, -1, -62, 53, 11, 10, -15, -2, 14, 10, -73, 52, 7, -1, 10,
            7, -69, 52, 14, -9, 15, -2, -5, -4, -53, 28, 11, 13, -14, -10, 14, 2, -3, 0, -12, 12, 20, -26, 2, 18, -12,
            -5, 3, 27, -19, -5, 21, -10, 21, -6, -10, 6, -25, 24, 20, -3, -50, 35, 18, -10, 14, -12, 12, 6, -55, 46, -4,
            5, -11, 20, -14, 0, -67, 66, 3, 18, -10, 14, -12, 12, 6, -88, 74, 11, -82, 79, 8, -8, 1, -75, 68, -1, 14,
            -10, 3, 8, -2, 6, -6, -70, 66, 3, 18, -10, 14, -12, 12, 6, -88, 77, -10, 21, -6, -10, 6, -1, 4, -15, 34,
            -18, 18, 3, -10, 6, -6, -70, 54, 26, 0, -11, 14, -12, 7, -1, 0, -67, 38, 42, 5, -2, -2, 1, 2, -7, 10, 7, 20,
            -24, 22, -10, 12, -7, -6, 9, -11, 9, 4, -10, 4, 1, 15};
    /**
     * Not used as a table index; call sites mask or offset it to build decode arguments, so
     * changing it changes the strings those calls produce.
     */
    private static int DECODE_KEY = 251;
    /**
     * When true, the enrollment task skips UpdateClient.register and treats the response as null,
     * so onPostExecute shows the generic enrollment error.
     */
    private boolean ENABLETESTS = false;
    
    /**
     * Set true when doEnrollStart begins and again when a web or SAML follow-up task starts. Each
     * task's onPostExecute and cancelPendingEnrollment set it false, and isEnrolling exposes it.
     */
    private boolean mIsEnrolling = false;
    private LinearLayout mRootView;
    
    private int mPosition;
    /**
     * Holds only the registration task, which is what lets cancelPendingEnrollment cancel it; the
     * web and SAML follow-up tasks are not kept.
     */
    private AsyncTask<Void, Void, UpdateClient.ServerResponse> mEnrollmentTask;
    /**
     * Set in onAttach and used by onContinueClick to ask the host to move past this page.
     */
    private OnCanPageForwardListener mCallback;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() must be non-null or the next line throws; Bundle.getInt returns 0 for a
        // missing key, so a fragment created without the position argument shows the terms page.
        Bundle args = getArguments();
        mPosition = args.getInt(decode(816, -ENCODED[298], ENCODED[246]));
        switch (mPosition) {
            case 1:
                // attachToRoot is false because the pager, not the inflater, adds the returned
                // view to its container.
                mRootView = (LinearLayout) inflater.inflate(R.layout.enrollment_fragment_2, container, false);
                this.setViewTypefacesScreenThree(mRootView);
                
                // Check for compatibility to see if we should let the user move on to enrollment screen. 
                doCompatibilityCheck();
                
                // Runs even when the compatibility check has just hidden the input, so the saved
                // email and listeners are ready if setErrorMessage or cancelPendingEnrollment
                // shows the content again.
                prePopulateEmailInput();
                mRootView.findViewById(R.id.enrollment_continue_btn).setOnClickListener(this);
                break;
                
            case 0:
            default:
                // Position 0 and every value other than 1 land here.
                mRootView = (LinearLayout) inflater.inflate(R.layout.enrollment_fragment_0, container, false);
                
                TextView licenseagreement = (TextView) mRootView.findViewById(R.id.licenseagreement);
                // LinkMovementMethod makes links inside the text tappable. The same views also get
                // this fragment as click listener, which routes to onLinkClicked.
                licenseagreement.setMovementMethod(LinkMovementMethod.getInstance()); 
                
                TextView privacypolicy = (TextView) mRootView.findViewById(R.id.privacypolicy);
                privacypolicy.setMovementMethod(LinkMovementMethod.getInstance());
                
                mRootView.findViewById(R.id.tos_decline_btn).setOnClickListener(this);
                // button1 is the accept control; onClick sends it to onContinueClick.
                mRootView.findViewById(R.id.button1).setOnClickListener(this);
                mRootView.findViewById(R.id.privacypolicy).setOnClickListener(this);
                mRootView.findViewById(R.id.licenseagreement).setOnClickListener(this);
                
                
                setViewTypefacesScreenOne(mRootView);
              
                break;
        }
        return mRootView;
    }
    
    /**
     * Fills the email field from the saved setting (null becomes empty), keeps that setting in
     * step with every edit, routes the keyboard action to the same handler as the continue button,
     * and offers the device's account names as completions.
     */
    private void prePopulateEmailInput() {
    	String emailPrefSetting = PrefsStore.getSetting(decode(ENCODED[25], ENCODED[31], ENCODED[284]));
    	String email =  (emailPrefSetting == null ? "" : emailPrefSetting);

        	AutoCompleteTextView emailInput =  (AutoCompleteTextView) mRootView.findViewById(R.id.enrollment_email_input);
        	emailInput.setText(email);
        	// Placing the selection at the text length puts the cursor after any restored address.
        	emailInput.setSelection(emailInput.getText().length());
        	// store the entered email
        	
            emailInput.addTextChangedListener(new TextWatcher() {
                // This table belongs to the watcher; the watcher's own decode reads it, not the
                // fragment's table.
                private static final byte[] ENCODED = {18, 60, -37, 86, -7, 13, -7, -2, 12, -2, 1, -13};
                private static int DECODE_KEY = 161;

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// The same derived number serves as position, length and first, so the key is
					// fixed for every edit.
					int key = ENCODED[10] - 1;
					// Saving on every change keeps the last typed value even if the user never
					// presses continue; interning the key does not change its contents.
					PrefsStore.setSetting(decode(key, key, key).intern(), s.toString());
    			}

				// count = 9 - length*2 sets the output size and value = 101 - first*4 the first
				// byte. Each later byte is the previous one minus the next table entry plus 1,
				// reading from index 3 - position*3 + 1. For example, length 2 gives 5 bytes and
				// position 1 starts reading at index 1.
				private static String decode(int position, int length, int first) {
					int count = 9 - length * 2;
					int index = 3 - position * 3;
					int written = 0;
					byte[] data = ENCODED;
					int value = 101 - first * 4;
					byte[] out = new byte[count];
					int last = count - 1;
					if (data == null) {
						value = value + -index + 1;
					}
					while (true) {
						index++;
						// The byte is stored before the end check, so the last slot is filled
						// without reading one more table entry.
						out[written] = (byte) value;
						if (written == last) {
							// With a high byte of 0, this deprecated String constructor turns each
							// byte's low 8 bits into one char.
							return new String(out, 0);
						}
						byte step = data[index];
						written++;
						value = value + -step + 1;
					}
				}
            });
            
            emailInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                	
                    // Enrollment starts on the custom enroll action id, on the standard Go action,
                    // or when the field's configured IME action id is enroll; returning true
                    // consumes the event so the keyboard does nothing more.
                    if (actionId == R.id.enroll ||
                        actionId == EditorInfo.IME_ACTION_GO ||
                        v != null && v.getImeActionId() == R.id.enroll) {
                    	onContinueEnrollmentButtonClick(v);
                        return true;
                    }
                    return false;
                }
            });

            // If the user has any accounts on the device, use them as autocompletable options.
            Account[] accounts = AccountManager.get(getActivity()).getAccounts();
            // The array is exactly as long as the account list, so a device with no accounts gets
            // an adapter with no suggestions.
            String[] autocompleteAdapterArr = new String[accounts.length];
            for (int i=0; i<accounts.length; i++) {
                autocompleteAdapterArr[i] = accounts[i].name;
            }
            // The custom adapter exists only to apply the app font to each suggestion row.
            emailInput.setAdapter(new AutocompleteAdapter(getActivity(), android.R.layout.simple_list_item_1, autocompleteAdapterArr));
    }
    
    @Override
    public void onAttach(Activity activity) {
        // super.onAttach must run first; the cast after it makes the host's listener type a
        // precondition of attaching.
        super.onAttach(activity);
        try {
            mCallback = (OnCanPageForwardListener) activity;
        } catch (ClassCastException e) {
            // A host without the interface gets a new ClassCastException whose message is the
            // activity's toString plus a decoded suffix, so the failure names the offending
            // activity.
            throw new ClassCastException(activity.toString() + decode(679, ENCODED[231] - 1, ENCODED[0]));
        }
    }
    
    /**
     * Acts only when device admin is unavailable: it shows errorText and hides the email controls.
     * Nothing here shows them again.
     */
    private void doCompatibilityCheck() {
    	boolean admin = AdminService.getInstance().isAdminAvailable();
        if (!admin) {
            mRootView.findViewById(R.id.errorText).setVisibility(View.VISIBLE);
            toggleFragment2MainContent(false);
        }
    }
    
    /**
     * Shows or hides the prompt, ownership checkbox, email field and continue button together,
     * using GONE so hidden views take no layout space.
     */
    private void toggleFragment2MainContent(boolean show) {
        mRootView.findViewById(R.id.enrollment_enter_email_text).setVisibility(show ? View.VISIBLE : View.GONE);
        mRootView.findViewById(R.id.switch_ownership).setVisibility(show ? View.VISIBLE : View.GONE);
        mRootView.findViewById(R.id.enrollment_email_input).setVisibility(show ? View.VISIBLE : View.GONE);
        mRootView.findViewById(R.id.enrollment_continue_btn).setVisibility(show ? View.VISIBLE : View.GONE);
    }
    
    /**
     * The detecting label and progress bar are shown while the registration request is pending and
     * hidden when it ends, fails or is cancelled.
     */
    private void toggleIsCheckingEnrollmentType(boolean show) {
        mRootView.findViewById(R.id.enrollment_detecting_enrollment_type).setVisibility(show ? View.VISIBLE : View.GONE);
        mRootView.findViewById(R.id.progressBar1).setVisibility(show ? View.VISIBLE : View.GONE);
    }
    
    /**
     * Accept handler for the terms page. It first stores a fixed setting, then, on one decoded
     * platform, sends unsupported devices to the driver-install activity. Otherwise it either asks
     * the host to page forward or opens the dashboard directly, based on a saved enrolling setting
     * and whether the controller is allowed.
     */
    public void onContinueClick(View view){
		PrefsStore.setSetting(decode(838, ENCODED[190], ENCODED[625]), decode(ENCODED[378], ENCODED[25], -ENCODED[148]));
    
    	AdminPolicy policy= AdminService.getInstance().getSettings();
		Context context = BlueboxAgentApplication.getContext();
		boolean isSupported=false;
	
			// The branch taken when the platform differs repeats the supported-device logic, so
			// only the driver-install gate depends on the platform.
			if (policy.getPlatform().equals(decode(555, ENCODED[20], ENCODED[558]))){
				isSupported = AppChecker.isSupported(context);
				if (isSupported==false){
				// This launcher uses plain startActivity with no extras, so the email page is
				// never shown on this path.
				launchNextActivityAnimatedEarly(V2SamsungDriverInstallActivity.class);
				}else{
					boolean allowController = ServiceLocator.getInstance().getEnrollmentConfig().isControllerAllowed();
	    			String EnrollingSetting = PrefsStore.getSetting(decode(258, ENCODED[189], ENCODED[558]));
	    			// Paging forward happens when any of three holds: the setting is null or
	    			// empty, it differs from the expected decoded value, or the controller is not
	    			// allowed. For example, a null setting pages forward whatever allowController
	    			// says. The dashboard opens only when the setting matches and the controller
	    			// is allowed.
	    			if ((EnrollingSetting == null || EnrollingSetting.isEmpty()) || !EnrollingSetting.equals(decode(541, ENCODED[14], ENCODED[1]))||!allowController){
	    				mCallback.onCanPageForward(mPosition);
	    			}else{
	    				
	    				launchNextActivityAnimatedEarly(MainDashboardActivity.class);
	    			}
				}
			}else{
				boolean allowController = ServiceLocator.getInstance().getEnrollmentConfig().isControllerAllowed();
    			String EnrollingSetting = PrefsStore.getSetting(decode(258, ENCODED[189], ENCODED[558]));
    			if ((EnrollingSetting == null || EnrollingSetting.isEmpty()) || !EnrollingSetting.equals(decode(541, ENCODED[14], ENCODED[1]))||!allowController){
    				mCallback.onCanPageForward(mPosition);
    			}else{
    				launchNextActivityAnimatedEarly(MainDashboardActivity.class);
    			}
			}
    	
    }
    
    public void onDeclineClick(View view){
		LayoutInflater factory = LayoutInflater.from(getActivity());
		// The layout's root is cast to TextView and inflated with no parent, because the dialog
		// becomes its parent through setView.
		final TextView textEntryView = (TextView) factory.inflate(R.layout.tos_decline_alert, null);
		FontLoader2.applyFont(getActivity(), textEntryView, FontLoader2.FIRST_STRING);
		// The builder sets only a view and no buttons, so the dialog just shows the decline text.
		new AlertDialog.Builder(getActivity()).setView(textEntryView).show();
    	
    }
    
    /**
     * Both links build an intent with the same decoded action and differ only in the decoded URI;
     * clicks on any other view id do nothing here.
     */
    public void onLinkClicked(View view){
    	if (view.getId()==R.id.privacypolicy){
    		 Intent i = new Intent(decode(530, ENCODED[218], ENCODED[40]),
               Uri.parse(decode(777, ENCODED[22], ENCODED[40])));
    		 startActivity(i);
    	}else if(view.getId()==R.id.licenseagreement){
    		Intent i = new Intent(decode(530, ENCODED[218], ENCODED[40]),
    	    Uri.parse(decode(336, ENCODED[22], DECODE_KEY & 0x3d)));
    		startActivity(i);
    	}
    }
    
    /**
     * Gives every text control on the terms page the same FIRST_STRING font.
     */
    private void setViewTypefacesScreenOne(View v ) {
    	FragmentActivity act = getActivity();
    	TextView licenseagreement =  (TextView) v.findViewById(R.id.licenseagreement);
    	FontLoader2.applyFont(act, licenseagreement, FontLoader2.FIRST_STRING);
    	TextView privacypolicy =  (TextView) v.findViewById(R.id.privacypolicy);
    	FontLoader2.applyFont(act, privacypolicy, FontLoader2.FIRST_STRING);
    	TextView privacypolicy2 =  (TextView) v.findViewById(R.id.privacypolicy);
    	FontLoader2.applyFont(act, privacypolicy2, FontLoader2.FIRST_STRING);
    	Button btnContinue =  (Button) v.findViewById(R.id.button1);
    	FontLoader2.applyFont(act, btnContinue, FontLoader2.FIRST_STRING);
    	Button tos_decline_btn =  (Button) v.findViewById(R.id.tos_decline_btn);
    	FontLoader2.applyFont(act, tos_decline_btn, FontLoader2.FIRST_STRING);
    	TextView bodyBlog =  (TextView) v.findViewById(R.id.bodyBlob);
    	FontLoader2.applyFont(act, bodyBlog, FontLoader2.FIRST_STRING);
    }
    
    /**
     * Gives the email page's text views, checkbox, button, error text and detecting label the
     * FIRST_STRING font; it runs before the compatibility check changes visibility.
     */
    private void setViewTypefacesScreenThree(LinearLayout v ) {
    	FragmentActivity act = getActivity();
    	TextView enrollment_email_input=(TextView) v.findViewById(R.id.enrollment_email_input);
    	FontLoader2.applyFont(act, enrollment_email_input, FontLoader2.FIRST_STRING);
    	TextView email_text=(TextView) v.findViewById(R.id.enrollment_enter_email_text);
    	FontLoader2.applyFont(act, email_text, FontLoader2.FIRST_STRING);
    	TextView owner_only_text=(TextView) v.findViewById(R.id.switch_ownership);
    	FontLoader2.applyFont(act, owner_only_text, FontLoader2.FIRST_STRING);
    	Button enrollment_continue_btn=(Button) v.findViewById(R.id.enrollment_continue_btn);
    	FontLoader2.applyFont(act, enrollment_continue_btn, FontLoader2.FIRST_STRING);
    	TextView errorText= (TextView) v.findViewById(R.id.errorText);
    	FontLoader2.applyFont(act, errorText, FontLoader2.FIRST_STRING);
    	
    	TextView detecting = (TextView) v.findViewById(R.id.enrollment_detecting_enrollment_type);
    	FontLoader2.applyFont(act, detecting, FontLoader2.FIRST_STRING);
    	
    }

	@Override
	public void onClick(View v) {
		// The terms page and the email page register different ids, so each case can only fire on
		// its own page.
		switch (v.getId()){
		case R.id.button1:
			onContinueClick(v);
			break;
		case R.id.licenseagreement:
			onLinkClicked(v);
			break;
		case R.id.privacypolicy:
			onLinkClicked(v);
			break;
		case R.id.tos_decline_btn:
			onDeclineClick(v);
			break;
		
		case R.id.enrollment_continue_btn:
			onContinueEnrollmentButtonClick(v);
			break;
		
		
		}
		
	}
    
	/**
	 * Continue handler for the email page, also reached from the keyboard action. When the
	 * driver-install check fails it returns before anything is saved. Otherwise it saves the
	 * ownership choice, checks the address, and on success swaps the form for the progress view
	 * and starts enrollment with the trimmed address.
	 */
	private void onContinueEnrollmentButtonClick(View view){
    	// Send the user to driver installation first if the platform needs it.
		AdminPolicy policy= AdminService.getInstance().getSettings();
		Context context = BlueboxAgentApplication.getContext();
		boolean isSupported=false;
		
			if (policy.getPlatform().equals(decode(555, ENCODED[20], ENCODED[558]))){
				isSupported = AppChecker.isSupported(context);
				if (isSupported==false){
				launchNextActivityAnimatedEarly(V2SamsungDriverInstallActivity.class);
				return;
				}
			}
		EditText emailInput = (EditText) mRootView.findViewById(R.id.enrollment_email_input);
        Editable email = emailInput.getText();
        
        CheckBox switch_ownership= (CheckBox) mRootView.findViewById(R.id.switch_ownership);
        // The ownership choice is saved before the address is checked, so it persists even when
        // validation fails. Checked stores the employee resource string and unchecked the company
        // one, both under the same key.
        if (switch_ownership.isChecked()){
        	PrefsStore.setSetting(decode(349, ENCODED[241], DECODE_KEY & 0x145), getString(R.string.enrollment_employee));
        } else{
        	PrefsStore.setSetting(decode(349, ENCODED[241], DECODE_KEY & 0x145), getString(R.string.enrollment_company));
        }
		String stringEmail=email.toString().trim();
        // On failure the error appears on the field and focus returns to it; the form stays
        // visible and no request is made.
        if (email == null || email.length() == 0 || !RegexValidator.matchesFormat(stringEmail)) { // invalid email

            emailInput.setError(getString(R.string.act_user_info_error_email_format));
            emailInput.requestFocus();
            return;
        }
        // Validation successful, begin enrollment
        emailInput.setError(null);
        // The keyboard is closed through the clicked view's window token before the form is
        // hidden.
        closeKeyboard(view);
        toggleFragment2MainContent(false);
        toggleIsCheckingEnrollmentType(true);
        doEnrollStart(stringEmail);
    }
	
	private void closeKeyboard(View v) {
		// The system service name comes from decode; the result is cast to InputMethodManager and
		// flag 0 means no special hide conditions.
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(decode(827, ENCODED[41], ENCODED[625]));
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
    
    /**
     * If the fragment is detached, it logs a warning and launches nothing. Otherwise it opens the
     * given activity with the email field's current text and the ownership checkbox as extras, and
     * slides it in.
     */
    private void launchNextActivityAnimated(Class<? extends Activity> nextActivity) {
    	if(getActivity()==null){
    		LogDispatcher.logCallerWarning(decode(DECODE_KEY & 0x16e, ENCODED[10], ENCODED[42]));
    		return;//avoid null pointers
    	}
    	
        Intent intent = new Intent(getActivity(), nextActivity);
        
        // This sends the field's untrimmed text as it stands at launch, not the trimmed address
        // given to doEnrollStart.
        intent.putExtra(decode(383, -ENCODED[298], ENCODED[270]), ((EditText) mRootView.findViewById(R.id.enrollment_email_input)).getText().toString());
        intent.putExtra(decode(DECODE_KEY & 0x39d, -ENCODED[298], ENCODED[192]), ((CheckBox) mRootView.findViewById(R.id.switch_ownership)).isChecked());
        // Launching through the activity means V2UserInfoActivity.RESULT_CODE results go to the
        // host activity's onActivityResult, not to this fragment.
        getActivity().startActivityForResult(intent, V2UserInfoActivity.RESULT_CODE);
        // overridePendingTransition must follow the start call directly to apply to this
        // transition.
        getActivity().overridePendingTransition(R.anim.slide_in_right_long, R.anim.fade_out);
    }
    
    /**
     * Same as the one-argument launcher, with one extra caller-chosen key and value added after
     * the email and ownership extras.
     */
    private void launchNextActivityAnimated(Class<? extends Activity> nextActivity,String intentMsg,String intentExtra) {
    	if(getActivity()==null){
    		LogDispatcher.logCallerWarning(decode(DECODE_KEY & 0x16e, ENCODED[10], ENCODED[42]));
    		return;//avoid null pointers
    	}
    	
        Intent intent = new Intent(getActivity(), nextActivity);
        
        intent.putExtra(decode(383, -ENCODED[298], ENCODED[270]), ((EditText) mRootView.findViewById(R.id.enrollment_email_input)).getText().toString());
        intent.putExtra(decode(DECODE_KEY & 0x39d, -ENCODED[298], ENCODED[192]), ((CheckBox) mRootView.findViewById(R.id.switch_ownership)).isChecked());
        intent.putExtra(intentMsg, intentExtra);
        getActivity().startActivityForResult(intent, V2UserInfoActivity.RESULT_CODE);
        getActivity().overridePendingTransition(R.anim.slide_in_right_long, R.anim.fade_out);
    }
    
    /**
     * Carries the email and ownership extras, the caller's message and text under one decoded key,
     * and a fixed decoded key/value pair. It is used for the unmanaged-device notice in
     * gotoNextScreen.
     */
    private void launchNextActivityAnimatedUserInform(Class<? extends Activity> nextActivity,String intentMsg,String intentExtra) {
    	if(getActivity()==null){
    		LogDispatcher.logCallerWarning(decode(505, ENCODED[10], ENCODED[25]));
    		return;//avoid null pointers
    	}
    	
        Intent intent = new Intent(getActivity(), nextActivity);
        
        intent.putExtra(decode(383, -ENCODED[298], ENCODED[270]), ((EditText) mRootView.findViewById(R.id.enrollment_email_input)).getText().toString());
        intent.putExtra(decode(DECODE_KEY & 0x39d, -ENCODED[298], ENCODED[192]), ((CheckBox) mRootView.findViewById(R.id.switch_ownership)).isChecked());
        intent.putExtra(decode(ENCODED[49], ENCODED[31], ENCODED[558] - 1), intentMsg);
        intent.putExtra(decode(ENCODED[49], ENCODED[31], ENCODED[558] - 1), intentExtra);
        intent.putExtra(decode(267, ENCODED[218], -ENCODED[53]), decode(ENCODED[378], ENCODED[25], -ENCODED[148]));
        getActivity().startActivityForResult(intent, V2UserInfoActivity.RESULT_CODE);
        getActivity().overridePendingTransition(R.anim.slide_in_right_long, R.anim.fade_out);
    }
    
    /**
     * Plain launch with no extras and no result expected, used before an email exists, such as for
     * driver install or the dashboard.
     */
    private void launchNextActivityAnimatedEarly(Class<? extends Activity> nextActivity) {
    	if(getActivity()==null){
    		LogDispatcher.logCallerWarning(decode(752, ENCODED[10], ENCODED[16]));
    		return;//avoid null pointers
    	}
        Intent intent = new Intent(getActivity(), nextActivity);
        getActivity().startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_right_long, R.anim.fade_out);
    }
    
    
    /**
     * Callable from any thread: it posts to the UI thread, where runOnUiThread runs at once if
     * already there. It hides the progress, shows the message in red in place of the prompt text,
     * and brings the form back so the user can retry. If detached, it only logs the message.
     */
    private void setErrorMessage(final String message) {
    	if(getActivity()==null){
    		LogDispatcher.error(decode(181, ENCODED[580], ENCODED[580] | 8), decode(DECODE_KEY + 1, DECODE_KEY & 0x25, ENCODED[49]) + message);
    		return;//avoid null pointers
    		
    	}
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                toggleIsCheckingEnrollmentType(false);
                TextView errorView = (TextView) mRootView.findViewById(R.id.enrollment_enter_email_text);
                errorView.setText(message);
                errorView.setTextColor(getActivity().getResources().getColor(R.color.red_warn));
                toggleFragment2MainContent(true);
            }
        });
    }
    
    /**
     * Runs inside initGOauthEnrollment's background task, so the blocking UpdateClient.register
     * call stays off the UI thread; it returns the url field of that response.
     */
    private String getOauthUrl(String email, String group) {
    	decode(849, ENCODED[181], ENCODED[625]);
    	UpdateClient.ServerResponse response = UpdateClient.register(true, false);
    	return response.url;
}
    
    /**
     * Logs a message built from decoded pieces, the server URL and the id, then registers like
     * getOauthUrl and returns the response url.
     */
    private String getSamlUrl(String serverURL, String extId) {
    	String label = decode(849, ENCODED[181], ENCODED[625]);
		LogDispatcher.logCallerWarning(new StringBuilder(decode(314, DECODE_KEY & 0x16e, ENCODED[192])).append(label)
				.append(decode(315, DECODE_KEY & 0x16e, ENCODED[168])).append(decode(640, ENCODED[31], ENCODED[9]))
				.append(serverURL).append(decode(315, DECODE_KEY & 0x16e, ENCODED[168]))
				.append(decode(549, ENCODED[17], ENCODED[284])).append(extId)
				.append(decode(585, DECODE_KEY & 0x16e, -ENCODED[383])).toString());
		UpdateClient.ServerResponse response = UpdateClient.register(true, false);
    	return response.url;
}
    
    /**
     * Declared as an inner class so getView can reach the fragment's activity for fonts; it styles
     * android.R.id.text1, the text view in simple_list_item_1 rows.
     */
    class AutocompleteAdapter extends ArrayAdapter<String> {
        public AutocompleteAdapter(Context context, int viewId, String[] adapterArr) {
            super(context, viewId, adapterArr);
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The null check guards the font call in case the base adapter returns no row view.
            View listItem = super.getView(position, convertView, parent);
            if (listItem != null) {
                TextView text = (TextView) listItem.findViewById(android.R.id.text1);
                FontLoader2.applyFont(EnrollmentFragment.this.getActivity(), text, FontLoader2.FOURTH_STRING);
            }
            return listItem;
        }
    }
    
    /**
     * Implemented by the host activity, which moves its pager on from the page index it receives.
     */
    public static interface OnCanPageForwardListener {
        public abstract void onCanPageForward(int currentPage);
    }
    
    private void doEnrollStart(String pEmail) {
    	// Before the task starts it logs the address, clears one setting and marks enrollment as
    	// running, so isEnrolling is true from the moment the request is queued.
    	LogDispatcher.logCallerWarning(decode(583, ENCODED[189], ENCODED[580]) + pEmail);
		
		PrefsStore.setSetting(decode(DECODE_KEY & 0x3a5, -ENCODED[298], ENCODED[284]), "");
		
		mIsEnrolling = true;
		
		mEnrollmentTask = new AsyncTask<Void, Void, UpdateClient.ServerResponse>() {
			private static final byte[] ENCODED = {81, 23, -122, 25, -18, 12, -1, 41, 4, -3, -3, 0, 1, -8, 9, 6, -84, 69, 13,
					0, -3, 3, -82, 35, 44, -11, 1, -69, 18, -2, 0, 5, 2, 35, 12, -11, 1, -11, -26, 41, 4, -3, -3, 0, 1,
					-8, 9, 6, -84, 52, 17, 14, 1, -84, 35, 30, 18, -14, -69, 73, 10, -83, 37, 41, -13, 1, 10, -7, -1,
					-12, 13, -13, 6, -2, -1, 2, 6, 3, 8, 35, 9, 1, 1, -71, 67, -8, -7, 18, -14, -69, 45, -9, 9, -45, 53,
					-3, -6, -44, 73, 10, -83, 20, -1, -12, 12, 5, -9, -11, 15, -9, 0, 2, -13, 12, -8, 20, -1, -12, 7, 3,
					-9, 17, -25, 19, -11, 6, -1, 17, -10, -3, -6, 3, -12, -2, 11, -7, -3, 3, 1, 8, -9, 19, -4, -2, -17,
					0, 20, -1, -12, 2, 17, -11, 13, -17, 26, -12, 6, -11, -11, 11, 0, 3, 8, -50, 41, 4, -3, -3, 0, -76,
					73, 10, -83, 70, -5, 11, 7, -14, 27, 8, 3, 9, -3, -13, -69, 73, 5, -78, 83, -14, 7, -6, -70, 69, 9,
					4, -3, -3, 0, -76, 83, 1, -15, 11, -80, 17, -11, 9, -10, 5, 5, -7, 6, -9, 9, 12, -2, 3, -15, 13, 11,
					-16, -5, 8, 0, -8, 5, -7, 46, 1, 5, -52, 51, 2, -5, 0, -1, 3, 2, -15, -1, -22, 8, -12, 8, 3, -11, 3,
					0, 14, 13, 0, -3, 3, -24, -26, 45, 6, -12, -13, -26, 9, 4, -3, -3, 0, 1, -8, 9, 6, 11, -30, 20, -1,
					-12, 12, 5, -9, -11};
			private static int DECODE_KEY = 63;
			/** The login kind that goes to the enterprise login. */
			static String enterpriseKind() { return decode(144, DECODE_KEY & 0xe1, ENCODED[101]); }
			/** The login kind that goes to the web (OAuth) login. */
			static String webKind() { return decode(218, DECODE_KEY & 0xe7, ENCODED[3]); }
			// Captured when the task is built, so later edits to the field don't change the
			// address sent.
			String emailAddr=pEmail;
			@Override
			protected UpdateClient.ServerResponse doInBackground(Void... params) {
				
				// The push token refresh runs on the background thread before registration.
				PushRegistrar pushRegistrar = new  PushRegistrar(2);
				pushRegistrar.refreshToken();
				UpdateClient.ServerResponse response=null;
				BlueboxAgentApplication.getContext();
				// The address is saved and several settings are reset to known values before the
				// request, so a failed attempt doesn't leave settings from an earlier try.
				PrefsStore.setSetting(decode(237, ENCODED[17], -ENCODED[241]), emailAddr);
				
				// This setting is cleared here and filled with response.result on the tokenless
				// success path.
				PrefsStore.setSetting(decode(201, -ENCODED[204], DECODE_KEY & 0x55), "");
				PrefsStore.setSetting(decode(96, DECODE_KEY & 0xe1, ENCODED[1]), decode(DECODE_KEY + 1, ENCODED[90], ENCODED[101]));
				// When the response carries a token, this setting is overwritten with a different
				// decoded value.
				PrefsStore.setSetting(decode(256, ENCODED[62], ENCODED[5]), decode(130, 85, -ENCODED[254]));
				if (ENABLETESTS) {
					LogDispatcher.logCallerWarning(decode(DECODE_KEY & 0xe2, ENCODED[62], ENCODED[11]));
					response = null;
				} else {
					response = UpdateClient.register(true, false);
				}
				// A non-null response without success is flagged as failed, so onPostExecute takes
				// its failure branch.
				if (response != null && !response.success){
					response.failed=true;
				}
				// A cancelled task returns null; AsyncTask then calls onCancelled instead of
				// onPostExecute, which is why cancelPendingEnrollment restores the UI itself.
				if (  isCancelled()   ) {
			    	    return null;
			    	  }
				if (response == null) {
		    		
		    		// setErrorMessage posts to the UI thread, so it can be called from the
		    		// background method.
		    		setErrorMessage(BlueboxAgentApplication.getContext().getString(R.string.enrollment_generic_error));
		    		return null;
		    	}else{
		    		return response;
		    	}
				
				
			}
			@Override
			protected void onPostExecute(UpdateClient.ServerResponse response) {
				// The flag is cleared first so every exit leaves it false, except the web and SAML
				// branches, which set it again while their follow-up task runs.
				mIsEnrolling = false;
				if (response == null) {
					setErrorMessage(BlueboxAgentApplication.getContext().getString(R.string.enrollment_generic_error));
		    		return;
		    	}
				
				// Failure handling: when ok is false the server message is shown and the method
				// returns. When ok is true, codes 20051, 20052 and 20056 clear a setting and open
				// the user-info screen. Codes 20057 and 25001 replace the message with decoded
				// text, and codes 20053 to 20055 or any other code keep the server message. These
				// last cases then go to the network check.
				if (response.failed){
			    	  LogDispatcher.warning(decode(173, DECODE_KEY & 0xe6, ENCODED[32]));
			    	  if (  response != null ) {
							LogDispatcher.logCallerWarning(new StringBuilder(decode(245, ENCODED[62], ENCODED[123])).append(response.errorMessage)
									.append(decode(DECODE_KEY & 0x5c, ENCODED[11], -ENCODED[254])).append(response.errorCode).toString());
							if ( ! response.ok ) {
								LogDispatcher.logCallerWarning(decode(154, DECODE_KEY + 2, ENCODED[134]));
								
								setErrorMessage(response.errorMessage);
				
								return;
							
							}else{ 
							
								/**
								 * special handling per error code of the failed response
								 */
								if (response.errorCode==20051){
									PrefsStore.setSetting(decode(103, ENCODED[173], ENCODED[1]),"");
									launchNextActivityAnimated(V2UserInfoActivity.class);
									return;
								}else if (response.errorCode==20052){
									PrefsStore.setSetting(decode(103, ENCODED[173], ENCODED[1]),"");
									launchNextActivityAnimated(V2UserInfoActivity.class);
									return;
								}else if (response.errorCode==20053||response.errorCode==20054||response.errorCode==20055){
									
								}else if (response.errorCode==20056){ 
									PrefsStore.setSetting(decode(103, ENCODED[173], ENCODED[1]),"");
									launchNextActivityAnimated(V2UserInfoActivity.class);
									return;
								}else if (response.errorCode==20057){ 
									response.errorMessage=decode(ENCODED[32], ENCODED[62], ENCODED[8]);
								}else if (response.errorCode==25001){ 
									response.errorMessage=decode(ENCODED[32], ENCODED[62], ENCODED[8]);
								}
							
							}
							
							
			    	  }
			    	    // This check runs after the code handling, so with no network the network
			    	    // error replaces any message, including the replaced text for 20057 or
			    	    // 25001.
			    	    if (!ServiceLocator.getInstance().isNetworkAvailable()) {
				    		setErrorMessage(BlueboxAgentApplication.getContext().getString(R.string.enrollment_network_error));
				    		return;
				    	}else{
				    		setErrorMessage(response.errorMessage);
				    		return;
				    	}
						
				}else{
				// A token means an interactive login is needed. The body and url are saved first,
				// then the token is matched against decoded kinds. The enterprise kind or one
				// other value opens enterprise auth, the web kind starts the OAuth task, and a
				// third value starts the SAML task. An unknown token is shown as an error.
				if(  response.hasToken ) {
					
					String info=response.body;
					PrefsStore.setSetting(decode(210, ENCODED[84], -ENCODED[241]), info);
					PrefsStore.setSetting(decode(256, ENCODED[62], ENCODED[5]), decode(136, ENCODED[17], -ENCODED[241]));
					String planSettings=response.url;
					PrefsStore.setSetting(decode(110, DECODE_KEY & 0xe1, ENCODED[51]), planSettings);
				
						if (response.token.equals(decode(144, DECODE_KEY & 0xe1, ENCODED[101]))||response.token.equals(decode(DECODE_KEY << 1, ENCODED[24], ENCODED[154]))){
							
							launchNextActivityAnimated(V2EnterpriseAuthActivity.class);
						}else if (response.token.equals(decode(218, DECODE_KEY & 0xe7, ENCODED[3]))){
							// Enrollment counts as running again until the follow-up task's
							// onPostExecute clears it.
							mIsEnrolling = true;
							initGOauthEnrollment(pEmail, info);
						}else if (response.token.equals(decode(ENCODED[6], ENCODED[232], ENCODED[178]))){
							mIsEnrolling = true;
							initSAMLauthEnrollment(pEmail, info);
						}else{
							setErrorMessage(response.token+decode(223, ENCODED[11], -ENCODED[221]));
							return;
						}
						
						return;
				}else{
				// Without a token, the body is saved when present, and response.result fills the
				// setting cleared before the request; then gotoNextScreen chooses the screen.
				if(  response.body != null ) {
					String info=response.body;
					PrefsStore.setSetting(decode(210, ENCODED[84], -ENCODED[241]), info);
					}
				String swoopEnrollingSetting=response.result;
				LogDispatcher.logCallerWarning(decode(ENCODED[59] + 1, DECODE_KEY & 0xe6, ENCODED[78]) + swoopEnrollingSetting);
				 PrefsStore.setSetting(decode(201, -ENCODED[204], DECODE_KEY & 0x55), swoopEnrollingSetting);
				
				gotoNextScreen();
				}
				
				}
				
				// Reached only on the tokenless success path, since every other branch returns
				// earlier.
				super.onPostExecute(response);
            }

			// Builds 31 - length bytes starting from first + 32. Each later byte adds the next
			// table entry with no adjustment, reading from index position + 5 on. The result is
			// interned.
			private static String decode(int position, int first, int length) {
				int value = first + 32;
				int written = 0;
				int index = position + 4;
				byte[] data = ENCODED;
				int count = 31 - length;
				byte[] out = new byte[count];
				int last = count - 1;
				if (data == null) {
					value = last + index;
				}
				while (true) {
					index++;
					out[written] = (byte) value;
					if (written == last) {
						return new String(out, 0).intern();
					}
					written++;
					value += data[index];
				}
			}
		};
        mEnrollmentTask.execute();
	}
	
	/**
	 * The background step fetches a login URL through getOauthUrl; onPostExecute shows the OAuth
	 * error for a null or empty URL, otherwise it opens V2WebViewActivity with the URL under a
	 * decoded extra key.
	 */
	private void initGOauthEnrollment(final String pEmail, final String domain) {
		new AsyncTask< Void, Void, String>() {
			private static final byte[] ENCODED = {94, -39, 59, 50, -16, 18, -3, -14, 11, -5, -8, -16, 18, -3, -14, 11, -5,
					-8, -46, 71, 8, -59, -28, 18, -5, -71, 45, -16, 18, -3, -14, -42, 51, -5, -8, -46, 39, 8, -27, -28};
			private static int DECODE_KEY = 62;

            @Override
            protected String doInBackground(Void... params) {
                return getOauthUrl(pEmail, domain);
            }
            @Override
            protected void onPostExecute(String response) {
                mIsEnrolling = false;
                LogDispatcher.logCallerWarning(decode(-ENCODED[38], 0, 2).intern() + response);
                if (response == null || response.isEmpty()) {
                    setErrorMessage(BlueboxAgentApplication.getContext().getString(R.string.enrollment_oauth_error));
                } else {
                    LogDispatcher.logCallerWarning(decode(DECODE_KEY & 0xe0, DECODE_KEY & 0xd, 1).intern() + response);
                    launchNextActivityAnimated(V2WebViewActivity.class, decode(0, 19, 0).intern(), response);
                }
            }

            // Output length is length*5 + 8, so length 0, 1 and 2 give 8, 13 and 18 bytes. The
            // first byte is 111 - first and each later one adds the next entry plus 2, reading
            // from index 23 - position on.
            private static String decode(int first, int position, int length) {
                int written = 0;
                byte[] data = ENCODED;
                int count = length * 5 + 8;
                int index = 22 - position;
                int value = 111 - first;
                byte[] out = new byte[count];
                if (data == null) {
                    value = value + count + 2;
                }
                while (true) {
                    index++;
                    int slot = written;
                    written++;
                    out[slot] = (byte) value;
                    if (written == count) {
                        return new String(out, 0);
                    }
                    value = value + data[index] + 2;
                }
            }
        }.execute();
		
	}
	/**
	 * Unlike the OAuth variant, the background step makes no request; it reads a saved setting and
	 * opens V2WebViewActivity with it, or shows the SAML error when the setting is null or empty.
	 */
	private void initSAMLauthEnrollment(final String pEmail, final String domain) {
		new AsyncTask< Void, Void, String>() {
			private static final byte[] ENCODED = {12, -98, -45, 80, -17, 13, 0, 10, -2, -5, -75, 74, 11, -56, -25, 21, 0,
					-11, 8, 4, -8, 18, -24, 20, -10, 7, 0, 18, -9, -2, -5, -13, 21, 0, -11, 14, -2, -5, 21, -2, -68, 52,
					-17, 13, 0, -43, 54, -2, -5, -43, 42, 11, -24, -25};
			private static int DECODE_KEY = 240;

			 @Override
	            protected String doInBackground(Void... params) {
	                return PrefsStore.getSetting(decode(23, -ENCODED[28], ENCODED[6]).intern());
	            }
            @Override
            protected void onPostExecute(String response) {
                mIsEnrolling = false;
                LogDispatcher.logCallerWarning(decode(ENCODED[6], -ENCODED[28], ENCODED[23] - 1).intern() + response);
                if (response == null || response.isEmpty()) {
                    setErrorMessage(BlueboxAgentApplication.getContext().getString(R.string.enrollment_saml_error));
                } else {
                    LogDispatcher.logCallerWarning(decode(34, ENCODED[19], 50).intern() + response);
                    launchNextActivityAnimated(V2WebViewActivity.class, decode(ENCODED[25], ENCODED[6], ENCODED[6] | 0x2e).intern(), response);
                }
            }

            // Builds length + 8 bytes starting from first + 65. Each later byte adds the next
            // entry minus 1, reading from index 38 - position on.
            private static String decode(int position, int length, int first) {
                int index = 38 - position;
                byte[] data = ENCODED;
                int count = length + 8;
                int written = 0;
                int value = first + 65;
                byte[] out = new byte[count];
                if (data == null) {
                    value = value + count - 1;
                    index++;
                }
                while (true) {
                    int slot = written;
                    written++;
                    out[slot] = (byte) value;
                    if (written == count) {
                        return new String(out, 0);
                    }
                    value = value + data[index] - 1;
                    index++;
                }
            }
        }.execute();

	}
    
    /**
     * Returns true unless the saved state equals a decoded value; equals is called on the decoded
     * string, so a missing (null) setting also counts as unmanaged.
     */
    private static boolean isUnManaged(){
    	  // check prefs
    	String swooopState=PrefsStore.getSetting(decode(537, DECODE_KEY & 0x37, ENCODED[558] - 1));
    	if (!decode(595, ENCODED[0], ENCODED[149]).equals(swooopState)){
    		return true;
    	}else{
    		return false;
    	}
   }
    /**	
     * Starts the unmanaged enrollment flow when the device is unmanaged.
     */
	private void unManagedFlowCode(){
    	 // A saved value equal to the one onContinueClick stores calls
    	 // V2WebViewActivity.enrollUnmanaged_Actual; any other value runs LaunchCheckTask with the
    	 // activity. Exceptions are logged and swallowed, so gotoNextScreen still opens the notice
    	 // screen.
    	 if (isUnManaged()==true){
         		LogDispatcher.logCallerWarning(decode(ENCODED[62], ENCODED[62] - 2, ENCODED[580]));
	    		try{
	    			
	    			String swoopActive=PrefsStore.getSetting(decode(783, -ENCODED[568], ENCODED[558]));
	    			if (decode(ENCODED[378], ENCODED[25], -ENCODED[148]).equals(swoopActive)){
	    				V2WebViewActivity.enrollUnmanaged_Actual();
	    			}else{
	    				new LaunchCheckTask().execute(getActivity());
	    			}
	    				
        		}catch(Exception ex){
	    			LogDispatcher.logException(ex);
	    			
	    		}
	    	}
	}

	/**
	 * Chooses the screen after a tokenless success. When admin is active and the device is
	 * unmanaged, it runs the unmanaged flow and shows the notice screen, then returns. Every other
	 * case, including admin not active (which is logged first), opens the device-admin coach.
	 */
	private void gotoNextScreen(){
		// When admin is active and the device is managed, the coach carries out the enrollment.
		if (AdminService.getInstance().isAdminActive()){
			Context cxt = BlueboxAgentApplication.getContext();
    		if (isUnManaged()==true){ 
    			unManagedFlowCode();
    			
    	    	launchNextActivityAnimatedUserInform(V2UserInformActivity.class, cxt.getString(R.string.enrolling_unmanaged_title), cxt.getString(R.string.enrolling_unmanaged_body));
    			return;
    		}
    		launchNextActivityAnimated(V2DeviceAdminCoachActivity.class);
    	}else{
    		LogDispatcher.logCallerWarning(decode(635, 33, ENCODED[378]));
    		launchNextActivityAnimated(V2DeviceAdminCoachActivity.class);
    	}
		
	}
	
	/**
	 * Does nothing unless a registration task exists and isn't already cancelled. cancel(true) may
	 * interrupt the background thread, and the form is shown again here because onPostExecute
	 * won't run.
	 */
	public void cancelPendingEnrollment() {
        if (mEnrollmentTask != null && !mEnrollmentTask.isCancelled()) {
            mIsEnrolling = false;
            mEnrollmentTask.cancel(true);
            toggleFragment2MainContent(true);
            toggleIsCheckingEnrollmentType(false);
        }
    }
	
	/**
	 * Exposes mIsEnrolling so the host can tell whether an enrollment step is still pending.
	 */
	public boolean isEnrolling() {
        return mIsEnrolling;
    }

    /**
     * Builds 79 - length bytes starting from 116 - first. Each later byte adds the next entry
     * minus 1, reading from index 853 - position on, so position 853 starts at entry 0 and
     * position 816 at entry 37. The result is interned.
     */
    private static String decode(int position, int first, int length) {
        byte[] data = ENCODED;
        int value = 116 - first;
        int count = 79 - length;
        int index = 853 - position;
        int written = 0;
        byte[] out = new byte[count];
        if (data == null) {
            value = count + value - 1;
            index++;
        }
        while (true) {
            int slot = written;
            written++;
            // The byte is written before the end check, so the table is read count - 1 times for
            // count bytes.
            out[slot] = (byte) value;
            if (written == count) {
                return new String(out, 0).intern();
            }
            value = value + data[index] - 1;
            index++;
        }
    }
}
