package com.welmero.sbregistration;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.welmero.sbregistration.di.DependencyInjector;
import com.welmero.sbregistration.di.components.AppComponent;
import com.welmero.sbregistration.fragments.registrationActivity.step1.BasicDetailsMFFragment;

/**
 * Hosts the registration steps. It opens on the basic details, the entry of the step chain; each
 * step shows the next one through {@link #showFragment}.
 */
public class HomeActivityV2 extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        injectDependencies(DependencyInjector.getComponent());
        if (savedInstanceState == null)
            showFragment(new BasicDetailsMFFragment(), BasicDetailsMFFragment.class.getSimpleName());
    }

    @Override
    public void injectDependencies(AppComponent appComponent) {
        appComponent.injectHomeActivityV2(this);
    }

    public void showFragment(Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment, tag)
                .commitAllowingStateLoss();
    }
}
