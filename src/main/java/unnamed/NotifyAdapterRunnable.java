/*
 * When run, tells the adapter held by the owner's helper that its data changed, so attached views
 * refresh.
 */
package unnamed;

public class NotifyAdapterRunnable implements Runnable {
  public final AdapterHolder owner;

  public NotifyAdapterRunnable(AdapterHolder owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    ListAdapterHelper.getAdapter(owner.helper).notifyDataSetChanged();
  }
}
