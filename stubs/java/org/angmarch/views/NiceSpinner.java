// Stand-in for nice-spinner (not served by any registry): a TextView showing the chosen entry of its android:entries; a tap lists the entries in a ListPopupWindow and reports the pick.
package org.angmarch.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NiceSpinner extends AppCompatTextView {
    private final List<CharSequence> entries = new ArrayList<>();
    private OnSpinnerItemSelectedListener listener;

    public NiceSpinner(Context context) {
        this(context, null);
    }

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries});
        CharSequence[] given = a.getTextArray(0);
        a.recycle();
        if (given != null) entries.addAll(Arrays.asList(given));
        setCompoundDrawablesWithIntrinsicBounds(null, null, context.getDrawable(android.R.drawable.arrow_down_float), null);
        setSelectedIndex(0);
        setOnClickListener(v -> showEntries());
    }

    public void setOnSpinnerItemSelectedListener(OnSpinnerItemSelectedListener listener) {
        this.listener = listener;
    }

    /** Shows the entry at index without reporting it, as the callers report the change themselves. */
    public void setSelectedIndex(int index) {
        if (index >= 0 && index < entries.size()) setText(entries.get(index));
    }

    private void showEntries() {
        final ListPopupWindow popup = new ListPopupWindow(getContext());
        popup.setAnchorView(this);
        popup.setModal(true);
        popup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, entries));
        popup.setOnItemClickListener((parent, view, position, id) -> {
            setSelectedIndex(position);
            popup.dismiss();
            if (listener != null) listener.onItemSelected(this, view, position, id);
        });
        popup.show();
    }
}
