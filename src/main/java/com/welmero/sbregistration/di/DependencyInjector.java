/*
 * Holds the app's single dependency component in a static field. init must run first, building it
 * from the app context and system services modules. Until then getComponent returns null, and
 * calling init again replaces the component.
 */
package com.welmero.sbregistration.di;

import com.welmero.sbregistration.AppContext;
import com.welmero.sbregistration.di.components.AppComponent;
import com.welmero.sbregistration.di.components.DaggerAppComponent;
import com.welmero.sbregistration.di.modules.AppModule;
import com.welmero.sbregistration.di.modules.SystemServicesModule;

public class DependencyInjector {

    public static AppComponent component;

    public static AppComponent getComponent() {
        return component;
    }

    public static void init(AppContext mainApp) {

        component = DaggerAppComponent.builder()
                .appModule(new AppModule(mainApp))
                .systemServicesModule(new SystemServicesModule())
                .build();
    }

}
