// Stand-in for the support library's ActionBar (appcompat-v7, not served by Maven Central): only
// the member the SDK calls, delegating to the platform action bar.
package android.support.v7.app;

import android.support.annotation.NonNull;

public class ActionBar {
    private final android.app.ActionBar actionBar;

    ActionBar(@NonNull android.app.ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    public void hide() {
        actionBar.hide();
    }
}
