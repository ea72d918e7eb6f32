// Stand-in for AgentWeb (not served): hands the screen's pause/resume on to the WebView.
package com.just.agentweb;

public interface WebLifeCycle {
    void onPause();

    void onResume();
}
