/*
 * A Runnable whose run method does nothing when called.
 */
package ie.nordavex.extremepush.notification;

class AuthArguments implements Runnable {
    @Override
    public void run() {
    }
}
