/*
 * Holds the content of a dialog (a title, a message, up to three ActionButtons and a
 * shouldShowNotification flag that starts true) and moves it to and from JSON text. Each
 * ActionButton is a label plus an optional action string. toString writes the dialog as a JSON
 * object whose button fields are themselves JSON text stored as strings.
 * Factory.createActionDialog reads that form back, parsing each button string through
 * buildActionButton. Factory also builds preset dialogs whose texts come from AssetsHelper lookups
 * by key. Every field except the flag is final, so a dialog's content is fixed at construction.
 */
package com.lorrivia.xgen.core.drm.licensing;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionDialog
{
	public static final String TAG = "ActionDialog";
	
	/**
	 * A label and action pair, either of which may be null. Serialization omits null fields, so
	 * new ActionButton("OK", null) becomes {"label":"OK"}.
	 */
	public static class ActionButton
	{
		private final String label;
		private final String action;
		
		public ActionButton(String label, String action)
		{
			super();
			this.label = label;
			this.action = action;
		}

		public String getLabel()
		{
			return label;
		}

		public String getAction()
		{
			return action;
		}

		private String toJSONString() throws JSONException
		{
			JSONObject jsonObject = new JSONObject();
			
			if(label != null)
			{
				jsonObject.put("label", label);
			}
			
			if(action != null)
			{
				jsonObject.put("action", action);
			}
			
			return jsonObject.toString();
		}
		
		/**
		 * Falls back to Object's toString if building the JSON throws. That text is not JSON, so
		 * buildActionButton would return null for it.
		 */
		public String toString()
		{
			try {
				return toJSONString();
			} catch (JSONException e) {
				Logger.printStackTrace(e);
				return super.toString();
			}
		}
	}
	
	private final String title;
	private final String message;
	private boolean shouldShowNotification;
	
	private final ActionButton posActionButton;
	private final ActionButton negActionButton;
	private final ActionButton neuActionButton;
	
	/**
	 * The shorter constructors pass null for the buttons they omit, so the getters for those
	 * buttons return null.
	 */
	public ActionDialog(String title, String message)
	{
		this(title, message, null, null, null);
	}
	
	public ActionDialog(String title, String message, ActionButton posActionButton)
	{
		this(title, message, posActionButton, null, null);
	}
	public ActionDialog(String title, String message, ActionButton posActionButton, ActionButton negActionButton)
	{
		this(title, message, posActionButton, negActionButton, null);
	}
	
	public ActionDialog(String title, String message, ActionButton posActionButton, ActionButton negActionButton, ActionButton neuActionButton)
	{
		super();
		this.title = title;
		this.message = message;
		// New dialogs default to showing a notification; createActionDialog changes this only when
		// the JSON has the key.
		this.shouldShowNotification = true;
		this.posActionButton = posActionButton;
		this.negActionButton = negActionButton;
		this.neuActionButton = neuActionButton;
	}

	public boolean isShouldShowNotification() {
		return shouldShowNotification;
	}

	public void setShouldShowNotification(boolean shouldShowNotification) {
		this.shouldShowNotification = shouldShowNotification;
	}

	public String getTitle()
	{
		return title;
	}

	public String getMessage()
	{
		return message;
	}

	public ActionButton getPosActionButton()
	{
		return posActionButton;
	}

	public ActionButton getNegActionButton()
	{
		return negActionButton;
	}
	
	
	
	public ActionButton getNeuActionButton() {
		return neuActionButton;
	}

	/**
	 * Writes only the non-null title, message and buttons, but always writes the flag. Each button
	 * is nested as its JSON string rather than as an object, for example
	 * "posActionButton":"{\"label\":\"OK\"}", which is why createActionDialog reads buttons with
	 * getString.
	 */
	private String toJSONString() throws JSONException
	{
		JSONObject jsonObject = new JSONObject();
		
		if(title != null)
		{
			jsonObject.put("title", title);
		}
		
		if(message != null)
		{
			jsonObject.put("message", message);
		}
		
		if(posActionButton != null)
		{
			jsonObject.put("posActionButton", posActionButton.toString());
		}
		
		if(negActionButton != null)
		{
			jsonObject.put("negActionButton", negActionButton.toString());
		}
		
		if(neuActionButton != null)
		{
			jsonObject.put("neuActionButton", neuActionButton.toString());
		}
		
		jsonObject.put("shouldShowNotification", shouldShowNotification);
		
		return jsonObject.toString();
	}
	
	public String toString()
	{
		try {
			return toJSONString();
		} catch (JSONException e) {
			Logger.printStackTrace(e);
			return super.toString();
		}
	}
	
	/**
	 * Parses the JSON text of one button. Returns null when neither label nor action is present,
	 * as with "{}". It also returns null when the text fails to parse, because every exception is
	 * caught and logged here.
	 */
	public static ActionButton buildActionButton(String jsonString)
	{
		try
		{
			JSONObject json = new JSONObject(jsonString);
			
			String label = null;
			if(json.has("label"))
			{
				label = json.getString("label");
			}
			
			String action = null;
			if(json.has("action"))
			{
				action = json.getString("action");
			}
			if(label != null || action != null)
			{
				return new ActionButton(label, action);
			}
		}
		catch (Exception e)
		{
			Logger.printStackTrace(e);
			Logger.error(TAG+": Exception: "+e);
		}
		return null;
	}
	
	public static class Factory
	{
		/**
		 * Returns null for null input or when any step throws, such as a shouldShowNotification
		 * value that getBoolean cannot read. A bad button string does not fail the whole dialog:
		 * buildActionButton catches its own errors and yields null for that button only.
		 */
		public static ActionDialog createActionDialog(String jsonString)
		{
			ActionDialog responseDialogData = null;
			
			if(jsonString != null)
			{
				try
				{
					JSONObject json = new JSONObject(jsonString);
					
					String title = null;
					if(json.has("title"))
					{
						title = json.getString("title");
					}
					
					String message = null;
					if(json.has("message"))
					{
						message = json.getString("message");
					}
					
					ActionButton posActionButton = null;
					if(json.has("posActionButton"))
					{
						posActionButton = buildActionButton(json.getString("posActionButton"));
					}
					
					ActionButton negActionButton = null;
					if(json.has("negActionButton"))
					{
						negActionButton = buildActionButton(json.getString("negActionButton"));
					}
					
					ActionButton neuActionButton = null;
					if(json.has("neuActionButton"))
					{
						neuActionButton = buildActionButton(json.getString("neuActionButton"));
					}
					
					// A missing key keeps the constructor's default of true.
					boolean shouldShowNotification = true;
					if(json.has("shouldShowNotification"))
					{
						shouldShowNotification = json.getBoolean("shouldShowNotification");
					}
					responseDialogData = new ActionDialog(title, message, posActionButton, negActionButton, neuActionButton);
					responseDialogData.setShouldShowNotification(shouldShowNotification);
				}
				catch (Exception e)
				{
					Logger.error(TAG+": buildResponseDialog: Exception: "+e);
					Logger.printStackTrace(e);
				}
			}
			else
			{
				Logger.error(TAG+": buildResponseDialog: String IS NULL");
			}
			
			return responseDialogData;
		}
		public static ActionDialog getDefaultActionDialog(Context context)
		{
			String title = AssetsHelper.get(context, "LORRIVIA_TITLE");
			String message = AssetsHelper.get(context, "LORRIVIA_REGISTRATION_ERROR");
			ActionButton posButton = new ActionDialog.ActionButton(AssetsHelper.get(context, "LORRIVIA_INSTALL_APP_STORE_MESSAGE_POS_BTN_TEXT"), "mma://contact");
			ActionButton negButton = new ActionDialog.ActionButton(AssetsHelper.get(context, "LORRIVIA_INSTALL_APP_STORE_MESSAGE_NEG_BTN_TEXT"), null);
			ActionDialog responseDialog = new ActionDialog(title, message, posButton, negButton);
			return responseDialog;
		}
		/**
		 * Same shape as the default preset, but with a different message, and with the store URL
		 * read from assets as the positive button's action.
		 */
		public static ActionDialog createStorefrontNotFoundActionDialog(Context context)
		{
			String title = AssetsHelper.get(context, "LORRIVIA_TITLE");
			String message = AssetsHelper.get(context, "LORRIVIA_INSTALL_APP_STORE_MESSAGE");
			String storefrontUrl = AssetsHelper.get(context, "LORRIVIA_STORE_URL");
			ActionButton posButton = new ActionButton(AssetsHelper.get(context, "LORRIVIA_INSTALL_APP_STORE_MESSAGE_POS_BTN_TEXT"), storefrontUrl);
			ActionButton negButton = new ActionButton(AssetsHelper.get(context, "LORRIVIA_INSTALL_APP_STORE_MESSAGE_NEG_BTN_TEXT"), null);
			ActionDialog responseDialog = new ActionDialog(title, message, posButton, negButton);
			return responseDialog;
		}
		/**
		 * Help and exit pair: help carries the same fixed action as the default preset, and exit
		 * carries none.
		 */
		public static ActionDialog createServiceConnectionErrorActionDialog(Context context) 
		{
			String title = AssetsHelper.get(context, "LORRIVIA_TITLE");
			String message = AssetsHelper.get(context, "LORRIVIA_REGISTRATION_ERROR");

			String label = AssetsHelper.get(context, "LORRIVIA_LABEL_HELP");
			ActionButton helpAction = new ActionDialog.ActionButton(label,
					"mma://contact");

			label = AssetsHelper.get(context, "LORRIVIA_LABEL_EXIT");
			ActionButton exitAction = new ActionDialog.ActionButton(label,
					null);
			ActionDialog responseDialog = new ActionDialog(title, message, helpAction, exitAction);
			return responseDialog;
		}
		/**
		 * Single-button preset: an exit button with no action, passed in the positive slot.
		 */
		public static ActionDialog createStorefrontNotSecureActionDialog(
				Context context) {
			String title = AssetsHelper.get(context, "LORRIVIA_TITLE");
			String message = AssetsHelper.get(context, "LORRIVIA_REGISTRATION_ERROR");

			String label = AssetsHelper.get(context, "LORRIVIA_LABEL_EXIT");
			ActionButton exitAction = new ActionDialog.ActionButton(label,
					null);
			ActionDialog responseDialog = new ActionDialog(title, message, exitAction);
			return responseDialog;
		}
		/**
		 * Uses fixed English text and makes no AssetsHelper lookup, so it needs no Context.
		 */
		public static ActionDialog createAssetsNotFoundActionDialog() {
			ActionButton exitAction = new ActionDialog.ActionButton("Exit",
					null);
			ActionDialog responseDialog = new ActionDialog("Application Error", "Failed to load or find assets files.", exitAction);
			return responseDialog;
		}
	}
}
