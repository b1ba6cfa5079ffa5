// Stand-in for chanven CommonPullToRefresh's PtrClassicDefaultHeader: the text row above the content that tells the pull's state.
package com.chanven.lib.cptr;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class PtrClassicDefaultHeader extends TextView {

    public PtrClassicDefaultHeader(Context context) {
        super(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        setGravity(Gravity.CENTER);
        setVisibility(GONE);
    }

    /** Ends the frame's refresh, which hides this header. */
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        frame.refreshComplete();
    }

    /** Shows the text, or hides the header for null. */
    void show(CharSequence text) {
        setText(text);
        setVisibility(text == null ? GONE : VISIBLE);
    }
}
