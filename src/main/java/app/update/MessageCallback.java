/*
 * Single-method callback that receives one text message.
 */
package app.update;

public interface MessageCallback {
    void onMessage(String msg);
}
