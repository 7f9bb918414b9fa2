// Stand-in for the StartApp ads SDK's SplashConfig: holds the theme, nothing else.
package com.startapp.android.publish.splash;

public class SplashConfig {
    public enum Theme {
        GLOOMY
    }

    private Theme theme;

    public static SplashConfig getDefaultSplashConfig() {
        return new SplashConfig();
    }

    public SplashConfig setTheme(Theme theme) {
        this.theme = theme;
        return this;
    }
}
