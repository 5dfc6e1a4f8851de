// Stand-in for the support library's AppCompatActivity (appcompat-v7, not served by Maven
// Central): only the member the SDK calls, delegating to the platform Activity.
package android.support.v7.app;

import android.app.Activity;
import android.support.annotation.Nullable;

public class AppCompatActivity extends Activity {

    @Nullable
    public ActionBar getSupportActionBar() {
        // Gives a new wrapper on each call, unlike AppCompat.
        android.app.ActionBar actionBar = getActionBar();
        return actionBar == null ? null : new ActionBar(actionBar);
    }
}
