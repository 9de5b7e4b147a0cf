/*
 * Declares the app's dependency component: members-injection methods for the activities, the
 * application class, and the registration and login fragments, backed by the app and system
 * services modules. Each method takes an already created object and fills in its injected members.
 * DaggerAppComponent implements it, and DependencyInjector builds and holds the one instance used
 * at run time.
 */
package com.welmero.sbregistration.di.components;

import com.welmero.sbregistration.AppContext;
import com.welmero.sbregistration.BaseActivity;
import com.welmero.sbregistration.HomeActivityV2;
import com.welmero.sbregistration.MainActivityV2;
import com.welmero.sbregistration.WebViewPDFActivity;
import com.welmero.sbregistration.di.modules.AppModule;
import com.welmero.sbregistration.di.modules.SystemServicesModule;
import com.welmero.sbregistration.fragments.mainActivity.Login_Fragment;
import com.welmero.sbregistration.fragments.registrationActivity.step1.BasicDetailsMFFragment;
import com.welmero.sbregistration.fragments.registrationActivity.step1.CorrespondenceAddressFragment;
import com.welmero.sbregistration.fragments.registrationActivity.step1.PermanentAddressFragment;
import com.welmero.sbregistration.fragments.registrationActivity.step2.BankDetailsFragment;
import com.welmero.sbregistration.fragments.registrationActivity.step2.NomineeFragment;
import com.welmero.sbregistration.fragments.registrationActivity.step3.ARNDetailsFragment;
import com.welmero.sbregistration.fragments.registrationActivity.step5.EsignFragmentNew;
import com.welmero.sbregistration.fragments.registrationActivity.step5.Esign_webviewFragment;
import com.welmero.sbregistration.fragments.registrationActivity.step5.ThankYouFragment;
import com.welmero.sbregistration.fragments.registrationActivity.step5.UploadDocumentFragment;

import dagger.Component;

import javax.inject.Singleton;

/**
 * Singleton scope means scoped bindings live as long as this component, which DependencyInjector
 * keeps in a static field.
 */
@Singleton
@Component(modules = {AppModule.class, SystemServicesModule.class})
public interface AppComponent {

    // Every method returns void, so callers get nothing back; injection works only by side effects
    // on the argument.
    void injectBaseActivity(BaseActivity baseActivity);

    // AppContext is also the type DependencyInjector.init builds this component from.
    void injectAppContext(AppContext appContext);

    void injectARNDetailsFragment(ARNDetailsFragment arnDetailsFragment);

    void injectBankDetailsFragment(BankDetailsFragment bankDetailsFragment);

    void injectBasicDetailsMFFragment(BasicDetailsMFFragment basicDetailsMFFragment);

    void injectCorrespondenceAddressFragment(CorrespondenceAddressFragment correspondenceAddressFragment);

    void injectEsignFragmentNew(EsignFragmentNew esignFragmentNew);

    void injectEsignWebviewFragment(Esign_webviewFragment esignWebviewFragment);

    // Login_Fragment comes from the main activity package; the other fragments belong to
    // registration steps 1, 2, 3 and 5.
    void injectLoginFragment(Login_Fragment loginFragment);

    void injectMainActivityV2(MainActivityV2 mainActivityV2);

    void injectNomineeFragment(NomineeFragment nomineeFragment);

    void injectPermanentAddressFragment(PermanentAddressFragment permanentAddressFragment);

    void injectThankYouFragment(ThankYouFragment thankYouFragment);

    void injectUploadDocumentFragment(UploadDocumentFragment uploadDocumentFragment);

    void injectWebViewPDFActivity(WebViewPDFActivity webViewPDFActivity);

    void injectHomeActivityV2(HomeActivityV2 homeActivityV2);


}
