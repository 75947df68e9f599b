/*
 * Permission-result callback that hands the list of permissions still remaining to the held
 * landing-page activity through its static setPermissionList.
 */
package unnamed;

import com.norretor.runtimepermission.landingpage.LandingPageActivity;

import java.util.List;

public class LandingPageCallback implements PermissionUtils.PermissionResultCallback {

  public final LandingPageActivity activity;

  public LandingPageCallback(LandingPageActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onRemainingPermissions(List<PermissionItem> permissions) {
    LandingPageActivity.setPermissionList(activity, permissions);
  }
}
