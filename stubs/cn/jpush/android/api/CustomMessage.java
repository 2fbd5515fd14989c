// Stand-in for JPush's CustomMessage: the fields of a custom (in-app) message that the app reads.
package cn.jpush.android.api;

public class CustomMessage {
    public String message;
    public String extra;
}
