/*
 * Reports progress over an Android Messenger. Each call builds a message with what set to 3, the
 * progress value in arg1 and this reporter's tag in a data bundle under "tag", then sends it.
 */
package unnamed;

import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public class MessengerProgressReporter implements ProgressReporter
{
	public final Messenger messenger;
	public final String tag;

	public MessengerProgressReporter(Messenger msger, String tag)
	{
		this.messenger = msger;
		this.tag = tag;
	}

	@Override
	public void reportProgress(int i)
	{
		try
		{
			messenger.send(buildMessage(i));
		} catch (RemoteException e)
		{
			// A RemoteException is rethrown unchecked, because reportProgress declares no checked
			// exceptions.
			throw new RuntimeException(e);
		}
	}

	public final Message buildMessage(int i)
	{
		// Message.obtain takes a message from the platform pool instead of allocating a new one.
		Message m = Message.obtain();
		m.what = 3;
		m.arg1 = i;
		Bundle bundle = new Bundle();
		bundle.putString("tag", this.tag);
		m.setData(bundle);
		return m;
	}
}
