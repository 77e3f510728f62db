package jp.co.evvofen.sigma.twoway;

public final class R {
    private R() { }
}
