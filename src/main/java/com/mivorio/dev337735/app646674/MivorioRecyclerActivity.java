package com.mivorio.dev337735.app646674;

/**
 * Base of screens built around a list or grid.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {
}
