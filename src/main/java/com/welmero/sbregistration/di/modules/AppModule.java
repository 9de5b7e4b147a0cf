/*
 * Empty Dagger module whose constructor accepts an app context but stores nothing.
 */
package com.welmero.sbregistration.di.modules;

import com.welmero.sbregistration.AppContext;

import dagger.Module;

@Module
public class AppModule {

    public AppModule(AppContext appContext) {
    }

}
