/*
 * Declares IPhotoView, an empty interface with no methods or constants.
 */
package com.lorletec;

public interface IPhotoView {
}
