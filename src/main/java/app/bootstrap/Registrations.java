/*
 * The static initializer calls p_2.f four times with LoaderFactory arguments 5, 2, 3 and 4 in that
 * order, keeping the results for 2 and 3 as primaryLoader and secondaryLoader; it runs once, when
 * the class is first initialized.
 */
package app.bootstrap;

import com.google.gson.internal.p_2;

import loaderfactory.LoaderFactory;

import loading.Loader;

import shared.SharedConstants;

public abstract class Registrations {

    public static final Loader primaryLoader;
    public static final Loader secondaryLoader;


    static {
        p_2.f(new LoaderFactory(5));
        primaryLoader = p_2.f(new LoaderFactory(2));
        secondaryLoader = p_2.f(new LoaderFactory(3));
        final int version = SharedConstants.value;
        p_2.f(new LoaderFactory(4));
    }

}
