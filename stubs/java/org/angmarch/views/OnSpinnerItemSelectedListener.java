// Stand-in for nice-spinner (not served by any registry): the callback NiceSpinner hands a picked entry to.
package org.angmarch.views;

import android.view.View;

public interface OnSpinnerItemSelectedListener {
    void onItemSelected(NiceSpinner parent, View view, int position, long id);
}
