package com.welmero.sbregistration;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.welmero.sbregistration.di.DependencyInjector;
import com.welmero.sbregistration.di.components.AppComponent;

/**
 * Base of the app's activities: each one injects its dependencies when it is created.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        injectDependencies(DependencyInjector.getComponent());
    }

    public void injectDependencies(AppComponent appComponent) {
        appComponent.injectBaseActivity(this);
    }
}
