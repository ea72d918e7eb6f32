// Stand-in for the JPush client SDK (outside push service): the result of a command, as a receiver is told it.
package cn.jpush.android.api;

public class CmdMessage {
}
