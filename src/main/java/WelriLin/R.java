package WelriLin;

public final class R {
    private R() {}
}
