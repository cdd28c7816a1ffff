package co.valmera.app.utils;

import androidx.core.content.FileProvider;

/**
 * The app's FileProvider (authority R.string.valmera_provider_authority), through which downloaded
 * and recorded files are handed to other apps.
 */
public class ValmeraFileProvider extends FileProvider {
}
