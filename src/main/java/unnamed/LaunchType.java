/*
 * Two ways something can be launched: as an activity or as a dialog.
 */
package unnamed;

public enum  LaunchType {
  ACTIVITY, DIALOG;
}
