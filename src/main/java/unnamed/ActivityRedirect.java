/*
 * Launches a stored Intent through an ActivityHost with a request code, so the result comes back
 * to that host, when redirect() is called.
 */
package unnamed;

import android.content.Intent;

public final class ActivityRedirect extends Redirect {
  public final Intent intent;
  public final ActivityHost host;
  public final int requestCode;

  public ActivityRedirect(Intent intent, ActivityHost host, int requestCode) {
    this.intent = intent;
    this.host = host;
    this.requestCode = requestCode;
  }

  @Override
  public final void redirect() {
    // A null intent makes redirect a no-op, so no activity is started.
    if (intent != null) {
      host.startActivityForResult(this.intent, requestCode);
    }
  }
}
