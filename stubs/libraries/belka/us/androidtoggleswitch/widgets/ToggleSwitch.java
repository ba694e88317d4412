// Stand-in for belka.us.androidtoggleswitch (AndroidToggleSwitch 1.x): only the members the app calls.
package belka.us.androidtoggleswitch.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Single-choice toggle switch; see BaseToggleSwitch.
 */
public class ToggleSwitch extends BaseToggleSwitch {

    public ToggleSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
