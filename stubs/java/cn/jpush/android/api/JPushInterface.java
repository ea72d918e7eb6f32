// Stand-in for the JPush client SDK (outside push service): calls are recorded, no push arrives.
package cn.jpush.android.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class JPushInterface {
    /** What the app asked of the push service, in order, e.g. "init", "setAlias:abc". */
    public static final List<String> calls = new ArrayList<>();
    private static boolean stopped;

    public static void init(Context context) {
        calls.add("init");
    }

    public static void setAlias(Context context, int sequence, String alias) {
        calls.add("setAlias:" + alias);
    }

    public static void deleteAlias(Context context, int sequence) {
        calls.add("deleteAlias");
    }

    public static void deleteTags(Context context, int sequence, Set<String> tags) {
        calls.add("deleteTags:" + tags);
    }

    public static void stopPush(Context context) {
        stopped = true;
        calls.add("stopPush");
    }

    public static void resumePush(Context context) {
        stopped = false;
        calls.add("resumePush");
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
    }
}
