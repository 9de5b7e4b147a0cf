/*
 * Implements AppComponent so that every injection method leaves its argument untouched. Each
 * inject method delegates to MembersInjectors.noOp, whose injectMembers does nothing. The
 * builder's module setters only reject null and then discard the module, and the private
 * constructor ignores the builder, so the component holds no state. Callers use builder(), then
 * the two module setters in any order or not at all, then build().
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

import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;

public final class DaggerAppComponent implements AppComponent {
  /**
   * Nothing is read from the builder; each build gives a new component with no shared state.
   */
  private DaggerAppComponent(Builder builder) {
  }

  /**
   * Entry point used by DependencyInjector.init.
   */
  public static Builder builder() {
    return new Builder();
  }

  @Override
  public void injectBaseActivity(BaseActivity baseActivity) {
    // noOp is typed per class only to fit the generic injectMembers signature; no field of
    // baseActivity is set.
    MembersInjectors.<BaseActivity>noOp().injectMembers(baseActivity);
  }

  @Override
  public void injectAppContext(AppContext appContext) {
    MembersInjectors.<AppContext>noOp().injectMembers(appContext);
  }

  @Override
  public void injectARNDetailsFragment(ARNDetailsFragment arnDetailsFragment) {
    MembersInjectors.<ARNDetailsFragment>noOp().injectMembers(arnDetailsFragment);
  }

  @Override
  public void injectBankDetailsFragment(BankDetailsFragment bankDetailsFragment) {
    MembersInjectors.<BankDetailsFragment>noOp().injectMembers(bankDetailsFragment);
  }

  @Override
  public void injectBasicDetailsMFFragment(BasicDetailsMFFragment basicDetailsMFFragment) {
    MembersInjectors.<BasicDetailsMFFragment>noOp().injectMembers(basicDetailsMFFragment);
  }

  @Override
  public void injectCorrespondenceAddressFragment(
      CorrespondenceAddressFragment correspondenceAddressFragment) {
    // Same pattern as every other method: the argument's fields stay exactly as they were before
    // the call.
    MembersInjectors.<CorrespondenceAddressFragment>noOp().injectMembers(correspondenceAddressFragment);
  }

  @Override
  public void injectEsignFragmentNew(EsignFragmentNew esignFragmentNew) {
    MembersInjectors.<EsignFragmentNew>noOp().injectMembers(esignFragmentNew);
  }

  @Override
  public void injectEsignWebviewFragment(Esign_webviewFragment esignWebviewFragment) {
    MembersInjectors.<Esign_webviewFragment>noOp().injectMembers(esignWebviewFragment);
  }

  @Override
  public void injectLoginFragment(Login_Fragment loginFragment) {
    MembersInjectors.<Login_Fragment>noOp().injectMembers(loginFragment);
  }

  @Override
  public void injectMainActivityV2(MainActivityV2 mainActivityV2) {
    MembersInjectors.<MainActivityV2>noOp().injectMembers(mainActivityV2);
  }

  @Override
  public void injectNomineeFragment(NomineeFragment nomineeFragment) {
    MembersInjectors.<NomineeFragment>noOp().injectMembers(nomineeFragment);
  }

  @Override
  public void injectPermanentAddressFragment(PermanentAddressFragment permanentAddressFragment) {
    MembersInjectors.<PermanentAddressFragment>noOp().injectMembers(permanentAddressFragment);
  }

  @Override
  public void injectThankYouFragment(ThankYouFragment thankYouFragment) {
    MembersInjectors.<ThankYouFragment>noOp().injectMembers(thankYouFragment);
  }

  @Override
  public void injectUploadDocumentFragment(UploadDocumentFragment uploadDocumentFragment) {
    MembersInjectors.<UploadDocumentFragment>noOp().injectMembers(uploadDocumentFragment);
  }

  @Override
  public void injectWebViewPDFActivity(WebViewPDFActivity webViewPDFActivity) {
    MembersInjectors.<WebViewPDFActivity>noOp().injectMembers(webViewPDFActivity);
  }

  @Override
  public void injectHomeActivityV2(HomeActivityV2 homeActivityV2) {
    // Last of the sixteen methods, all of which do nothing to their argument.
    MembersInjectors.<HomeActivityV2>noOp().injectMembers(homeActivityV2);
  }

  /**
   * The private constructor means instances come only from builder(); the builder keeps no fields.
   */
  public static final class Builder {
    private Builder() {
    }

    /**
     * Marked deprecated; the module passed in is only null-checked and then dropped.
     */
    @Deprecated
    public Builder appModule(AppModule appModule) {
      // Throws NullPointerException for a null module, the only way this setter can fail.
      Preconditions.checkNotNull(appModule);
      // Returning this lets the calls chain, as DependencyInjector.init does.
      return this;
    }

    @Deprecated
    public Builder systemServicesModule(SystemServicesModule systemServicesModule) {
      // Same as appModule: null throws, and anything else is discarded.
      Preconditions.checkNotNull(systemServicesModule);
      return this;
    }

    /**
     * Builds without checking that either module was set, since neither is stored.
     */
    public AppComponent build() {
      return new DaggerAppComponent(this);
    }
  }
}
