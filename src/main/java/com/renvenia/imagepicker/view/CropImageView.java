package com.renvenia.imagepicker.view;

/**
 * The shapes of the picker's crop box. The crop screen itself is
 * {@link com.renvenia.imagepicker.crop.CropImageActivity} with its crop.CropImageView.
 */
public final class CropImageView {

    public enum Style {
        RECTANGLE, CIRCLE
    }

    private CropImageView() {
    }
}
