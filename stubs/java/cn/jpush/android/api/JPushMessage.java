// Stand-in for the JPush client SDK (outside push service): the result of an alias/tag/mobile-number operation.
package cn.jpush.android.api;

public class JPushMessage {
}
