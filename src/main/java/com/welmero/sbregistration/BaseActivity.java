package com.welmero.sbregistration;

import androidx.appcompat.app.AppCompatActivity;

import com.welmero.sbregistration.di.components.AppComponent;

/**
 * Base of the app's activities; each one injects its dependencies when it is created.
 */
public abstract class BaseActivity extends AppCompatActivity {

    public void injectDependencies(AppComponent appComponent) {
        appComponent.injectBaseActivity(this);
    }
}
