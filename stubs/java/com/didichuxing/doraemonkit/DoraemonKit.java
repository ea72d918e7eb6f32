// Stand-in for DoKit (a debug overlay): installing it does nothing.
package com.didichuxing.doraemonkit;

import android.app.Application;

public class DoraemonKit {
    public static void install(Application application) {
    }
}
