package com.welmero.sbregistration;

import android.os.Bundle;

import com.welmero.sbregistration.di.DependencyInjector;
import com.welmero.sbregistration.di.components.AppComponent;
import com.welmero.sbregistration.fragments.mainActivity.Login_Fragment;

/**
 * The launcher: hosts the login and registration screen. Started with the boolean extra "EXIT"
 * (from the thank-you screen) it closes the app.
 */
public class MainActivityV2 extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra("EXIT", false)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        injectDependencies(DependencyInjector.getComponent());
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new Login_Fragment(), Login_Fragment.class.getSimpleName())
                    .commit();
    }

    @Override
    public void injectDependencies(AppComponent appComponent) {
        appComponent.injectMainActivityV2(this);
    }
}
