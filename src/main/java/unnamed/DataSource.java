/*
 * Defines level lookups by entry or by name, plus state and readiness checks.
 */
package unnamed;

public interface DataSource {

  public int getLevel(DataEntry pm);

  public int getLevelByName(String provasID);

  public DataState getState();

  public boolean isReady();
}
