// Stand-in for the cross-promotion ad service's load error (an ad server, not rebuilt here): the
// members CpInterstitialActivity calls.
package unnamed;

public final class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
