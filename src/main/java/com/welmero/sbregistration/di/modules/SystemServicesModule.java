/*
 * Empty Dagger module that declares no provider methods or bindings.
 */
package com.welmero.sbregistration.di.modules;

import dagger.Module;

@Module
public class SystemServicesModule {
}
