/*
 * Stand-in for the image cropper library, which no registry here serves: only what the app calls.
 */
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    public enum Guidelines {
        ON
    }
}
