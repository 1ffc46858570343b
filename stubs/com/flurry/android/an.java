package com.flurry.android;

/** Stand-in for the Flurry agent's task base: one step of work the agent runs. */
abstract class an {
    public abstract void a();
}
