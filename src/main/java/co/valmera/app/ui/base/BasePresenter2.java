package co.valmera.app.ui.base;

import androidx.lifecycle.ViewModel;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * The view-model factory a BaseFragment gets injected (its {@code presenter}), so a fragment
 * can create the view models of di.module.ViewModelModule itself.
 */
public class BasePresenter2 extends ViewModelFactory {

    @Inject
    public BasePresenter2(Map<Class<? extends ViewModel>, Provider<ViewModel>> creators) {
        super(creators);
    }
}
