/*
 * Subclasses FileProvider unchanged, giving the picker its own provider class.
 */
package com.renvenia.imagepicker;

import androidx.core.content.FileProvider;

public class ImagePickerProvider extends FileProvider {
}
