// Stand-in for RapidFloatingActionButton (not served by any registry): joins the layout, the button and the action list; the button's click opens and closes the list.
package com.wangjie.rapidfloatingactionbutton;

import android.content.Context;

import com.wangjie.rapidfloatingactionbutton.contentimpl.labellist.RapidFloatingActionContentLabelList;

public class RapidFloatingActionHelper {
    private final RapidFloatingActionLayout layout;
    private final RapidFloatingActionButton button;
    private final RapidFloatingActionContentLabelList content;

    public RapidFloatingActionHelper(Context context, RapidFloatingActionLayout layout, RapidFloatingActionButton button,
                                     RapidFloatingActionContentLabelList content) {
        this.layout = layout;
        this.button = button;
        this.content = content;
    }

    public RapidFloatingActionHelper build() {
        layout.attach(button, content);
        button.setOnClickListener(v -> toggleContent());
        return this;
    }

    /** Opens the list when closed, closes it when open. */
    public void toggleContent() {
        layout.toggle();
    }
}
