package hec.dataui.tx;

/**
 * A data source whose data are time series; the editor sets how the next store runs: blocking
 * or in the background, whether protected values may be overwritten, and the storage rule.
 */
public abstract class TimeSeriesDataSource extends DataSource
{
  /**
   * Defaults are a blocking store, protected values kept, and store rule 0
   * (DssDataSource.REPLACE_ALL).
   */
  private boolean _blocking = true;
  private boolean _overrideProtection;
  private int _storeRule;

  public void setBlocking(boolean blocking) { _blocking = blocking; }
  public boolean isBlocking() { return _blocking; }

  public void setOverrideProtection(boolean override) { _overrideProtection = override; }
  public boolean isOverrideProtection() { return _overrideProtection; }

  public void setStoreRule(int rule) { _storeRule = rule; }
  public int getStoreRule() { return _storeRule; }
}
