/*
 * Holds a single SharedInstance in a static field, created when the class initializes.
 */
package app.bootstrap;

import shared.SharedInstance;

public abstract class SharedState {
    public static final SharedInstance instance = new SharedInstance();

}
