// Generated from the injection sites in the sources by the infra helper; re-generate, do not edit by hand.
package co.valmera.app.di.module;

import androidx.lifecycle.ViewModel;
import co.valmera.app.di.ViewModelKey;
import co.valmera.app.ui.base.BottomSheetViewModel;
import co.valmera.app.ui.base.viewModelTest.VMTestViewModel;
import co.valmera.app.ui.common.liveClasses.LiveViewModel;
import co.valmera.app.ui.common.loginV2.LoginViewModel;
import co.valmera.app.ui.common.loginV2.OtpLoginViewModel;
import co.valmera.app.ui.common.signup.SignUpViewModel;
import co.valmera.app.ui.common.videostore.viewmodel.StoreFacultiesViewModel;
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsViewModel;
import co.valmera.app.ui.tutor.grow.PostersViewModel;
import dagger.Binds;
import dagger.Module;
import dagger.multibindings.IntoMap;
import dagger.multibindings.Multibinds;
import java.util.Map;

/** The view models ViewModelFactory creates, each keyed by its class. */
@Module
public abstract class ViewModelModule {

    @Multibinds
    abstract Map<Class<? extends ViewModel>, ViewModel> viewModels();

    @Binds
    @IntoMap
    @ViewModelKey(BottomSheetViewModel.class)
    abstract ViewModel bindBottomSheetViewModel(BottomSheetViewModel viewModel);

    @Binds
    @IntoMap
    @ViewModelKey(VMTestViewModel.class)
    abstract ViewModel bindVMTestViewModel(VMTestViewModel viewModel);

    @Binds
    @IntoMap
    @ViewModelKey(LiveViewModel.class)
    abstract ViewModel bindLiveViewModel(LiveViewModel viewModel);

    @Binds
    @IntoMap
    @ViewModelKey(LoginViewModel.class)
    abstract ViewModel bindLoginViewModel(LoginViewModel viewModel);

    @Binds
    @IntoMap
    @ViewModelKey(OtpLoginViewModel.class)
    abstract ViewModel bindOtpLoginViewModel(OtpLoginViewModel viewModel);

    @Binds
    @IntoMap
    @ViewModelKey(SignUpViewModel.class)
    abstract ViewModel bindSignUpViewModel(SignUpViewModel viewModel);

    @Binds
    @IntoMap
    @ViewModelKey(StoreFacultiesViewModel.class)
    abstract ViewModel bindStoreFacultiesViewModel(StoreFacultiesViewModel viewModel);

    @Binds
    @IntoMap
    @ViewModelKey(BatchDetailsViewModel.class)
    abstract ViewModel bindBatchDetailsViewModel(BatchDetailsViewModel viewModel);

    @Binds
    @IntoMap
    @ViewModelKey(PostersViewModel.class)
    abstract ViewModel bindPostersViewModel(PostersViewModel viewModel);
}
