// Stand-in for the GifProgressBar library class GifView (not served here): a plain ImageView
// that shows the still image given to setImageResource; no animation.
package lal.adhish.gifprogressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifView extends ImageView {

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
