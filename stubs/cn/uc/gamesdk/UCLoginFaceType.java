// Stand-in for the UC game SDK (the platform's sign-in and billing service), not the real SDK: only what GameActivity calls.
package cn.uc.gamesdk;

public enum UCLoginFaceType {
    USE_WIDGET
}
