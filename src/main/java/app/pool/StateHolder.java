/*
 * A flag that pools write through setInUse; subclasses may override setInUse to observe each
 * change.
 */
package app.pool;

/**
 * The flag that FactoryPools sets on a Poolable when the pool hands it out or takes it back.
 */
public class StateHolder {
    private boolean inUse;

    public void setInUse(boolean inUse) {
        this.inUse = inUse;
    }
}
