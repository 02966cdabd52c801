/*
 * One pager page, built by onCreateView from its arguments bundle: the asset path, title, caption
 * and whether the caption shows. The photo comes from the ImageLoader cache when present.
 * Otherwise an ImageLoadTask decodes it and sets it later, but only while the view's tag still
 * holds that path. showCaption updates both the bundle and the live panel, so the choice reaches
 * views made later and restored pages.
 */
package com.mivorio.dev337735.app646674;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo viewer: the photo, with its title and caption over it.
 */
public class PhotoViewerFragment extends Fragment {

    private static final String ARG_ASSET_PATH = "assetPath";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_SHOW_CAPTION = "showCaption";

    /**
     * Set by newInstance but not kept in the arguments, so a fragment the system recreates has
     * null here and falls back to the shared instance in onCreateView.
     */
    private ImageLoader imageLoader;
    /**
     * Non-null only while the view exists; cleared in onDestroyView so showCaption then only
     * updates the arguments.
     */
    private View captionPanel;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean showCaption, ImageLoader imageLoader) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_SHOW_CAPTION, showCaption);
        fragment.setArguments(args);
        fragment.imageLoader = imageLoader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
        ((TextView) view.findViewById(R.id.photo_title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.photo_caption)).setText(args.getString(ARG_CAPTION));
        captionPanel = view.findViewById(R.id.caption_panel);
        captionPanel.setVisibility(args.getBoolean(ARG_SHOW_CAPTION) ? View.VISIBLE : View.GONE);

        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance(getActivity());
        }
        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        String assetPath = args.getString(ARG_ASSET_PATH);
        // The tag is set before loadDrawable, because the task applies its result only while the
        // tag still equals this path.
        photo.setTag(assetPath);
        BitmapDrawable drawable = imageLoader.loadDrawable(assetPath, new ImageLoadTask(photo, assetPath));
        // On a cache hit the drawable is set now and the tag cleared, marking no load as pending;
        // loadDrawable does not start the task in that case.
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            photo.setTag(null);
        }
        registerForContextMenu(photo);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        captionPanel = null;
    }

    /** Shows or hides the title and caption, fading when animate is true. */
    public void showCaption(boolean show, boolean animate) {
        // Kept in the arguments, so a page whose view is made later, or a restored page, shows it.
        getArguments().putBoolean(ARG_SHOW_CAPTION, show);
        if (captionPanel == null) {
            return;
        }
        final View panel = captionPanel;
        // Cancelling first stops a running fade, so the end action of an earlier fade-out cannot
        // hide a panel that has just been shown.
        panel.animate().cancel();
        if (!animate) {
            panel.setAlpha(1f);
            panel.setVisibility(show ? View.VISIBLE : View.GONE);
        } else if (show) {
            // Starts fully transparent so the fade-in runs from 0 to 1 even when the panel was
            // hidden mid-fade.
            panel.setAlpha(0f);
            panel.setVisibility(View.VISIBLE);
            panel.animate().alpha(1f);
        } else {
            // The panel turns GONE only once the fade ends, so it stays in place and visible while
            // it fades.
            panel.animate().alpha(0f).withEndAction(new Runnable() {
                @Override
                public void run() {
                    panel.setVisibility(View.GONE);
                }
            });
        }
    }
}
