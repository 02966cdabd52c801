/*
 * Adds no behavior of its own and inherits everything from the support library FileProvider.
 */
package com.mivorio.dev337735.app646674;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider
{
}
