/*
 * A TextView subclass that only forwards the three standard view constructors, so it can be
 * inflated from XML; it adds no behaviour of its own.
 */
package top.onehundred.onelib.views;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class TitleView extends AppCompatTextView {

    public TitleView(Context context) {
        super(context);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
