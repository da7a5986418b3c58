/*
 * Base activity that closes itself whenever it leaves the foreground, because onPause and onStop
 * both call finish. It registers a HomeReceiver for ACTION_CLOSE_SYSTEM_DIALOGS from onCreate
 * until onDestroy. Subclasses overriding these methods must call super to keep that registration
 * paired.
 */
package app.update;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public abstract class LockedActivity extends AppCompatActivity {
    private HomeReceiver homeReceiver;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.homeReceiver = new HomeReceiver(this);
        registerReceiver(this.homeReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; without it the receiver would stay registered
        // after the activity is destroyed.
        unregisterReceiver(this.homeReceiver);
    }

    public void onPause() {
        super.onPause();
        finish();
    }

    public void onStop() {
        super.onStop();
        finish();
    }
}
