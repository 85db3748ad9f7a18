package dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The app's alert dialogs: a message and up to three buttons, in one of two looks.
 */
public class AppAlertDialog {

	public static class Builder {
		private final Context context;
		private int messageId;
		private int style;
		private int negativeTextId, positiveTextId, neutralTextId;
		private DialogInterface.OnClickListener negativeListener, positiveListener, neutralListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(int messageId) {
			this.messageId = messageId;
			return this;
		}

		/**
		 * 0 is the light look of the confirmations, 1 the dark look of the rate prompt.
		 */
		public Builder setStyle(int style) {
			this.style = style;
			return this;
		}

		public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
			this.negativeTextId = textId;
			this.negativeListener = listener;
			return this;
		}

		public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
			this.positiveTextId = textId;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
			this.neutralTextId = textId;
			this.neutralListener = listener;
			return this;
		}

		/**
		 * Every button dismisses the dialog after its listener, if any, has run.
		 */
		public Dialog create() {
			int theme = style == 1 ? android.R.style.Theme_Material_Dialog_Alert
					: android.R.style.Theme_Material_Light_Dialog_Alert;
			AlertDialog.Builder builder = new AlertDialog.Builder(context, theme).setMessage(messageId);
			if (negativeTextId != 0) builder.setNegativeButton(negativeTextId, negativeListener);
			if (positiveTextId != 0) builder.setPositiveButton(positiveTextId, positiveListener);
			if (neutralTextId != 0) builder.setNeutralButton(neutralTextId, neutralListener);
			return builder.create();
		}
	}
}
