package com.flurry.android;

import android.content.Context;

// Runs the agent's steps for the given context; the first one only while t is unset.
final class SessionTask extends an {
    private FlurryAgent agent;
    private Context context;
    private boolean flag;

    SessionTask(FlurryAgent agent, Context context, boolean flag) {
        super();
        this.agent = agent;
        this.context = context;
        this.flag = flag;
    }

    @Override
    public final void a() {
        if (!this.agent.t) {
            FlurryAgent.access$2100(this.agent, this.context);
        }
        // Runs every time, after the first step when that one runs, with the flag given at
        // construction.
        FlurryAgent.access$2300(this.agent, this.context, this.flag);
    }
}
