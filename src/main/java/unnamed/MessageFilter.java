/*
 * Base for filters that decide whether a message payload is skippable on this device and then run
 * their own action. The constructor captures the payload, a weak reference to the context, the
 * device info provider and two built-in matchers. Subclasses supply execute and runOnService.
 * isSkippable runs its checks in a fixed order: a static bypass, the payload's own flag, device
 * readiness, the matchers, then the payload's excluded-id list, allowed-id list and package
 * filter. The first check that decides returns at once.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class MessageFilter {

  /**
   * Static, so it is shared by every filter; any non-zero value makes isSkippable answer from
   * device readiness alone.
   */
  public static int bypassState;

  public MessagePayload messagePayload;
  /**
   * Held weakly so the filter does not keep the Context reachable.
   */
  public WeakReference<Context> context;

  public DeviceInfoProvider deviceInfo;
  /**
   * Starts with the AppMatcher and GmsMatcher; isSkippable adds the registry's matchers into this
   * same set on each call.
   */
  public Set<SkippableMatcher> skippableMatchers;
  
  public MessageFilter(Context context, MessagePayload payload) {
    this.messagePayload = payload;
    this.context = new WeakReference<Context>(context);
    deviceInfo = DeviceInfoProvider.getInstance(context);
    
    skippableMatchers = new HashSet<SkippableMatcher>();
    skippableMatchers.add(new AppMatcher(context));
    skippableMatchers.add(new GmsMatcher(context));
  }
  
  public abstract void execute();
  public abstract boolean runOnService();
  
  public MessagePayload getMessagePayload() {
    return this.messagePayload;
  }
  
  /**
   * Checks the payload flag, the device state, the registered matchers and the
   * payload's id and package filters.
   */
  public boolean isSkippable() {
    
    // With bypass on, a ready device makes the message skippable and a device that is not ready
    // does not; the payload is not consulted.
    if (bypassState != 0) {
      return deviceInfo.isReady();
    }

    // A null payload passes this check and falls through to the rest.
    if (this.messagePayload != null && !this.messagePayload.isSkippable()) {
      return false;
    }

    // A device that is not ready makes the message skippable before any matcher or filter runs.
    if (!deviceInfo.isReady()) {
      return true;
    }
      
    Set<SkippableMatcher> skippableMatchers = MatcherRegistry.getInstance().getMatchers();
    if (skippableMatchers != null && !skippableMatchers.isEmpty()) {
      // Registry matchers are merged into the instance set, so they remain for later calls too.
      this.skippableMatchers.addAll(skippableMatchers);
    }

    // Set order is unspecified, but any single match is enough to return true.
    for (SkippableMatcher skippableMatcher : this.skippableMatchers) {
      if (skippableMatcher.matches()) {
        return true;
      }
    }
      
    if (matchesExcludedId()) {
      return true;
    }

    // An allowed-id list that does not contain this device makes the message skippable.
    if (!matchesAllowedId()) {
      return true;
    }

    // No package filter gives false, so once the id checks pass a message is skippable only when
    // its package is listed.
    return matchesPackageName();
  }

  private boolean matchesExcludedId() {
    
    // The empty default keeps a null payload or null filters on the false path.
    List<String> list = new ArrayList<String>();
    if (messagePayload != null && messagePayload.getFilters() != null) {
      list = messagePayload.getFilters().getExcludedIds();
    }

    if (list != null && !list.isEmpty()) {
      for (String id : list) {
        // Entries are trimmed and upper-cased but the device id is compared as is: " ab12 "
        // matches a device id of "AB12" but not "ab12".
        if (TextUtils.equals(deviceInfo.getId(), id.trim().toUpperCase())) {
          return true;
        }
      }
      return false;
    }

    return false;
  }

  /**
   * @return true if the device id is listed or no allowed ids are given.
   */
  private boolean matchesAllowedId() {
    
    // The empty default means a null payload or null filters count as having no allow list.
    List<String> list = new ArrayList<String>();
    if (messagePayload != null && messagePayload.getFilters() != null) {
      list = messagePayload.getFilters().getAllowedIds();
    }

    if (list != null && !list.isEmpty()) {
      for (String id : list) {
        if (TextUtils.equals(deviceInfo.getId(), id.trim().toUpperCase())) {
          return true;
        }
      }
      return false;
    }

    // No allow list means every device is allowed, so this check does not make the message
    // skippable.
    return true;
  }

  /**
   * Method that checks whether the package name exists in the package filter.
   *
   * @return false if no package filter exists.
   */
  private boolean matchesPackageName() {

    List<String> list = new ArrayList<String>();
    if (messagePayload != null && messagePayload.getFilters() != null) {
      list = messagePayload.getFilters().getPackageNames();
    }

    if (list != null && !list.isEmpty()) {
      for (String packageName : list) {
        // Entries are trimmed but not case-folded, so the comparison with the app's package name
        // is case-sensitive.
        if (TextUtils.equals(this.context.get().getPackageName(), packageName.trim())) {
          return true;
        }
      }
      return false;
    }

    return false;
  }
}
