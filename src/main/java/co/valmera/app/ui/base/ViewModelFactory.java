/*
 * Builds view models from a map of class to provider filled by dependency injection, so every
 * create call gets a new instance from that class's provider. A class that is not a key is served
 * by the first registered subtype found.
 */
package co.valmera.app.ui.base;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Creates the view models registered in di.module.ViewModelModule, each with its injected
 * dependencies.
 */
public class ViewModelFactory implements ViewModelProvider.Factory {

    private final Map<Class<? extends ViewModel>, Provider<ViewModel>> creators;

    @Inject
    public ViewModelFactory(Map<Class<? extends ViewModel>, Provider<ViewModel>> creators) {
        this.creators = creators;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // The exact class is looked up first.
        Provider<? extends ViewModel> creator = creators.get(modelClass);
        if (creator == null) {
            // A subclass of a registered view model is created by the registered one's provider.
            for (Map.Entry<Class<? extends ViewModel>, Provider<ViewModel>> entry : creators.entrySet()) {
                // This passes when the registered key is modelClass itself or one of its subtypes,
                // so a request for a supertype or interface is served by the first such
                // registration in the map's iteration order.
                if (modelClass.isAssignableFrom(entry.getKey())) {
                    creator = entry.getValue();
                    break;
                }
            }
        }
        if (creator == null) {
            throw new IllegalArgumentException("Unknown view model class " + modelClass);
        }
        // The cast is unchecked; it holds because the chosen key is modelClass or a subtype, as
        // long as each provider builds its own key's class.
        return (T) creator.get();
    }
}
