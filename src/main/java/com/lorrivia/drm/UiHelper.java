/*
 * Builds a view, meant to sit inside an input-method window, that shows a dialog's message text, a
 * button for picking or configuring input methods, and a row of action buttons.
 * getDRMViewForInputMethod assembles it. getCustomKeyboardMessageView supplies the text and the
 * settings button, and a ControlsView supplies the button row, all wrapped in a ScrollView. Button
 * labels come from AssetsHelper lookups by key, and a row button is added only when its label is
 * non-blank. The positive button opens the dialog's action through IntentHelper, and the negative
 * one hides the soft keyboard through closeIMM.
 */
package com.lorrivia.drm;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.inputmethodservice.InputMethodService;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lorrivia.xgen.core.drm.licensing.ActionDialog;
import com.lorrivia.xgen.core.drm.licensing.ActionDialog.ActionButton;
import com.lorrivia.xgen.core.drm.licensing.AssetsHelper;
import com.lorrivia.xgen.core.drm.licensing.Logger;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class UiHelper {

	public static final String TAG = "UiHelper";
	
	private static Map<Activity, Dialog> dialogMap = new HashMap<Activity, Dialog>();
	private static WeakReference<Map<Activity, Dialog>> reference = new WeakReference<Map<Activity,Dialog>>(dialogMap);
	
	
	
	/**
	 * Converts dp to pixels using the horizontal physical dpi: px = round(dp * xdpi / 160). For
	 * example, with xdpi 320, 10 dp gives round(10 * 2.0) = 20 px. Because xdpi is a float,
	 * fractional ratios are kept, so xdpi 240 and 10 dp give 15 px.
	 */
	public static int dpToPx(Context context, int dp)
	{
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		int px = Math.round(dp*(displayMetrics.xdpi/DisplayMetrics.DENSITY_DEFAULT));
		return px;
	}
	
	/**
	 * Private click callback for ControlsView buttons; it receives the Button that was clicked.
	 */
	private interface OnControlsViewClickListener {
		public void onClick(View v);
	}
	
	/**
	 * Holds a horizontal row of three buttons that start hidden. Each setter gives one button its
	 * label and listener and makes it visible, so a button that is never set takes no room in the
	 * row.
	 */
	private static class ControlsView{
		private LinearLayout rootView;
		private Button postButton;
		private Button negButton;
		private Button neuButton;
		
		public ControlsView(Context context) {
			initRootView(context);
		}
		
		private void initRootView(Context context) {
			rootView = new LinearLayout(context);
			LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lparams.bottomMargin = dpToPx(context, 10);
			lparams.topMargin = dpToPx(context, 10);
			rootView.setLayoutParams(lparams);
			rootView.setOrientation(LinearLayout.HORIZONTAL);
			postButton = createButton(context);
			negButton = createButton(context);
			neuButton = createButton(context);
			postButton.setVisibility(View.GONE);
			negButton.setVisibility(View.GONE);
			neuButton.setVisibility(View.GONE);
			// The order of adding fixes the on-screen order from left to right: negative, neutral,
			// positive. This holds whatever order the setters are called in.
			rootView.addView(negButton);
			rootView.addView(neuButton);
			rootView.addView(postButton);
		}
		
		private Button createButton(Context context) {
			return createButton(context, new String());
		}
		
		private Button createButton(Context context, String label) {
			Button button = new Button(context);
			button.setText(label);
			// Zero width with weight 1 makes the visible buttons share the row width equally; with
			// two buttons visible, each gets half.
			LinearLayout.LayoutParams blparams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
			blparams.weight = 1f;
			button.setLayoutParams(blparams);
			return button;
		}

		/**
		 * Calling this again replaces the label and the listener. A null listener still makes the
		 * button visible, but its clicks then do nothing.
		 */
		public void setPositiveButton(String label, final OnControlsViewClickListener listener) {
			postButton.setText(label);
			postButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(listener != null){
						listener.onClick(postButton);
					}
				}
			});
			postButton.setVisibility(View.VISIBLE);
		}

		public void setNegativeButton(String label, final OnControlsViewClickListener listener) {
			negButton.setText(label);
			negButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(listener != null){
						listener.onClick(negButton);
					}
				}
			});
			negButton.setVisibility(View.VISIBLE);
		}
		
		public void setNeutralButton(String label, final OnControlsViewClickListener listener) {
			neuButton.setText(label);
			neuButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(listener != null){
						listener.onClick(neuButton);
					}
				}
			});
			neuButton.setVisibility(View.VISIBLE);
		}

		public View getRootView() {
			return rootView;
		}
	}
	
	/**
	 * Hides the keyboard in one of two ways. An InputMethodService asks itself to hide its own
	 * window, while any other context toggles the soft input through the system InputMethodManager
	 * service.
	 */
	private static void closeIMM(Context context) {
		if(context instanceof InputMethodService)
		{
			InputMethodService ims = (InputMethodService)context;
			ims.requestHideSelf(0);
		}
		else
		{
			InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		}
	}
	
	/**
	 * Returns a ScrollView holding the message view above the button row. dialog may be null; then
	 * no positive button is made and the title view gets null text. message fills the second text
	 * view.
	 */
	public static View getDRMViewForInputMethod( final Context context, String message, final ActionDialog dialog ){
		Logger.debug(TAG+": "+"getDRMViewForInputMethod: message: "+message);
		ScrollView scrollView = new ScrollView(context);
		LinearLayout.LayoutParams scrollViewLayoutparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		scrollView.setLayoutParams(scrollViewLayoutparams);
		
		LinearLayout linearLayout = new LinearLayout(context);
		LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		linearLayout.setLayoutParams(linearLayoutParams);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		
		final ActionButton posActionButton = dialog != null ? dialog.getPosActionButton() : null;
		String hideLabel = AssetsHelper.get(context, "LORRIVIA_INPUT_METHOD_HIDE_BTTN_LABEL");
		// The hide button carries only a label; its click is wired to closeIMM below rather than
		// to an action string.
		ActionButton hideActionButton = new ActionButton(hideLabel, null);
		
		ControlsView controlsView = new ControlsView(context);
		// The positive button appears only when the dialog has one with a non-blank label and a
		// non-null action. A label made only of spaces fails the trim check and leaves the button
		// hidden.
		if(posActionButton != null && posActionButton.getLabel() != null && posActionButton.getLabel().trim().length() > 0 && posActionButton.getAction() != null )
		{
			controlsView.setPositiveButton(posActionButton.getLabel(), new OnControlsViewClickListener() {
				@Override
				public void onClick(View v) {
					if(posActionButton.getAction() != null)
					{
						Logger.error(TAG+": "+"showDialogAndExit:posActionButton.getAction(): "+posActionButton.getAction());
						IntentHelper.startActionViewIntent(context, posActionButton.getAction());
					}
					else
					{
						Logger.error(TAG+": "+"showDialogAndExit:posActionButton.getAction() is NULL");
					}
				}
			});
		}
		
		// The hide button is shown only when the asset lookup returns a non-blank label.
		// AssetsHelper.get returns null when no loaded line matches the key, and that also leaves
		// the button hidden.
		if(hideActionButton.getLabel() != null && hideActionButton.getLabel().trim().length() > 0)
		{
			controlsView.setNegativeButton(hideActionButton.getLabel(), new OnControlsViewClickListener() {
				@Override
				public void onClick(View v) {
					closeIMM(context);
				}
			});
		}
		
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int height = metrics.heightPixels;
		
		View contentView = getCustomKeyboardMessageView(context, dialog != null ? dialog.getMessage() : null, message);
		// Makes the message area at least a quarter of the screen height; a display 1920 pixels
		// high gives (int)(1920 * 0.25) = 480 px.
		contentView.setMinimumHeight((int) (height*0.25));
		
		// ARGB colour with alpha 0xcc over white, so the panel is about 80% opaque white (204 of
		// 255).
		linearLayout.setBackgroundColor(0xccffffff);
		linearLayout.addView(contentView);
		linearLayout.addView(controlsView.getRootView());
		
		scrollView.addView(linearLayout);
		
		return scrollView;
	}
	
	/**
	 * Builds a centered vertical column holding the dialog's message as a large title, the given
	 * message in medium text, and a settings button.
	 */
	private static View getCustomKeyboardMessageView( final Context context, String dialogMessage, String message )
	{	
		LinearLayout linearLayout = new LinearLayout(context);
		LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		linearLayoutParams.gravity = Gravity.CENTER;
		linearLayout.setLayoutParams(linearLayoutParams);
		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		
		TextView titleView = new TextView(context);
		titleView.setText(dialogMessage);
		// The colour is set after the text appearance so that the appearance's own colour cannot
		// override the black.
		titleView.setTextAppearance(context, android.R.style.TextAppearance_Large);
		titleView.setGravity(Gravity.CENTER);
		titleView.setTextColor(Color.BLACK);
		
		TextView messageView = new TextView(context);
		messageView.setText(message);
		messageView.setTextAppearance(context, android.R.style.TextAppearance_Medium);
		messageView.setGravity(Gravity.CENTER);
		messageView.setTextColor(Color.BLACK);
		
		// The settings button always appears, even when this lookup returns null and the button
		// has no text.
		String settingsLabel = AssetsHelper.get(context, "LORRIVIA_INPUT_METHOD_SETTINGS_BTTN_LABEL");
		Button settingsButton = new Button(context);
		LinearLayout.LayoutParams buttonp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		buttonp.bottomMargin = dpToPx(context, 10);
		buttonp.topMargin = dpToPx(context, 10);
		settingsButton.setLayoutParams(buttonp);
		settingsButton.setTextColor(0xFF0099cc);
		settingsButton.setBackgroundResource(android.R.drawable.list_selector_background);
		settingsButton.setText(settingsLabel);
		settingsButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Fall back to the settings screen when the picker cannot be shown
				if(TaskManagerHelper.showInputMethodPicker(context) == false)
				{
					TaskManagerHelper.startActivityForInputMethodSettings(context);
				}
			}
		});
		
		linearLayout.addView(titleView);
		linearLayout.addView(messageView);
		linearLayout.addView(settingsButton);
		
		return linearLayout;
	}
}
