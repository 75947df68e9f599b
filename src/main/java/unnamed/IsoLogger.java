/*
 * LogSink that writes each message to the Android debug log under the tag isoparser, prefixed by
 * the logger's name and a colon.
 */
package unnamed;

import android.util.Log;

public final class IsoLogger extends LogSink {

  public String name;

  public IsoLogger(String name) {
    this.name = name;
  }

  @Override
  public final void log(String msg) {
    Log.d("isoparser", name + ":" + msg);
  }
}
