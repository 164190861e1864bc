/*
 * A TextView that always reports itself as focused. Behavior that TextView ties to focus, such as
 * marquee scrolling of single-line text with marquee ellipsizing, then acts as if the view always
 * had focus.
 */
package sms.purchasesdk.cartoon.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class ProductItemView extends TextView {
    public ProductItemView(Context context) {
        super(context);
    }

    public ProductItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProductItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only what isFocused returns changes; the view's real focus state is not touched.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
