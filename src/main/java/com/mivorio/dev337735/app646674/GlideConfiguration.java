package com.mivorio.dev337735.app646674;

import com.bumptech.glide.f_2;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.d.a {
    @Override
    public final void a(f_2 builder) {
        // Glide decodes images at full 32-bit colour instead of its lower-memory default.
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
