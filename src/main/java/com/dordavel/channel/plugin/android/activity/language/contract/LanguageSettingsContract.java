/*
 * Connects the language settings screen and its presenter. The presenter's changeLanguage is the
 * entry point, and the view offers callbacks to show progress for a language, hide it, and report
 * a changed language.
 */
package com.dordavel.channel.plugin.android.activity.language.contract;

import com.dordavel.channel.plugin.android.contract.BasePresenter;
import com.dordavel.channel.plugin.android.contract.BaseView;
import com.dordavel.channel.plugin.android.open.option.Language;

public interface LanguageSettingsContract {

    interface View extends BaseView {
        void showProgress(Language language);

        void hideProgress();

        void onLanguageChange(Language language);
    }

    interface Presenter extends BasePresenter {
        void changeLanguage(Language language);
    }
}
