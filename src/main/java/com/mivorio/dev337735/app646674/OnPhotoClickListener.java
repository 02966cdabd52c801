/*
 * Callback that receives the position of the tapped photo.
 */
package com.mivorio.dev337735.app646674;

public interface OnPhotoClickListener {
    void onPhotoClick(int position);
}
