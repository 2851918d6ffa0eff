// Stand-in for androidx.lifecycle's LegacySavedStateHandleController.OnRecreation: a class recreated by reflection.
package androidx.lifecycle;

/**
 * Unlike androidx.lifecycle's OnRecreation, this stub has no onRecreated method, so recreating it
 * restores nothing.
 */
public final class i_2 {
    public i_2() {
    }
}
