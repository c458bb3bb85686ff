/*
 * A modal dialog built in code: a row with an indeterminate spinner and a message, under a title,
 * both from string resources.
 */
package dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A modal dialog with a title, a spinner and a message. */
public class ProgressDialog extends Dialog {
    public ProgressDialog(Activity activity, int titleRes, int messageRes) {
        super(activity);
        setTitle(titleRes);
        // Back presses and outside taps don't close it; the caller must dismiss it.
        setCancelable(false);
        LinearLayout layout = new LinearLayout(activity);
        // Padding values are pixels, not dp; LinearLayout's default horizontal orientation puts
        // the message beside the spinner.
        layout.setPadding(48, 48, 48, 48);
        layout.addView(new ProgressBar(activity));
        TextView message = new TextView(activity);
        message.setText(messageRes);
        message.setPadding(32, 0, 0, 0);
        layout.addView(message);
        setContentView(layout);
    }
}
