package cyvalio.okhttp3;

public final class R {
}
